/*
 * Passes a page of LikeListBean2 items to the wrapped success callback unchanged, including when
 * the page is null.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.LikeListBean2

private class GoalProjectResultForwarder(private val onSuccess: (ListPageBean<LikeListBean2>?) -> Unit) : (ListPageBean<LikeListBean2>?) -> Unit {
    override fun invoke(value: ListPageBean<LikeListBean2>?) {
        onSuccess(value)
    }
}
