// Stand-in for Luban (top.zibin:Luban, not served here): synchronous image compression with BitmapFactory
// and Bitmap.compress. Files at or under ignoreBy KB, and files the filter rejects, come back unchanged.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class Luban private constructor() {

    class Builder internal constructor(private val context: Context) {
        private var ignoreBy = 100
        private var targetDir: String? = null
        private var filter: CompressionPredicate? = null
        private val files = mutableListOf<File>()

        /** Size in KB up to which a file is left alone. */
        fun ignoreBy(size: Int): Builder = apply { ignoreBy = size }

        fun setTargetDir(targetDir: String?): Builder = apply { this.targetDir = targetDir }

        fun load(file: File): Builder = apply { files.add(file) }

        fun filter(compressionPredicate: CompressionPredicate): Builder = apply { filter = compressionPredicate }

        /** Compresses every loaded file on the calling thread; one result file each, in load order. */
        @Throws(IOException::class)
        fun get(): List<File> = files.map { compress(it) }

        private fun compress(source: File): File {
            if (filter?.apply(source.path) == false) return source
            if (source.length() <= ignoreBy * 1024L) return source
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source
            // halve until the longer side is at most 1280 px
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return source
            val dir = File(targetDir ?: context.cacheDir.path)
            if (!dir.exists()) dir.mkdirs()
            val target = File(dir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.jpg")
            try {
                FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            } finally {
                bitmap.recycle()
            }
            return target
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
