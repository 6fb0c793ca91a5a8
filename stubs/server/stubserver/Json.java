// Stand-in for the app's backend: JSON helpers shared by the handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** Any payload (POJO, map, list, JsonElement, number, string) as a JSON tree; null stays null. */
    public static JsonElement tree(Object data) {
        if (data == null) return null;
        if (data instanceof JsonElement) return (JsonElement) data;
        return GSON.toJsonTree(data);
    }

    /** An object from key/value pairs; pairs whose value is null are left out. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v == null) continue;
            JsonElement e = tree(v);
            if (e != null && e != JsonNull.INSTANCE) o.add((String) keyValues[i], e);
        }
        return o;
    }
}
