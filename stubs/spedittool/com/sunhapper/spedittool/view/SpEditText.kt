// Stand-in for SpEditTool's SpEditText (com.github.sunhapper:SpEditTool, not served here): an edit text that
// calls a listener when one of its react keys (e.g. "@") is typed and keeps inserted special strings as
// spans that carry the caller's data.
package com.sunhapper.spedittool.view

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class SpEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface KeyReactListener {
        fun onKeyReact(key: String?)
    }

    /** One inserted special string: its text and the data given with it. Stored in the text as a span. */
    class SpData(val showContent: String, val customData: Any?)

    private var reactKeys: String? = null
    private var keyReactListener: KeyReactListener? = null
    private var inserting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (inserting || count != 1 || s == null) return
                val key = s[start].toString()
                if (reactKeys?.contains(key) == true) {
                    keyReactListener?.onKeyReact(key)
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /** Every character of keys is a react key. */
    fun setReactKeys(keys: String?) {
        reactKeys = keys
    }

    fun setKeyReactListener(listener: KeyReactListener?) {
        keyReactListener = listener
    }

    /**
     * Inserts showContent at the cursor as one special string holding customData, with customSpan (any
     * span object, e.g. a colour) over it. rollBack first removes the react key just before the cursor.
     */
    fun insertSpecialStr(showContent: String, rollBack: Boolean, customData: Any?, customSpan: Any?) {
        val editable = text ?: return
        inserting = true
        try {
            var start = selectionStart.coerceAtLeast(0)
            var end = selectionEnd.coerceAtLeast(start)
            if (rollBack && start > 0 && start == end && reactKeys?.contains(editable[start - 1]) == true) {
                start--
            }
            val spannable = SpannableString(showContent)
            if (showContent.isNotEmpty()) {
                spannable.setSpan(SpData(showContent, customData), 0, showContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (customSpan != null) {
                    spannable.setSpan(customSpan, 0, showContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            editable.replace(start, end, spannable)
            end = start + showContent.length
            setSelection(end.coerceAtMost(editable.length))
        } finally {
            inserting = false
        }
    }

    /** The special strings still whole in the text, in text order. */
    val spDatas: Array<SpData>
        get() {
            val editable = text ?: return emptyArray()
            return editable.getSpans(0, editable.length, SpData::class.java)
                .filter {
                    val s = editable.getSpanStart(it)
                    val e = editable.getSpanEnd(it)
                    s >= 0 && editable.subSequence(s, e).toString() == it.showContent
                }
                .sortedBy { editable.getSpanStart(it) }
                .toTypedArray()
        }
}
