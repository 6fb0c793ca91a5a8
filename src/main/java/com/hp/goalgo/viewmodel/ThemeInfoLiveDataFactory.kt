/*
 * No-argument factory that returns the result of u<List<NamePair>>() every time it is called.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.NamePair

object ThemeInfoLiveDataFactory :()-> u<List<NamePair>> {
    override fun invoke()= u<List<NamePair>>()
}
