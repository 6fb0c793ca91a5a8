package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.okr.model.entity.TeamInfo

/**
 * Every call yields a new u, and nothing is stored in this object.
 */
internal object TeamInfoListSupplier : Function0<u<List<TeamInfo>>> {
    override fun invoke(): u<List<TeamInfo>> = u()
}
