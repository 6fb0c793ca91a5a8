/*
 * Supplies a new, empty MutableLiveData holding a string list each time it is invoked.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object StringListLiveDataFactory : Function0<MutableLiveData<List<String>>> {
    override fun invoke(): MutableLiveData<List<String>> {
        return MutableLiveData()
    }
}
