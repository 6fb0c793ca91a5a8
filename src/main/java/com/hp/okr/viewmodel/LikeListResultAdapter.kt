/*
 * Wraps a callback as a function object, forwarding a possibly null page of like entries to it
 * unchanged.
 */
package com.hp.okr.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.LikeListBean

internal class LikeListResultAdapter(private val onSuccess: (ListPageBean<LikeListBean>?) -> Unit) : (ListPageBean<LikeListBean>?) -> Unit {
    override fun invoke(page: ListPageBean<LikeListBean>?) {
        onSuccess(page)
    }
}
