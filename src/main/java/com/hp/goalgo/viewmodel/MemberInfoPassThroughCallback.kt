/*
 * Forwards the received RainBowFartInfo2 to the wrapped onSuccess handler unchanged, passing a
 * null value through as null.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.RainBowFartInfo2

//直接回调即可
class MemberInfoPassThroughCallback(private val onSuccess:(RainBowFartInfo2?)->Unit) :(RainBowFartInfo2?)->Unit{
    override fun invoke(info: RainBowFartInfo2?) {
        onSuccess(info)
    }
}
