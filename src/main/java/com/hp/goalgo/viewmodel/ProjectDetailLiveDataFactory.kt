/*
 * Creates a new, empty MutableLiveData for ProjectDetailInfo on each call; it holds no value until
 * one is set.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ProjectDetailInfo

private object ProjectDetailLiveDataFactory : () -> MutableLiveData<ProjectDetailInfo> {
    override fun invoke(): MutableLiveData<ProjectDetailInfo> = MutableLiveData()
}
