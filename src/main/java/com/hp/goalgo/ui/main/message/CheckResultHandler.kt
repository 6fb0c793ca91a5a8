/*
 * Acts on a check result: 0 lets the flow continue through next.
 */
package com.hp.goalgo.ui.main.message

import com.hp.goalgo.model.entity.PendingBean2

class CheckResultHandler(
    val binder: PendingItemBinder,
    val next: () -> Unit,
    val bean: PendingBean2,
    val removeInValid: () -> Unit
) : (Int?) -> Unit {

    override fun invoke(result: Int?) {
        // Any other value, null included, asks the binder to confirm removal, ending in
        // removeInValid.
        if (result == 0)next.invoke()
        else PendingItemBinder.confirmAndRemove(binder, bean, InvalidRemoveAction(this))
    }
}
