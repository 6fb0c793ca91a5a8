package com.hp.okr.widget.at

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.hp.okr.widget.mention.span.DirtyCheckable

/**
 * Builds the text of an "@" mention ready to be inserted into an input field.
 */
object AtSpanBuilder {

    /**
     * [text] is the mention as typed ("@name " with its trailing blank). The mention part, without
     * the trailing blank, is coloured, and each of [targets] that fits that text is set on it as a
     * span, so the input watcher can later find and guard it.
     */
    fun build(text: CharSequence, targets: List<Any>): Spannable {
        val spannable = SpannableString(text)
        val end = text.trimEnd().length
        spannable.setSpan(ForegroundColorSpan(Color.CYAN), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        targets.forEach {
            spannable.setSpan(it, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (it is DirtyCheckable && it.isDirty(spannable)) {
                spannable.removeSpan(it)
            }
        }
        return spannable
    }
}
