/*
 * Forwards the nullable ListPageBean of PendingBean2 to onSuccess unchanged and unfiltered,
 * passing a null page through as null.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.PendingBean2

//直接回调即可
class SuccessPassThroughCallback(private val onSuccess:(ListPageBean<PendingBean2>?)->Unit) :(ListPageBean<PendingBean2>?)->Unit{
    override fun invoke(it: ListPageBean<PendingBean2>?) {
        onSuccess(it)
    }
}
