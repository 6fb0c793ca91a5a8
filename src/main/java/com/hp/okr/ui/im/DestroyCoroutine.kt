/*
 * Runs the room-status update for this fragment on the IO dispatcher and posts a refresh event
 * from the presenter's callback.
 */
package com.hp.okr.ui.im

import com.hp.common.model.entity.RefreshEventEntity
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MultiChatFragment.destroyCoroutine() {
    withContext(Dispatchers.IO) {
        try {
            with(this@destroyCoroutine) {
                presenter.updateRoomStatus(roomInfoOf(), null) {
                    RxBus.getInstance().post(RefreshEventEntity(true))
                }
            }

        } catch (e: Exception) {
            // Failures are only logged and are not rethrown to the caller.
            Logger.e(e.toString())
        }
    }
}
