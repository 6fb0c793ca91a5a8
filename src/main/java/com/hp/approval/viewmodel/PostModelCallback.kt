/*
 * Forwards a PostModel, which may be null, unchanged to the wrapped callback.
 */
package com.hp.approval.viewmodel

import com.hp.common.model.entity.PostModel

internal class PostModelCallback(private val callback: (PostModel?) -> Unit) : (PostModel?) -> Unit {
    override fun invoke(model: PostModel?) {
        callback(model)
    }
}
