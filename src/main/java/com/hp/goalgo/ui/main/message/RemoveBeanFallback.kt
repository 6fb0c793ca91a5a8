/*
 * Binds one bean to a removal callback so it can run as a no-argument fallback.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class RemoveBeanFallback(
    private val removeItem: (PendingBean2) -> Unit,
    private val bean: PendingBean2,
) : () -> Unit {

    override fun invoke() {
        removeItem(bean)
    }
}
