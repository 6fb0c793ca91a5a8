package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.SystemNotice

/**
 * Returns a new MutableLiveData on every call, and no instance is cached.
 */
internal object SystemNoticeListSupplier : Function0<MutableLiveData<List<SystemNotice>>> {
    override fun invoke(): MutableLiveData<List<SystemNotice>> = MutableLiveData()
}
