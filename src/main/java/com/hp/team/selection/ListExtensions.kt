/*
 * Removes every element after the given index from a mutable list.
 */
package com.hp.team.selection

/**
 * 移除指定索引之后的元素
 */
internal fun <E>MutableList<E>.removeToEnd(index: Int): Boolean {
    // Example: size 5, index 2 gives count 2, so positions 4 then 3 are removed; returns false
    // when nothing lies after index.
    val count: Int = size - index - 1
    if (count <= 0) {
        return false
    }
    for (i in 0 until count) removeAt(size - 1)
    return true
}
