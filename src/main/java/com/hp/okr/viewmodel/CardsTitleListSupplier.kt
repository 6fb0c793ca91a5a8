package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.okr.model.entity.CardsTitleBean

/**
 * Creates a separate u for each invocation instead of reusing one.
 */
internal object CardsTitleListSupplier : Function0<u<List<CardsTitleBean>>> {
    override fun invoke(): u<List<CardsTitleBean>> = u()
}
