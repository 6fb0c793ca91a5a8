package com.hp.okr.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ChatMember

/**
 * Each call returns a new, separate MutableLiveData, never a shared one.
 */
internal object ChatMemberLiveDataFactory : () -> MutableLiveData<MutableList<ChatMember>> {
    override fun invoke(): MutableLiveData<MutableList<ChatMember>> = MutableLiveData()
}
