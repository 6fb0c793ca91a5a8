/*
 * Ignores the delete result and calls the ErrorHandler's removeData.
 */
package com.hp.goalgo.ui.main.message

class ReloadHandler(
    private val handler: ErrorHandler,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        handler.removeData()
    }

}
