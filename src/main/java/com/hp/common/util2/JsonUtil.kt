/*
 * Parses JSON text with org.json and Gson. jsonToMap extracts array-valued fields from a JSON
 * object as text, and the Gson helpers convert between objects and JSON strings.
 */
package com.hp.common.util2

import android.util.Log
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object JsonUtil {


    /**
     * Only entries whose value is an array are kept, as their JSON text. For example,
     * {"a":[1],"b":{"c":1},"d":2} gives {a="[1]"}. Text that does not start with '{' gives an
     * empty map, and text that fails to parse gives null.
     */
    fun jsonToMap(src: String): Map<String?, String>? {
        val content: String = src.trim()
        val result = HashMap<String?, String>()
        try {
            when (content.firstOrNull()) {
                '{' -> {
                    val mainJson = JSONObject(content)
                    val keys: Iterator<String> = mainJson.keys()
                    var k: String? = null
                    while (keys.hasNext()) {
                        k = keys.next()
                        val ob = mainJson[k]
                        if (ob is JSONArray || ob is JSONObject) {
                            val itemValue: String = ob.toString().trim()
                            // A nested object's text starts with '{', so this check keeps arrays
                            // only.
                            if (itemValue[0] == '[') result[k] = itemValue
                        }
                    }
                    return result
                }
                else -> {
                    Log.e("异常", "json2Map: 字符串格式错误")
                    return result
                }
            }
        } catch (e: JSONException) {
            Log.e("异常", "json2Map: ", e)
            return null
        }
    }

    /** Parses json into T; a malformed text throws JsonSyntaxException. */
    inline fun <reified T> fromJson(json: String?): T = Gson().fromJson(json, T::class.java)

    fun toJson(dataBody: Any?): String? {
        // A null body returns null, not the string "null".
        if (dataBody == null) return null
        return Gson().toJson(dataBody)
    }
}
