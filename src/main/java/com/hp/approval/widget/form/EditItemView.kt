/*
 * Renders a single text input whose initial content comes from the item's HTML-formatted value and
 * whose every edit is pushed out through emitValue. bind applies the title, required mark, hint,
 * editability and a character limit from the LayoutItem. The value getters read the live text back
 * from the same EditText.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.keepLength
import com.hp.core.util.show

/**
 * 文本输入框
 */
class EditItemView(context: Context, attrs: AttributeSet? = null) :
    BaseItemView(context, attrs) {

    init {
        inflate(R.layout.approval_widget_edit_text, this, true)
    }

    /**
     * Turning off focus and long-click along with isEnabled keeps a read-only field from taking
     * the cursor or opening the text selection menu.
     */
    private fun setEditEnabled(editText: EditText, enabled: Boolean) {
        editText.run {
            isEnabled = enabled
            isFocusable = enabled
            isFocusableInTouchMode = enabled
            isLongClickable = enabled
        }
    }

    override fun bind(item: LayoutItem?) {
        item?.run {
            val title = findViewById<AppCompatTextView>(R.id.tvTitle)
            if (isShowName) {
                title.text = name
                title.setTextColor(titleColor)
                title.show()
            } else {
                title.hide()
            }

            val ivMust = findViewById<AppCompatImageView>(R.id.ivMust)
            ivMust.visibility = isMustViewVisibility

            val etInput = findViewById<AppCompatEditText>(R.id.etInput)
            // Raw newlines become <br> because Html.fromHtml folds them into spaces; a null value
            // shows as empty text.
            val source = value?.replace("\n", "<br>") ?: ""
            // API 24 and later take the flags overload; 0 is the legacy mode, matching the older
            // single-argument call.
            val spanned: Spanned? = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(source, 0)
            } else {
                Html.fromHtml(source)
            }
            var fromHtml: CharSequence = spanned ?: ""
            // When contentLength is set, the keepLength result replaces the text only if it is
            // non-null.
            contentLength?.let { length ->
                fromHtml.toString().keepLength(length.toInt(), null)?.let { fromHtml = it }
            }

            etInput.setText(fromHtml)
            setEditEnabled(etInput, isEditable)
            etInput.visibility = if (isVisible) View.VISIBLE else View.GONE
            etInput.hint = getHintOrDefault(etInput.context.getString(R.string.input_please))

            // The LengthFilter caps further typing at contentLength characters, so a limit of 200
            // rejects a 201st character.
            contentLength?.run {
                etInput.filters = arrayOf(InputFilter.LengthFilter(this.toInt()))
            }
            // Each change emits the whole current text, not just the edited part.
            etInput.addTextChangedListener {
                emitValue(it.toString())
            }
        }
    }

    /**
     * Returns plain text, not HTML, so formatting from the bound value is not written back.
     */
    override fun getValueContent(): String = findViewById<AppCompatEditText>(R.id.etInput).text.toString()

    override fun getElementValue(): String = findViewById<AppCompatEditText>(R.id.etInput).text.toString()
}
