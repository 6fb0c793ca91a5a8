/*
 * Toggles do-not-disturb by sending the inverse of the current check state; the box flips only
 * inside the update's callback.
 */
package com.hp.goalgo.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView

internal class NotDisturbClickListener(
    private val checkedView: AppCompatCheckedTextView,
    private val activity: ChatSettingActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.viewModel.updateRemindType(!checkedView.isChecked) {
            checkedView.isChecked = !checkedView.isChecked
        }
    }
}
