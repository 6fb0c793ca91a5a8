/*
 * Holds integer report subtype constants; insert, equal to 0, is the only one.
 */
package com.hp.common.model.entity

object ReportSubType {
    const val insert = 0
}
