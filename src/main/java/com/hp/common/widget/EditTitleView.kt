/*
 * A titled text input. It inflates a layout holding a title view, a ScrollEditText and a
 * container, and exposes them through getter and setter methods plus matching properties. A
 * required flag is read only inside setTitle, where it adds a red asterisk to the title. So
 * setMust or setMustFlag must be called before setTitle to take effect.
 */
package com.hp.common.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.R
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.widget.ScrollEditText

class EditTitleView constructor(context: Context) : LinearLayoutCompat(context) {
    var tvTitle: AppCompatTextView
    var etInput: ScrollEditText
    var li_root: LinearLayout
    private var mustFill = false

    var descriptionImg: String? = null

    init {
        inflate(R.layout.widget_edit_text_title_layout, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        etInput = findViewById(R.id.etInput)
        li_root = findViewById(R.id.li_root)
    }

    fun appendText(text: CharSequence?) {
        etInput.append(text)
    }

    fun hideRetask() {
        findViewById<TextView>(R.id.text_retask).hide()
        li_root.hide()
    }

    fun isMust(): Boolean {
        return mustFill
    }

    fun setMustFlag(must: Boolean) {
        mustFill = must
    }

    fun getEditText(): String {
        // Whitespace-only input counts as empty and gives ""; otherwise the text comes back
        // untrimmed, so " a " stays " a ".
        if (etInput.text.toString().trim().isEmpty()) {
            return ""
        } else {
            return etInput.text.toString()
        }
    }

    fun getEditTextWidget(): ScrollEditText {
        return etInput
    }

    fun getLinearLayout(): LinearLayout {
        return li_root
    }

    fun getTitle(): String {
        return tvTitle.text.toString()
    }

    fun setEditHint(hintString: CharSequence?) {
        etInput.hint = hintString
    }

    fun setEditText(text: CharSequence?) {
        etInput.setText(text)
    }

    /**
     * Same as setMustFlag; neither restyles a title that is already set.
     */
    fun setMust(must: Boolean) {
        mustFill = must
    }

    // Property forms of the accessors in this class, for callers that use property syntax.
    val linearLayout: LinearLayout
        /**
         * JvmName gives these accessors their own JVM names, since default names such as getTitle
         * would clash with the explicit methods of this class.
         */
        @JvmName("linearLayoutProperty") get() = li_root
    var editText: String
        @JvmName("editTextProperty") get() = getEditText()
        @JvmName("editTextProperty") set(value) = setEditText(value)
    var mustFlag: Boolean
        @JvmName("mustFlagProperty") get() = mustFill
        @JvmName("mustFlagProperty") set(value) = setMustFlag(value)
    /**
     * Reading title returns the shown text, including the asterisk when required.
     */
    var title: CharSequence?
        @JvmName("titleProperty") get() = getTitle()
        @JvmName("titleProperty") set(value) = setTitle(value)
    var editHint: CharSequence?
        @JvmName("editHintProperty") get() = etInput.hint
        @JvmName("editHintProperty") set(value) = setEditHint(value)

    fun setTitle(title: CharSequence?) {

        if (mustFill) {
            // The asterisk is the last character, so the span covers only it: a title of Name
            // becomes Name* with the color on index 4.
            val string = SpannableString("${title}*")
            string.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.color_e96c6c)), string.length-1, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvTitle.text = string
        }else{
            tvTitle.text = title
        }
    }
}
