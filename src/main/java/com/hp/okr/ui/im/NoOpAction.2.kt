/*
 * Accepts any value, including null, and does nothing with it.
 */
package com.hp.okr.ui.im

internal object NoOpAction : (Any?) -> Unit {
    override fun invoke(p1: Any?) = Unit
}
