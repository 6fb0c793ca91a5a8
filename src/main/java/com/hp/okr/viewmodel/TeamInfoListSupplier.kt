package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.TeamInfo

/**
 * Every call yields a new MutableLiveData, and nothing is stored in this object.
 */
internal object TeamInfoListSupplier : Function0<MutableLiveData<List<TeamInfo>>> {
    override fun invoke(): MutableLiveData<List<TeamInfo>> = MutableLiveData()
}
