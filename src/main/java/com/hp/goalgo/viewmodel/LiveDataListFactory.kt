/*
 * No-argument factory that returns the result of u<List<SystemNotice2>>() each time it is invoked.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.SystemNotice2

object LiveDataListFactory :()-> u<List<SystemNotice2>> {
    override fun invoke()= u<List<SystemNotice2>>()
}
