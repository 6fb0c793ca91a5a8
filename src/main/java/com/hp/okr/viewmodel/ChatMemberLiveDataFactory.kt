package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.common.model.entity.ChatMember

/**
 * Each call returns a new, separate u, never a shared one.
 */
internal object ChatMemberLiveDataFactory : () -> u<MutableList<ChatMember>> {
    override fun invoke(): u<MutableList<ChatMember>> = u()
}
