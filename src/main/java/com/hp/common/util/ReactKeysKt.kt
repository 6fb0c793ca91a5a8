package com.hp.common.util

/**
 * 输入框的触发键：每个字符是一个触发键（如 "@"）
 */
fun buildReactKeys(vararg keys: String): String = keys.joinToString("")
