/*
 * Ignores the delete result and calls the action's removeItem.
 */
package com.hp.goalgo.ui.main.message

class DeleteDoneHandler(
    private val action: DeleteTaskAction,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        action.removeItem()
    }
}
