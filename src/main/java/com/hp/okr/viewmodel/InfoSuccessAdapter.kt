/*
 * Forwards a possibly null RainBowFartInfo result unchanged to the wrapped success callback.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.RainBowFartInfo

internal class InfoSuccessAdapter(private val onSuccess: (RainBowFartInfo?) -> Unit) : (RainBowFartInfo?) -> Unit {
    override fun invoke(info: RainBowFartInfo?) {
        onSuccess(info)
    }
}
