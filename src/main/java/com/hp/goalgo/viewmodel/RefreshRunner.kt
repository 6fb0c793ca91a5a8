/*
 * Triggers the optional refresh callback whatever value arrives; if the callback is null, the call
 * does nothing.
 */
package com.hp.goalgo.viewmodel

private class RefreshRunner(private val onRefresh: (() -> Unit)?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onRefresh?.invoke()
    }
}
