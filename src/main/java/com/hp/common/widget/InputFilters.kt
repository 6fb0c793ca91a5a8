/*
 * Builds InputFilters that drop unwanted characters from typed or pasted text.
 */
package com.hp.common.widget

import android.text.InputFilter

/**
 * 描述: 输入过滤：名称只允许中文、字母、数字及常用符号，不允许换行和表情
 */
object InputFilters {
    private val allowed = Regex("[\\u4e00-\\u9fa5A-Za-z0-9 _\\-.,，。、()（）@#&]")

    /** 名称输入 */
    fun nameFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = (start until end).map { source[it] }.filter { allowed.matches(it.toString()) }
        // Returning null keeps the input unchanged; otherwise only the kept characters replace it,
        // e.g. "a\nb" becomes "ab".
        if (kept.size == end - start) null else kept.joinToString("")
    }

    /** 一般文字输入：去掉换行与表情（代理对） */
    fun create(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = (start until end).map { source[it] }.filter { it != '\n' && !Character.isSurrogate(it) }
        // Each half of a surrogate pair is dropped, so characters outside the basic plane, such as
        // most emoji, vanish whole.
        if (kept.size == end - start) null else kept.joinToString("")
    }
}
