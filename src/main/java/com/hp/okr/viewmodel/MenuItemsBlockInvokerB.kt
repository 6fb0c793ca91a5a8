/*
 * Ignores its Unit argument and calls block with the menuItems list held since construction.
 */
package com.hp.okr.viewmodel

internal class MenuItemsBlockInvokerB(
    private val block: (ArrayList<Any?>) -> Unit,
    private val menuItems: ArrayList<Any?>
) : (Unit?) -> Unit {
    override fun invoke(it: Unit?) {
        block(menuItems)
    }
}
