/*
 * No-argument factory that returns the result of u<List<TeamInfo>>() each time it is invoked.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.TeamInfo

object TeamInfoLiveDataFactory :()-> u<List<TeamInfo>> {
    override fun invoke()= u<List<TeamInfo>>()
}
