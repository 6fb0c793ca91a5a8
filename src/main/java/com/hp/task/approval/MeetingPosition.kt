/*
 * Pairs a MeetingPage with an integer position, which defaults to zero.
 */
package com.hp.task.approval

import java.io.Serializable

data class MeetingPosition(var meetting: MeetingPage? = null, var position: Int? = 0) : Serializable {

    override fun toString(): String = "Meetting(meetting=$meetting, position=$position)"
}
