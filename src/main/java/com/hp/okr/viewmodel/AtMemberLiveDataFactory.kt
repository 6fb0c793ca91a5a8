package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.AtMemberInfo

/**
 * Each call returns a new, separate MutableLiveData, never a shared one.
 */
internal object AtMemberLiveDataFactory : () -> MutableLiveData<MutableList<AtMemberInfo>> {
    override fun invoke(): MutableLiveData<MutableList<AtMemberInfo>> = MutableLiveData()
}
