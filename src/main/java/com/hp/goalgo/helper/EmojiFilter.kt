/*
 * Input filter that removes characters it judges to be emoji from text entered into a field. Each
 * call scans the incoming source, returns it unchanged when nothing matches, and otherwise
 * rebuilds it without the matching characters.
 */
package com.hp.goalgo.helper

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

class EmojiFilter : InputFilter {
    private fun containsEmoji(source: String): Boolean {
        if (TextUtils.isEmpty(source)) {
            return false
        }
        val len = source.length
        for (i in 0 until len) {
            val codePoint = source.codePointAt(i)
            if (isEmojiCodePoint(codePoint)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns source as is when containsEmoji finds nothing. Otherwise it copies every char that
     * isEmojiCodePoint rejects, and returns an empty string when every char matched.
     */
    private fun stripEmoji(source: CharSequence): CharSequence {
        if (!containsEmoji(source.toString())) {
            return source
        }
        var buf: StringBuilder? = null
        val len = source.length
        for (i in 0 until len) {
            val codePoint = source[i]
            if (!isEmojiCodePoint(codePoint.toInt())) {
                if (buf == null) {
                    buf = StringBuilder(source.length)
                }
                buf.append(codePoint)
            }
        }
        return buf ?: ""
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        return stripEmoji(source)
    }

    /**
     * Besides the listed values and ranges, the first clause matches values below 0x10000 outside
     * the allowed ranges. These include control chars other than tab, line feed and carriage
     * return, and the surrogate range 0xD800 to 0xDFFF.
     */
    private fun isEmojiCodePoint(codePoint: Int): Boolean {
        return codePoint != 0x0 && codePoint != 0x9 && codePoint != 0xA && codePoint != 0xD &&
                (codePoint < 0x20 || codePoint > 0xD7FF) && (codePoint < 0xE000 || codePoint > 0xFFFD) && codePoint < 0x10000
                || codePoint == 169 || codePoint == 174 || codePoint == 8482 || codePoint == 12336
                || codePoint in 9654..10175 || codePoint == 9000 || codePoint in 9193..9210
                || codePoint in 126976..131071 || codePoint in 9986..10160 || codePoint in 128513..128591
    }
}
