/*
 * Creates a new, empty MutableLiveData for invite lists on each call, so callers never share one
 * holder.
 */
package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.okr.model.entity.InviteInfo

internal object InviteListLiveDataFactory : () -> MutableLiveData<List<InviteInfo>> {
    override fun invoke(): MutableLiveData<List<InviteInfo>> = MutableLiveData()
}
