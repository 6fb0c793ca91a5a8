/*
 * No-argument factory that returns the result of u<List<Any>>() every time it is called.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u

object ObjectLiveDataFactory : () -> u<List<Any>> {
    override fun invoke() = u<List<Any>>()
}
