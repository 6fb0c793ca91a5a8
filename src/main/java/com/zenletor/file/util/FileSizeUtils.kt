package com.zenletor.file.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FileSizeUtils {
    /**
     * 格式化文件大小
     * @param fileSize Long
     * @return String
     */
    fun formatFileSize(fileSize: Long): String {
        // Fixed symbols so the formatted text can always be parsed back by toDouble()
        val df = DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US))
        val size = df.format(fileSize.toDouble()).toDouble()
        if (size < 1024) {
            return "$size B"
        }

        val kbSize = df.format(fileSize.toDouble() / 1024).toDouble()
        if (kbSize < 1024) {
            return "$kbSize KB"
        }

        val mbSize = df.format(fileSize.toDouble() / 1048576).toDouble()
        if (mbSize < 1024) {
            return "$mbSize MB"
        }

        val gbSize = df.format(fileSize.toDouble() / 1073741824).toDouble()
        if (gbSize < 1024) {
            return "$gbSize GB"
        }

        // Reached once the size is 1024 GB or more.
        return ">1TB"
    }
}
