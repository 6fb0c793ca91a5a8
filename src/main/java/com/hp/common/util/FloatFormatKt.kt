/*
 * Prints whole floats without decimals: 3.0f gives "3", while 2.5f stays "2.5".
 */
package com.hp.common.util

fun Float.formatFloat(): String {
    return this.toInt().let { truncated ->
        if (truncated.toFloat() == this) truncated.toString() else this.toString()
    }
}
