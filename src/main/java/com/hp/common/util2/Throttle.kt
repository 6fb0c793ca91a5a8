/*
 * Rate-limits an action: isThrottled returns false and restarts the interval once more than
 * intervalMillis has passed, otherwise it returns true.
 */
package com.hp.common.util2

class Throttle(private val intervalMillis: Long) {

    private var lastTimeMillis: Long = 0

    fun isThrottled(): Boolean {
        return if (System.currentTimeMillis() - lastTimeMillis > intervalMillis) {
            lastTimeMillis = System.currentTimeMillis()
            false
        } else {
            true
        }
    }
}
