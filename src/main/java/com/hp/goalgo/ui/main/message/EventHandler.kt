/*
 * Discards whatever result arrives and calls removeItem.
 */
package com.hp.goalgo.ui.main.message

class EventHandler(
    private val removeItem: () -> Unit,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        removeItem()
    }
}
