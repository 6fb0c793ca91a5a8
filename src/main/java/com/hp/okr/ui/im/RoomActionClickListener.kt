/*
 * Click handler that asks HomeViewModel to update the project field for the fragment's room and
 * account. When that call's callback runs, it posts RefreshEventEntity(false) on RxBus and then
 * goes back in the activity.
 */
package com.hp.okr.ui.im

import com.hp.common.model.entity.RefreshEventEntity
import com.hp.core.rxbus.RxBus
import com.hp.okr.viewmodel.HomeViewModel
import android.view.View

class RoomActionClickListener(private val fragment: MultiChatFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each click builds a new view model from the activity's application.
        val viewModel = HomeViewModel(fragment.requireActivity().application)
        viewModel.updateProjectField(
            fragment.roomInfoOf().roomId,
            fragment.getUserInfo()?.account
        ) {
            RxBus.getInstance().post(RefreshEventEntity(false))
            fragment.requireActivity().onBackPressed()
        }
    }
}
