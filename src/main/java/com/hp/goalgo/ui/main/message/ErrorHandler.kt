/*
 * On an error, deletes the bean's notice through the view model, and ReloadHandler then calls
 * removeData.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class ErrorHandler(
    private val binder: PendingItemBinder,
    val bean: PendingBean2,
    val removeData: () -> Unit,
) : (Throwable) -> Unit {


    override fun invoke(p1: Throwable) {
        // Task talk @-pushes are keyed by their spare id.
        val id = if (MessageType.fromType(bean.noticeType) == MessageType.TASK_TALK_AT_PUSH) {
            bean.spareId
        } else {
            bean.noticeTypeId
        }
        // The type list holds one entry, which is empty when noticeType is null.
        binder.viewModel.deleteNotice(id,
            listOf(bean.noticeType ?: ""), ReloadHandler(this))
    }
}
