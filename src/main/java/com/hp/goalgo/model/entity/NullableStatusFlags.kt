/*
 * Reads three private nullable Ints, and each check compares by equality, so a null field yields
 * false.
 */
package com.hp.goalgo.model.entity

class NullableStatusFlags {
    private var statusCode: Int? = null
    private var rawValue: Int? = null
    private var mode: Int? = null

    fun getRawValue(): Int? = rawValue

    fun isStatusCodeZero(): Boolean = statusCode == 0

    fun isModeOne(): Boolean = mode == 1

}
