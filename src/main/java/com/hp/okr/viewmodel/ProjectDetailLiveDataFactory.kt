/*
 * Creates a new, empty MutableLiveData for project details on each call, so no holder is shared
 * between callers.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ProjectDetailInfo

internal object ProjectDetailLiveDataFactory : () -> MutableLiveData<ProjectDetailInfo> {
    override fun invoke(): MutableLiveData<ProjectDetailInfo> = MutableLiveData()
}
