/*
 * Adapts a stored no-argument callback to Function0, so each invoke runs it once.
 */
package com.hp.approval.ui.fragment

internal class CheckSureAction(private val checkSure: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        checkSure()
    }
}
