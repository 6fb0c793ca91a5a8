/*
 * Accepts any error and does nothing with it, serving as an error callback.
 */
package com.hp.okr.ui.im

object ErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}
