/*
 * Holds a file's metadata (path, key, size, time, screenshots, source and upload info) as a
 * serializable data class. The name gets the time prefix at construction, and isPicture reads the
 * extension from that prefixed name.
 */
package com.hp.common.model.entity

import com.hp.common.util.extractAfterLastDot
import java.io.Serializable
import java.util.Locale

data class GoFile(
    var id: Int? = -1,//-2:来自互联网 -1:来自本地创建
    var filePath: String? = "",
    var dir: String? = "",
    var fileKey: String? = "",
    var fileName: String? = "",
    var fileSize: Long? = 0,
    var time: Long? = 0,
    var screenShot: List<Screenshot>? = null,
    val fromType: String? = null,
    val fromName: String? = null,
    val uploadUser: String? = null,
    val uploadDate: String? = null
) :Serializable {
    companion object {
        const val FILE_INTERNET_NEW = -2
        const val FILE_LOCAL_NEW = -1
    }

    /**
     * Runs on every construction, copy() included, so a copy prefixes again: time 5 and "a.png"
     * give "5a.png", then "55a.png". A null time counts as 0.
     */
    init {
        // 文件名前加上时间戳
        this.fileName = (this.time ?: 0L).toString() + this.fileName
    }

    /**
     * The time prefix sits before the name, so the extension is unchanged. The uppercase
     * comparison makes "x.Png" match.
     */
    fun isPicture(): Boolean {
        return this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "BMP"
                || this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "PNG"
                || this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "GIF"
                || this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "JPG"
                || this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "JPEG"
                || this.fileName.extractAfterLastDot().uppercase(Locale.getDefault()) == "WEBP"
    }
}
