/*
 * Singleton factory returning a new, empty MutableLiveData of menu items on every call.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.goalgo.model.entity.MenuItem

internal object MenuLiveDataFactory2 : Function0<MutableLiveData<List<MenuItem>>> {
    override fun invoke(): MutableLiveData<List<MenuItem>> = MutableLiveData()
}
