/*
 * Wraps an integer value, -1 by default, that can only be read.
 */
package com.hp.core.rxbus

open class Priority(private var value: Int = -1) {
    fun getValue(): Int {
        return value
    }
}
