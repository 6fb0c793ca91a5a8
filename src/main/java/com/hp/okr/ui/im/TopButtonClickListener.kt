/*
 * Toggles pinning the chat: the click requests the opposite state, and the check mark flips only
 * in the view model's callback.
 */
package com.hp.okr.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * 消息置顶
 */
class TopButtonClickListener(
    private val view: AppCompatCheckedTextView,
    private val activity: ChatSettingActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.viewModel.setTopType(!view.isChecked) {
            view.isChecked = !view.isChecked
        }
    }
}
