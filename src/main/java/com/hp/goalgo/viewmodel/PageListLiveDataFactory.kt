/*
 * Creates a new, empty MutableLiveData of untyped lists each time it is invoked.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.MutableLiveData

private object PageListLiveDataFactory : () -> MutableLiveData<List<Any>> {
    override fun invoke(): MutableLiveData<List<Any>> = MutableLiveData()
}
