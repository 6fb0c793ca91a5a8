/*
 * Runs after a successful forward: posts a RefreshEventEntity on the RxBus, then shows a fixed
 * message through the fragment.
 */
package com.hp.goalgo.ui.im

import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.util2.ChatPopItem
import com.hp.core.rxbus.RxBus

class ForwardSuccessAction(private val handler: ChatPopItemClickHandler, private val popItem: ChatPopItem) : () -> Unit {
    override fun invoke() {
        RxBus.getBus().post(RefreshEventEntity())
        handler.fragment.showMessage2("转发成功")
    }
}
