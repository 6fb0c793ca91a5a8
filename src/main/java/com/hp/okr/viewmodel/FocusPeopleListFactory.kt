/*
 * A singleton function object that returns a new MutableLiveData, with no value set, on every
 * call.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.FocusPeopleItem

internal object FocusPeopleListFactory : () -> MutableLiveData<List<FocusPeopleItem>> {
    override fun invoke(): MutableLiveData<List<FocusPeopleItem>> {
        return MutableLiveData()
    }
}
