package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.CardsTitleBean

/**
 * Creates a separate MutableLiveData for each invocation instead of reusing one.
 */
internal object CardsTitleListSupplier : Function0<MutableLiveData<List<CardsTitleBean>>> {
    override fun invoke(): MutableLiveData<List<CardsTitleBean>> = MutableLiveData()
}
