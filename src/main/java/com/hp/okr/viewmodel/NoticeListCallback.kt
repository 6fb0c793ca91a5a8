/*
 * Forwards a notice list to onSuccess only when it is non-null and has at least one item; null or
 * empty lists are dropped without notice.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.NoticeModel

internal class NoticeListCallback(
    private val onSuccess: (List<NoticeModel>) -> Unit
) : (List<NoticeModel>?) -> Unit {
    override fun invoke(list: List<NoticeModel>?) {
        if (list.isNullOrEmpty().not()) {
            onSuccess(list!!)
        }
    }
}
