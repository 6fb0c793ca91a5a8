/*
 * A process-wide object holding two mutable counters and two constant delay values.
 */
package com.hp.core.util

object AppSettings {
    var retryCount: Int = 0
    var lastUpdate: Long = 0

    val longDelay = 2000L
    val shortDelay = 1000L
}
