/*
 * Produces a fresh MutableLiveData for menu item lists on each call; it holds no value until one
 * is set.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.MenuItem

internal object MenuItemListLiveDataFactory3 : () -> MutableLiveData<List<MenuItem>> {
    override fun invoke(): MutableLiveData<List<MenuItem>> = MutableLiveData()
}
