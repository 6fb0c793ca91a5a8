/*
 * Adapts a callback that needs a non-null NoticeModel list into a Function1 that accepts a
 * nullable list.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.NoticeModel

/**
 * Forwarder for List<NoticeModel> result - filters null/empty
 */
private inline fun NoticeListForwarder(crossinline onSuccess: (List<NoticeModel>) -> Unit) =
    object : Function1<List<NoticeModel>?, Unit> {
        override fun invoke(items: List<NoticeModel>?) {
            // Null and empty lists are dropped, so onSuccess runs only with at least one item.
            if (!items.isNullOrEmpty()) {
                onSuccess(items)
            }
        }
    }
