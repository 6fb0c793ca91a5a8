/*
 * Callable object that posts a new RefreshEventEntity on the RxBus event bus whenever it is
 * invoked.
 */
package com.hp.goalgo.ui.main.message.messagelist

import com.hp.common.model.entity.RefreshEventEntity
import com.hp.core.rxbus.RxBus

object RefreshEventPoster : (Any?) -> Unit {

    /**
     * The argument is ignored.
     */
    override fun invoke(p1: Any?) {
        RxBus.getEventBus().post(RefreshEventEntity())
    }
}
