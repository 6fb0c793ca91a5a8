/*
 * Creates a separate empty MutableLiveData for menu item lists per call, independent of the
 * holders from the other menu factories.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.MenuItem

internal object MenuItemListLiveDataFactory2 : () -> MutableLiveData<List<MenuItem>> {
    override fun invoke(): MutableLiveData<List<MenuItem>> = MutableLiveData()
}
