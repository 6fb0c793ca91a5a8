/*
 * Each call creates and returns a separate new u of menu item lists.
 */
package com.hp.goalgo.viewmodel

import androidx.lifecycle.u
import com.hp.goalgo.model.entity.MenuItem
import kotlin.jvm.functions.Function0

internal object MenuLiveDataInitializer : Function0<u<List<MenuItem>>> {
    override fun invoke(): u<List<MenuItem>> {
        return u()
    }
}
