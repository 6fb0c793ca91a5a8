package com.hp.okr.widget.at

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Editable factory for an input field: every editable it makes carries [watcher] over its whole
 * text, so the watcher hears about every span and selection change.
 */
class AtEditableFactory(private val watcher: NoCopySpan) : Editable.Factory() {

    override fun newEditable(source: CharSequence): Editable {
        val editable = SpannableStringBuilder.valueOf(source)
        editable.removeSpan(watcher)
        editable.setSpan(
            watcher, 0, editable.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE or (100 shl Spanned.SPAN_PRIORITY_SHIFT)
        )
        return editable
    }
}
