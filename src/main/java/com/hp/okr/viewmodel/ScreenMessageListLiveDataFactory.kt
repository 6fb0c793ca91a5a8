/*
 * Builds a fresh, empty MutableLiveData for screen message lists on each call, so every caller
 * owns a distinct holder.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.ScreenMessageBean

internal object ScreenMessageListLiveDataFactory : () -> MutableLiveData<List<ScreenMessageBean>> {
    override fun invoke(): MutableLiveData<List<ScreenMessageBean>> = MutableLiveData()
}
