package com.hp.okr.widget.at.span

import android.text.Editable
import android.text.NoCopySpan
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import com.hp.okr.widget.mention.span.DirtyCheckable
import com.hp.okr.widget.mention.span.MentionMarker

/**
 * Watches the spans of an input text and keeps "@name" mentions whole: a mention whose text was
 * edited is deleted completely, and the cursor is kept out of the inside of a mention.
 * [accept] picks the mention spans this watcher looks after.
 */
class AtSpanWatcher(private val accept: (Any) -> Boolean) : SpanWatcher, NoCopySpan {

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (what === Selection.SELECTION_START || what === Selection.SELECTION_END) {
            keepSelectionOutside(text, what, nstart)
            return
        }
        if (what is DirtyCheckable && accept(what) && what.isDirty(text)) {
            val start = text.getSpanStart(what)
            val end = text.getSpanEnd(what)
            text.removeSpan(what)
            if (text is Editable && start in 0 until end && end <= text.length) {
                text.delete(start, end)
            }
        }
    }

    /**
     * A cursor placed inside a mention is moved to the nearer edge of that mention.
     */
    private fun keepSelectionOutside(text: Spannable, which: Any, position: Int) {
        text.getSpans(position, position, MentionMarker::class.java)
            .filter { accept(it) }
            .forEach {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                if (position in (start + 1) until end) {
                    val target = if (position - start > end - position) end else start
                    if (which === Selection.SELECTION_START) {
                        Selection.setSelection(text, target, Selection.getSelectionEnd(text).coerceAtLeast(target))
                    } else {
                        Selection.setSelection(text, Selection.getSelectionStart(text).coerceAtMost(target), target)
                    }
                    return
                }
            }
    }
}
