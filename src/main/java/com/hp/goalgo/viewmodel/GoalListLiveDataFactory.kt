/*
 * Creates a new, empty MutableLiveData for CardsTitleBean2 lists on each call, so no two calls
 * share one holder.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.goalgo.model.entity.CardsTitleBean2

private object GoalListLiveDataFactory : () -> MutableLiveData<List<CardsTitleBean2>> {
    override fun invoke(): MutableLiveData<List<CardsTitleBean2>> = MutableLiveData()
}
