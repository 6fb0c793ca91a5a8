/*
 * Holds one saved favourite, whose body text can be parsed into a JSONObject. Serializable lets it
 * be passed as a whole.
 */
package com.hp.okr.model.entity

import com.hp.common.util2.HtmlUtil
import com.hp.core.util2.Logger
import org.json.JSONObject
import java.io.Serializable

data class FavoritesInfo(
    val collectionId: Long? = 0L,
    var body: String? = "",
    var timestamp: String? = "",
    var time: String? = "",
    var username: String? = "",
    var profile: String? = ""
) : Serializable {

    /**
     * 将body转换为json，供本地解析
     */
    fun parseBody(): JSONObject? {
        // The body is normalised through HtmlUtil before parsing. Any exception in either step is
        // logged and returns null, so callers must handle null.
        return try {
            JSONObject(body?.let { HtmlUtil.normalizeText(it) })
        } catch (e: Exception) {
            Logger.e("-------------body非json格式")
            null
        }
    }

    override fun toString(): String {
        return "FavoritesInfo(collectionId=$collectionId, body=$body, timestamp=$timestamp, time=$time, " +
                "username=$username, profile=$profile)"
    }
}
