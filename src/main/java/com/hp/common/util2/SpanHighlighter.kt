package com.hp.common.util2

object SpanHighlighter {
    fun highlightLastSegment(spanLetter: String?): String {
        if (spanLetter == null || spanLetter.isEmpty()) return ""
        val spanNodes = spanLetter.split(":::")
        return if (spanNodes.isNotEmpty()) {
            val originalSegment = spanNodes.last()
            val highlightedSegment = "<span style='color: #479CD9'>$originalSegment</span>"
            // This drops the ":::" before the last segment and replaces only its final occurrence.
            // For example, "a:::b" becomes "a<span…>b</span>". Input without ":::" is returned
            // unchanged.
            val marker = ":::$originalSegment"
            val index = spanLetter.lastIndexOf(marker)
            if (index < 0) spanLetter else spanLetter.replaceRange(index, index + marker.length, highlightedSegment)
        } else {
            ""
        }
    }
}
