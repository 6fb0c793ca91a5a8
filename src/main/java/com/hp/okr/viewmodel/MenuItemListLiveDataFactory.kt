/*
 * Returns a new empty MutableLiveData for menu item lists on each invocation, with no value set
 * until posted.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.MenuItem

internal object MenuItemListLiveDataFactory : () -> MutableLiveData<List<MenuItem>> {
    override fun invoke(): MutableLiveData<List<MenuItem>> = MutableLiveData()
}
