/*
 * Turns RadioGroup check changes into a Boolean callback: true only when rbFirst becomes checked,
 * and false for any other id, including -1 when the group is cleared.
 */
package com.hp.approval.widget

import android.widget.RadioGroup
import com.hp.approval.R

internal class OnCheckFirstListener(private val isCheckFirst: (Boolean) -> Unit) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkId: Int) {
        if (checkId == R.id.rbFirst) {
            isCheckFirst.invoke(true)
        } else {
            isCheckFirst.invoke(false)
        }
    }
}
