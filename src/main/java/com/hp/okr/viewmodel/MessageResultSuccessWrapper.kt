/*
 * Hands a nullable paged MessageBean result straight to onSuccess and passes null through instead
 * of treating it as failure.
 */
package com.hp.okr.viewmodel

import com.hp.common.model.entity.MessageBean
import com.hp.core.util.ListPageBean

internal class MessageResultSuccessWrapper(private val onSuccess: (ListPageBean<MessageBean>?) -> Unit) : Function1<ListPageBean<MessageBean>?, Unit> {
    override fun invoke(pageBean: ListPageBean<MessageBean>?) {
        onSuccess(pageBean)
    }
}
