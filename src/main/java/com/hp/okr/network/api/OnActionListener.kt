/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package com.hp.okr.network.api

interface OnActionListener {

    fun onAction()
}
