/*
 * Toggles do-not-disturb: a click requests the opposite check state, and the check mark flips
 * inside the view model's callback.
 */
package com.hp.okr.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * 消息免打扰
 */
class NotDisturbClickListener(
    private val view: AppCompatCheckedTextView,
    private val activity: ChatSettingActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.viewModel.setRemindType(!view.isChecked) {
            view.isChecked = !view.isChecked
        }
    }
}
