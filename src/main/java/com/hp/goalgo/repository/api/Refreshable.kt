/*
 * Declares a single no-argument refresh() hook that has no result, for classes to implement.
 */
package com.hp.goalgo.repository.api

interface Refreshable {
    fun refresh()
}
