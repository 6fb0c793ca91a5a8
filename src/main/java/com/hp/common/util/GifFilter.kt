package com.hp.common.util

// Accepts only non-empty paths that are not GIF files.
object GifFilter : top.zibin.luban.CompressionPredicate {
    override fun apply(path: String): Boolean {
        // Lowercasing first means .GIF and .Gif are rejected too.
        return path.isNotEmpty() && !path.toLowerCase().endsWith(".gif")
    }
}
