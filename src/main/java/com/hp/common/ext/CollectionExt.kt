package com.hp.common.ext

/**
 * True for a null or empty collection.
 */
fun isEmptyList(list: Collection<*>?): Boolean = list.isNullOrEmpty()
