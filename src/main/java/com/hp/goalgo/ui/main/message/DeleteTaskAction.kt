/*
 * Deletes the bean's notice through the view model. DeleteDoneHandler calls removeItem once the
 * delete reports back.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class DeleteTaskAction(
    private val binder: PendingItemBinder,
    private val bean: PendingBean2,
    val removeItem: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // A null noticeType goes out as an empty string.
        binder.viewModel.deleteNotice(bean.noticeTypeId, listOf(bean.noticeType ?: ""),
            DeleteDoneHandler(this))
    }
}
