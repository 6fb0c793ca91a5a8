/*
 * Inflates a title above two radio buttons in group rgTwo. bindData sets the labels and the
 * initial choice, isFirstChecked reads the current choice, and setOnCheckChangedListener forwards
 * later changes as a Boolean through OnCheckFirstListener.
 */
package com.hp.approval.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.approval.R
import com.hp.core.util.inflate

class TwoRadioView @JvmOverloads constructor(context: Context, attributes: AttributeSet) :
    LinearLayoutCompat(context, attributes) {

    init {
        inflate(R.layout.approval_two_radio_view, this, true)
    }

    fun bindData(
        titleName: String,
        firstName: String,
        secondName: String,
        isCheckFirst: Boolean = true
    ) {
        // If a listener is already set, checking a button here fires it.
        if (isCheckFirst) {
            findViewById<RadioButton>(R.id.rbFirst).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rbSecond).isChecked = true
        }

        findViewById<AppCompatTextView>(R.id.tvTitle).text = titleName
        findViewById<RadioButton>(R.id.rbFirst).text = firstName
        findViewById<RadioButton>(R.id.rbSecond).text = secondName
    }

    fun isFirstChecked(): Boolean {
        return findViewById<RadioButton>(R.id.rbFirst).isChecked
    }

    /**
     * Replaces any listener set earlier on the group.
     */
    fun setOnCheckChangedListener(isCheckFirst: (Boolean) -> Unit) {
        findViewById<RadioGroup>(R.id.rgTwo).setOnCheckedChangeListener(OnCheckFirstListener(isCheckFirst))
    }

}
