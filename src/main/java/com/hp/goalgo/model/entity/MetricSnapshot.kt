/*
 * Exposes four read-only values with no backing fields or setters; only count is non-nullable.
 */
package com.hp.goalgo.model.entity

class MetricSnapshot {
    val lastTime: Long?
        get() = throw NullPointerException()
    val code: Int?
        get() = throw NullPointerException()
    val flag: Int?
        get() = throw NullPointerException()
    val count: Int
        get() = throw NullPointerException()
}
