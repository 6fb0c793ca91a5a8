/*
 * Declared as Long constants, so comparisons need a Long operand.
 */
package com.hp.common.constant

/**
 * 描述: @人员的类型：@所有人，@某一个人
 */
object AtType {
    const val atAll = 1L
    const val atAlonePerson = 2L
}
