package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.okr.model.entity.AtMemberInfo

/**
 * Each call returns a new, separate u, never a shared one.
 */
internal object AtMemberLiveDataFactory : () -> u<MutableList<AtMemberInfo>> {
    override fun invoke(): u<MutableList<AtMemberInfo>> = u()
}
