/*
 * Builds a Function1 that ignores its Unit? argument and calls the block with the captured menu
 * list.
 */
package com.hp.goalgo.viewmodel

/**
 * Invoker for menu list
 */
private inline fun <T> MenuItemsBlockInvoker(
    crossinline block: (ArrayList<T>) -> Unit,
    menuItems: ArrayList<T>
) = object : Function1<Unit?, Unit> {
    override fun invoke(unused: Unit?) {
        block(menuItems)
    }
}
