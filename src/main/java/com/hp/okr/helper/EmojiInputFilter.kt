/*
 * Strips emoji and other disallowed characters from text typed into a field. filter hands the
 * inserted text to removeEmoji. removeEmoji first scans code points with containsEmoji and returns
 * the text unchanged when none match. Otherwise it rebuilds the text from only the characters that
 * isEmojiCodePoint does not flag.
 */
package com.hp.okr.helper

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

class EmojiInputFilter : InputFilter {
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

    // Code points outside the valid text ranges, plus common symbol and emoji blocks, count as emoji
    private fun isEmojiCodePoint(codePoint: Int): Boolean {
        // For example, 0x41 ('A') lies in 0x20..0xD7FF and in no symbol range, so it is kept;
        // 0x1F600 passes the first test but falls in 0x1F000..0x1FFFF, so it counts as emoji.
        return (!(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                || (codePoint in 0x20..0xD7FF)
                || (codePoint in 0xE000..0xFFFD)
                || (codePoint >= 0x10000))
                || codePoint == 0xA9
                || codePoint == 0xAE
                || codePoint == 0x2122
                || codePoint == 0x3030
                || codePoint in 0x25B6..0x27BF
                || codePoint == 0x2328
                || codePoint in 0x23E9..0x23FA
                || codePoint in 0x1F000..0x1FFFF
                || codePoint in 0x2702..0x27B0
                || codePoint in 0x1F601..0x1F64F)
    }

    private fun removeEmoji(source: CharSequence): CharSequence {
        if (!containsEmoji(source.toString())) {
            return source
        }
        // Allocated only when a kept character appears; if every character is removed, the empty
        // string is returned.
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
    ): CharSequence? {
        return removeEmoji(source)
    }
}
