/*
 * Builds a new u of menu item lists on every invocation.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.MenuItem
import kotlin.jvm.functions.Function0

internal object MenuLiveDataFactory : Function0<u<List<MenuItem>>> {
    override fun invoke(): u<List<MenuItem>> = u()
}
