/*
 * Wraps a four-button radio group and ties the buttons, left to right, to the first four entries
 * of items. setCheckedItem maps a type id to a button, and the listener maps a checked button back
 * to an entry. items must be set before either is used.
 */
package com.hp.task.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.hp.task.R

class TaskTypeRadioGroup : RelativeLayout {
    /**
     * Position picks the button: 0 rbLeft, 1 rbCenter, 2 rbCenterRight, 3 rbRight. Entries past
     * the fourth have no button.
     */
    var items = listOf<RadioGroupEntity>()

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    fun init(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(R.layout.task_mutable_radio_group_layout, this, true)
    }

    /**
     * For example, types [3, 5, 7] with checkId 5 give index 1 and check rbCenter. A missing type
     * gives -1, and nothing changes. Checking a button also fires the group listener if one is
     * set.
     */
    fun setCheckedItem(checkId: Int) {
        val index = items.map {
            it.type
        }.indexOf(checkId)
        if (index == 0) {
            findViewById<RadioButton>(R.id.rbLeft).isChecked = true
        } else if (index == 1) {
            findViewById<RadioButton>(R.id.rbCenter).isChecked = true
        } else if (index == 2) {
            findViewById<RadioButton>(R.id.rbCenterRight).isChecked = true
        } else if (index == 3) {
            findViewById<RadioButton>(R.id.rbRight).isChecked = true
        }
    }

    /**
     * Each button reads items at a fixed index, so items needs that many entries or indexing
     * throws. A cleared group yields null.
     */
    fun setOnCheckedChangeListener(listener: (item: RadioGroupEntity?) -> Unit) {
        findViewById<RadioGroup>(R.id.rgMul).setOnCheckedChangeListener { _, checkId ->
            val checkItem = when (checkId) {
                findViewById<RadioButton>(R.id.rbLeft).id -> {
                    items[0]
                }
                findViewById<RadioButton>(R.id.rbCenter).id -> {
                    items[1]
                }
                findViewById<RadioButton>(R.id.rbCenterRight).id -> {
                    items[2]
                }
                findViewById<RadioButton>(R.id.rbRight).id -> {
                    items[3]
                }
                else -> {
                    null
                }
            }
            listener(checkItem)
        }
    }
}
