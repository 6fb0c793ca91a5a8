// Stand-in for EasyPhotos' utils.media.MediaScannerConnectionUtils (EasyPhotos 3.1.x, not served here).
package com.huantansheng.easyphotos.utils.media

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScannerConnectionUtils {
    /** Asks the media scanner to index the files so they show in galleries. */
    @JvmStatic
    fun refresh(context: Context?, vararg files: File) {
        if (context == null || files.isEmpty()) return
        MediaScannerConnection.scanFile(context.applicationContext, files.map { it.absolutePath }.toTypedArray(), null, null)
    }
}
