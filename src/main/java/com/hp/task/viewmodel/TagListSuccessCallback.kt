/*
 * Function object that forwards a possibly null tag list unchanged to the wrapped success lambda.
 */
package com.hp.task.viewmodel

import com.hp.common.model.entity.TagModel

class TagListSuccessCallback(private val onSuccess: (List<TagModel>?) -> Unit) : Function1<List<TagModel>?, Unit> {
    override fun invoke(it: List<TagModel>?) {
        onSuccess(it)
    }
}
