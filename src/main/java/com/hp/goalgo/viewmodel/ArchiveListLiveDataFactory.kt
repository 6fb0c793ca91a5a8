/*
 * Creates a new, empty MutableLiveData for archive model lists each time it is invoked.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ArchiveModel

private object ArchiveListLiveDataFactory : () -> MutableLiveData<List<ArchiveModel>> {
    override fun invoke(): MutableLiveData<List<ArchiveModel>> = MutableLiveData()
}
