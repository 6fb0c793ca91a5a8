/*
 * Declares a one-method callback that hands back nullable text.
 */
package com.hp.goalgo.repository.api

interface StringCallback {
    fun onResult(text: String?)
}
