/*
 * Ignores the send result and runs the given handler's onSuccess callback.
 */
package com.hp.okr.viewmodel

internal class RoomDataSuccessRelay(private val handler: TeamCombineDataHandler) : (Any?) -> Unit {
    override fun invoke(result: Any?) = handler.onSuccess()
}
