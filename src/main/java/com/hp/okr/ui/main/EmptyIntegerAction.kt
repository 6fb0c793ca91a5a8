/*
 * A private singleton function that takes a nullable Int and ignores it.
 */
package com.hp.okr.ui.main

private object EmptyIntegerAction : (Int?) -> Unit {
    override fun invoke(value: Int?) {
    }
}
