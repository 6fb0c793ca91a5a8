/*
 * An AppCompatEditText that can cap input length and show a clear icon at the end of the field.
 * The icon is kept in step with the text by a TextWatcher, attached only while the feature is on,
 * and by a refresh whenever the enabled state changes. An ACTION_UP landing on the icon's
 * horizontal span empties the field instead of going to the normal editor handling.
 */
package com.hp.core.widget.materialedittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 输入框基类（布局中使用）
 */
open class MaterialEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var showClearButton = false

    private val clearButtonWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateClearButton()
        }
    }

    /**
     * A clear icon at the end of the field while it holds text and can be edited; tapping it
     * empties the field.
     */
    fun setShowClearButton(show: Boolean) {
        showClearButton = show
        // Removing first stops the watcher from being added twice when this is called with true
        // repeatedly.
        removeTextChangedListener(clearButtonWatcher)
        if (show) addTextChangedListener(clearButtonWatcher)
        updateClearButton()
    }

    /**
     * Input longer than max characters is not accepted.
     */
    fun setMaxCharacters(max: Int) {
        // Any existing LengthFilter is dropped before the new one is appended, and other filters
        // are kept. Calls therefore replace the limit rather than stack: calling with 10 and then
        // 20 leaves a single filter of 20.
        filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(max)
    }

    private fun updateClearButton() {
        val icon = if (showClearButton && isEnabled && !text.isNullOrEmpty())
            context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel) else null
        val current = compoundDrawablesRelative
        // Keeps the start, top and bottom drawables and swaps only the end one, index 2 in
        // relative order.
        setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], icon, current[3])
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (showClearButton) updateClearButton()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // The hit area is measured from the right edge. With width 600, paddingEnd 16 and a 48px
        // icon, x from 536 upward clears the field. Only ACTION_UP is taken here; down and move
        // events still reach the editor.
        if (showClearButton && icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.intrinsicWidth
        ) {
            // Clearing fires the watcher, which then removes the icon because the text is empty.
            text?.clear()
            return true
        }
        return super.onTouchEvent(event)
    }
}
