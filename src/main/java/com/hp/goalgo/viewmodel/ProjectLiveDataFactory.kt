/*
 * No-argument factory that returns the result of u<List<ScreenMessageBean2>>() every time it is
 * invoked.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.ScreenMessageBean2

object ProjectLiveDataFactory :()-> u<List<ScreenMessageBean2>> {
    override fun invoke()= u<List<ScreenMessageBean2>>()
}
