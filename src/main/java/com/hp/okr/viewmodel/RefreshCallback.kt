/*
 * Ignores its argument and runs onRefresh if one was given; a null onRefresh makes it do nothing.
 */
package com.hp.okr.viewmodel

internal class RefreshCallback(
    private val onRefresh: (() -> Unit)?
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        onRefresh?.invoke()
    }
}
