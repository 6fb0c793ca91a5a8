/*
 * A function object that accepts a nullable Int and ignores it.
 */
package com.hp.goalgo.ui.main

object TabIntegerDiscardCallback: (Int?) -> Unit{

    override fun invoke(p1: Int?) {

    }
}
