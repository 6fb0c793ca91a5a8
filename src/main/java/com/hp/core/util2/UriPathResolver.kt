/*
 * Reads normalised device identity strings and resolves a Uri to a file path through its _data
 * column.
 */
package com.hp.core.util2

import android.content.Context
import android.net.Uri
import android.os.Build
import java.util.Locale

object UriPathResolver {
    val manufacturer: String
        get() = Build.MANUFACTURER.uppercase(Locale.getDefault())

    val model: String
        get() = Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "")?.uppercase(Locale.getDefault()) ?: ""

    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        var path: String? = null
        val projection = arrayOf("_data")
        val contentResolver = context.contentResolver

        // Returns null when there is no cursor, no row or no _data column; only the first row is
        // read.
        contentResolver.query(uri, projection, null, null, null)?.let { cursor ->
            if (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndex(projection[0])
                if (columnIndex >= 0) path = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return path
    }
}
