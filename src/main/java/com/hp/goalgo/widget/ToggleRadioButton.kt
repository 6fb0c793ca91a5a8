/*
 * Lets a radio button in a RadioGroup be unchecked by clicking it again.
 */
package com.hp.goalgo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * 用于在RadioGroup中，让RadioButton支持状态切换功能
 */
class ToggleRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun getAccessibilityClassName(): CharSequence {
        return ToggleRadioButton::class.java.name
    }

    /**
     * Flips the checked state instead of only checking; once unchecked, clearCheck leaves the
     * parent RadioGroup with no selection.
     */
    override fun toggle() {
        isChecked = !isChecked
        if (!isChecked)
            (parent as? RadioGroup)?.clearCheck()
    }
}
