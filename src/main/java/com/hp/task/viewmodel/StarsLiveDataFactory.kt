package com.hp.task.viewmodel

import androidx.lifecycle.u
import com.hp.task.model.entity.StarsEntity

object StarsLiveDataFactory : Function0<u<MutableList<StarsEntity>>> {
    override fun invoke(): u<MutableList<StarsEntity>> {
        // Each call constructs a new instance; nothing is cached or shared.
        return u()
    }
}
