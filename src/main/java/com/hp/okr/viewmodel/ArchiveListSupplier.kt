package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ArchiveModel

/**
 * Each call constructs a fresh MutableLiveData rather than returning a stored one.
 */
internal object ArchiveListSupplier : Function0<MutableLiveData<List<ArchiveModel>>> {
    override fun invoke(): MutableLiveData<List<ArchiveModel>> = MutableLiveData()
}
