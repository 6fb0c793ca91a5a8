/*
 * Runs function and returns null for a null or empty list, and otherwise returns the list.
 */
package com.hp.core.util

inline fun <E> List<E>?.ifEmpty(function: () -> Unit): List<E>? {
    return this.let {
        if (it == null || it.isEmpty()) {
            function()
            null
        } else this
    }
}
