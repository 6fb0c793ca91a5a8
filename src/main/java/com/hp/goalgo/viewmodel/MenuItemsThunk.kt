package com.hp.goalgo.viewmodel

/**
 * Invoker that hands the menu list to the block
 */
private inline fun <T> MenuItemsThunk(
    crossinline block: (ArrayList<T>) -> Unit,
    menuItems: ArrayList<T>
) = object : Function1<Unit?, Unit> {
    // The argument is ignored. Block receives the menuItems supplied when this was built.
    override fun invoke(u: Unit?) {
        block(menuItems)
    }
}
