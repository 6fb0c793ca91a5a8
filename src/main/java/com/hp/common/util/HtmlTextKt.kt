/*
 * Sets a TextView's text by parsing an HTML string with HtmlCompat in legacy mode.
 */
package com.hp.common.util

import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * 以 HTML 显示文字；null 显示为空
 */
fun TextView.setHtmlText(html: String?) {
    text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
