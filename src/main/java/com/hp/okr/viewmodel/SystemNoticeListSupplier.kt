package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.okr.model.entity.SystemNotice

/**
 * Returns a new u on every call, and no instance is cached.
 */
internal object SystemNoticeListSupplier : Function0<u<List<SystemNotice>>> {
    override fun invoke(): u<List<SystemNotice>> = u()
}
