/*
 * Normalises a trigger key by trimming it and mapping the full-width at sign; null stays null.
 */
package com.hp.common.util2

/**
 * 描述: 输入框触发键（如 @）的比较：全角与半角视为同一个键
 */
object ReactKeyUtils {
    fun toMatchKey(key: String?): String? = key?.trim()?.replace('＠', '@')
}
