/*
 * Captures an item and a removal function. Each invoke passes that same item to the function.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class RemoveItemDeferred(
    private val removeItem: (PendingBean2) -> Unit,
    private val bean: PendingBean2
) : () -> Unit {
    override fun invoke() {
        removeItem(bean)
    }
}
