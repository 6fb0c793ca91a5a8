/*
 * Wraps a callback as a function object, passing a possibly null page of comment replies straight
 * through to it.
 */
package com.hp.okr.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.CommentReplyInfo

internal class CommentReplyResultAdapter(private val onSuccess: (ListPageBean<CommentReplyInfo>?) -> Unit) : (ListPageBean<CommentReplyInfo>?) -> Unit {
    override fun invoke(page: ListPageBean<CommentReplyInfo>?) {
        onSuccess(page)
    }
}
