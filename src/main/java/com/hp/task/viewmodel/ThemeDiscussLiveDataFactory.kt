package com.hp.task.viewmodel

import androidx.lifecycle.u
import com.hp.common.model.entity.ThemeDiscuss

object ThemeDiscussLiveDataFactory : Function0<u<List<ThemeDiscuss>>> {
    override fun invoke(): u<List<ThemeDiscuss>> {
        // Each call constructs a new instance; nothing is cached or shared.
        return u()
    }
}
