/*
 * Passes a page of comment replies to the wrapped success callback unchanged, including when the
 * page is null.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.CommentReply

private class CoreResultForwarder(private val onSuccess: (ListPageBean<CommentReply>?) -> Unit) : (ListPageBean<CommentReply>?) -> Unit {
    override fun invoke(value: ListPageBean<CommentReply>?) {
        onSuccess(value)
    }
}
