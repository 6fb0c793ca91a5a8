/*
 * Builds a fresh, empty MutableLiveData for manager info lists on each call, so every caller gets
 * its own holder.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.ManagerInfo

internal object ManagerInfoListLiveDataFactory : () -> MutableLiveData<List<ManagerInfo>> {
    override fun invoke(): MutableLiveData<List<ManagerInfo>> = MutableLiveData()
}
