/*
 * Accepts any value, null included, and does nothing with it.
 */
package com.hp.okr.viewmodel

internal object NoOpCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) = Unit
}
