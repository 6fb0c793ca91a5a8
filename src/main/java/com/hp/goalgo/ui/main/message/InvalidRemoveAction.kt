/*
 * Calls the removeInValid callback of the CheckResultHandler it was built with.
 */
package com.hp.goalgo.ui.main.message

class InvalidRemoveAction(
    private val handler: CheckResultHandler,
) : () -> Unit {
    override fun invoke() {
        handler.removeInValid()
    }
}
