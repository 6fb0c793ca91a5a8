/*
 * Wraps removeData as a no-argument action that only calls it.
 */
package com.hp.goalgo.ui.main.message

class RemoveDataAction(
    private val removeData: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        removeData()
    }
}
