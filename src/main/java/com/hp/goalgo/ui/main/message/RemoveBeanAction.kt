/*
 * Binds one bean to a per-bean removal callback so it can run as a no-argument action.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class RemoveBeanAction(
    private val removeItem: (PendingBean2) -> Unit,
    private val bean: PendingBean2,
) : () -> Unit {


    override fun invoke() {
        removeItem(bean)
    }
}
