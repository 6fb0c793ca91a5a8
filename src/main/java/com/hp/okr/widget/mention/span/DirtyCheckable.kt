package com.hp.okr.widget.mention.span

import android.text.Spannable

/**
 * A span object that can tell whether the text it covers has been edited out of shape.
 */
interface DirtyCheckable {
    /**
     * True when this span is still attached to [text] but the covered text no longer reads as
     * it did when the span was set.
     */
    fun isDirty(text: Spannable): Boolean
}
