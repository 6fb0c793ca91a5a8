/*
 * TextView helpers: the text as a non-null string, and that text returned only when it matches a
 * regex.
 */
package com.hp.core.util

import android.widget.TextView

/**
 * TextView（EditText）当前的文本，没有文本时为 ""
 */
fun TextView.textString(): String = text?.toString() ?: ""

/**
 * 文本符合正则时返回文本，否则返回 null
 */
fun TextView.matchRegex(regex: String): String? {
    val content = textString()
    return if (content.matchRegex(regex)) content else null
}
