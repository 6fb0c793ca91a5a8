package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.okr.model.entity.FocusPeopleItem

/**
 * Each call builds a new instance, so no two callers share one.
 */
internal object FocusPeopleListFactory : () -> u<List<FocusPeopleItem>> {
    override fun invoke(): u<List<FocusPeopleItem>> {
        return u()
    }
}
