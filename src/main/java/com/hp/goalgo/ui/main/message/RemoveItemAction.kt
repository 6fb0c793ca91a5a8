/*
 * Binds a removal function to one item so it can run later as a no-argument action.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class RemoveItemAction(
    private val removeItem: (PendingBean2) -> Unit,
    private val bean: PendingBean2
) : () -> Unit {
    override fun invoke() {
        removeItem(bean)
    }
}
