/*
 * A radio button that unchecks itself when tapped while checked, and then clears its RadioGroup's
 * selection.
 */
package com.hp.okr.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * RadioButton that can be toggled on/off.
 */
class ToggleRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun getAccessibilityClassName(): CharSequence {
        return ToggleRadioButton::class.java.name
    }

    /**
     * A plain radio button only ever checks itself, but this one flips its state. clearCheck keeps
     * the parent group's checked id in step when it turns off.
     */
    override fun toggle() {
        isChecked = !isChecked
        if (!isChecked) {
            (parent as? RadioGroup)?.clearCheck()
        }
    }
}
