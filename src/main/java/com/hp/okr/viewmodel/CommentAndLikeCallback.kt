/*
 * Wraps a block as a function object that hands each CommentAndLikeBean, null included, straight
 * to it.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.CommentAndLikeBean

internal class CommentAndLikeCallback(
    private val block: (CommentAndLikeBean?) -> Unit
) : (CommentAndLikeBean?) -> Unit {
    override fun invoke(bean: CommentAndLikeBean?) {
        block(bean)
    }
}
