/*
 * Wraps a block in a Function1 object that forwards each CommentAndLikeBean2 value to it, null or
 * not.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.CommentAndLikeBean2

/**
 * Forwarder for CommentAndLikeBean2 data
 */
private inline fun ModelEntityForwarder(crossinline block: (CommentAndLikeBean2?) -> Unit) =
    object : Function1<CommentAndLikeBean2?, Unit> {
        override fun invoke(data: CommentAndLikeBean2?) {
            block(data)
        }
    }
