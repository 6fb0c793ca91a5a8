/*
 * Turns a byte count into a short readable size: the first threshold it reaches picks GB, MB, KB
 * or bytes, and the value gets one decimal, or none once it passes 100 of its unit.
 */
package com.hp.common.util2

/**
 * 字节大小格式化工具
 */
object ByteSizeFormatter {

    /**
     * 格式化字节大小为人类可读格式
     * @param bytes 字节数
     * @return 格式化后的字符串，如 "1.2 GB"、"500 MB"、"2.0 KB"、"256 B"
     */
    fun format(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 * 1024 -> {
                val gb = bytes / (1024.0f * 1024.0f * 1024.0f)
                String.format("%.1f GB", gb)
            }
            // For example, 5,242,880 bytes gives mb = 5.0 and prints "5.0 MB", while 157,286,400
            // bytes gives 150.0, which is above 100 and prints "150 MB".
            bytes >= 1024 * 1024 -> {
                val mb = bytes / (1024.0f * 1024.0f)
                // 大于 100MB 时显示整数
                if (mb > 100) {
                    String.format("%.0f MB", mb)
                } else {
                    String.format("%.1f MB", mb)
                }
            }
            // For example, 1536 bytes gives kb = 1.5 and prints "1.5 KB"; String.format uses the
            // default locale, so the decimal separator can be a comma.
            bytes >= 1024 -> {
                val kb = bytes / 1024.0f
                // 大于 100KB 时显示整数
                if (kb > 100) {
                    String.format("%.0f KB", kb)
                } else {
                    String.format("%.1f KB", kb)
                }
            }
            else -> {
                // Only counts below 1024 get here, printed whole; negative counts also end up
                // here.
                String.format("%d B", bytes)
            }
        }
    }
}
