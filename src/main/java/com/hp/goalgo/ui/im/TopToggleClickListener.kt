/*
 * Toggles the top setting by sending the inverse of the checked state; the box flips only once the
 * update's callback runs.
 */
package com.hp.goalgo.ui.im

import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView

internal class TopToggleClickListener(
    private val checkedView: AppCompatCheckedTextView,
    private val activity: ChatSettingActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.viewModel.updateTopType(!checkedView.isChecked) {
            checkedView.isChecked = !checkedView.isChecked
        }
    }
}
