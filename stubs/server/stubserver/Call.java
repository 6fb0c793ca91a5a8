// Stand-in for the app's backend: one request as the handlers see it (parameters, headers, session user).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the query string, a form-urlencoded body and a JSON object body are merged into one
 * {@link #params} object (a repeated form key becomes an array). Form values arrive as strings and JSON values
 * as numbers/strings/objects; the typed getters accept both.
 */
public final class Call {

    public final String path;
    public final String method;
    public final JsonObject params = new JsonObject();
    /** The JSON body when it was not an object (an array or a bare value), else null. */
    public JsonElement jsonBody;
    public final byte[] rawBody;
    public final String contentType;
    private final HttpExchange exchange;
    private final Map<String, String> responseHeaders = new HashMap<>();
    private Store store;
    private Model.User user;

    private Call(HttpExchange ex, String path, byte[] rawBody) {
        this.exchange = ex;
        this.path = path;
        this.method = ex.getRequestMethod();
        this.rawBody = rawBody;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase();
    }

    static Call read(HttpExchange ex, String path) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Call c = new Call(ex, path, body);
        c.parseForm(ex.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (c.contentType.contains("application/x-www-form-urlencoded")) {
            c.parseForm(text);
        } else if (c.contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            if (!text.isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) c.params.add(m.getKey(), m.getValue());
                    } else {
                        c.jsonBody = e;
                    }
                } catch (RuntimeException bad) {
                    throw new ApiError(1, "malformed JSON body");
                }
            }
        }
        return c;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            JsonElement old = params.get(k);
            if (old == null) {
                params.addProperty(k, v);
            } else if (old.isJsonArray()) {
                old.getAsJsonArray().add(v);
            } else {
                JsonArray a = new JsonArray();
                a.add(old);
                a.add(v);
                params.add(k, a);
            }
        }
    }

    void bind(Store s) {
        this.store = s;
        String token = header("loginToken");
        this.user = token == null || token.isEmpty() ? null : s.userOfToken(token);
    }

    // ---- session ----------------------------------------------------------------------------------------

    public Store store() {
        return store;
    }

    /** The logged-in user of this request, or null. */
    public Model.User user() {
        return user;
    }

    /** The logged-in user; answers -999 when there is none. */
    public Model.User me() {
        if (user == null) throw new ApiError(StubServer.LOGIN_KICK_OUT, t("Not logged in or the login has expired", "未登录或登录已失效"));
        return user;
    }

    public String token() {
        return header("loginToken");
    }

    // ---- headers ----------------------------------------------------------------------------------------

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public void setResponseHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    Map<String, String> responseHeaders() {
        return responseHeaders;
    }

    /** Picks the message language from the app's {@code languages} header (en_US or zh_CN). */
    public String t(String en, String zh) {
        String lang = header("languages");
        return lang != null && lang.toLowerCase().startsWith("en") ? en : zh;
    }

    // ---- parameters -------------------------------------------------------------------------------------

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    public JsonElement get(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public String str(String key) {
        JsonElement e = get(key);
        if (e == null) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    public String str(String key, String def) {
        String s = str(key);
        return s == null ? def : s;
    }

    /** A non-blank string parameter; answers an error naming the parameter when it is missing. */
    public String reqStr(String key) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) throw new ApiError(1, t("Missing parameter: ", "缺少参数：") + key);
        return s.trim();
    }

    public Long lng(String key) {
        JsonElement e = get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        try {
            if (p.isNumber()) return p.getAsLong();
            String s = p.getAsString().trim();
            if (s.isEmpty() || s.equals("null")) return null;
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s);
        } catch (NumberFormatException nfe) {
            throw new ApiError(1, t("Not a number: ", "不是数字：") + key);
        }
    }

    public long reqLng(String key) {
        Long v = lng(key);
        if (v == null) throw new ApiError(1, t("Missing parameter: ", "缺少参数：") + key);
        return v;
    }

    public Integer integer(String key) {
        Long v = lng(key);
        return v == null ? null : v.intValue();
    }

    public int integer(String key, int def) {
        Integer v = integer(key);
        return v == null ? def : v;
    }

    public Boolean bool(String key) {
        JsonElement e = get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        if (s.isEmpty()) return null;
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public JsonObject obj(String key) {
        JsonElement e = get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An array parameter; a single form value or a comma list is turned into a one-or-more element array. */
    public JsonArray arr(String key) {
        JsonElement e = get(key);
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e.isJsonPrimitive()) {
            for (String part : e.getAsString().split(",")) {
                if (!part.trim().isEmpty()) a.add(part.trim());
            }
        } else {
            a.add(e);
        }
        return a;
    }
}
