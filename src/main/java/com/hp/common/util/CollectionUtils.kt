/*
 * Null-safe emptiness checks in which a null collection or list counts as empty.
 */
package com.hp.common.util

object CollectionUtils {

    /** null 或没有元素 */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}

/** null 或没有元素 */
fun isNullOrEmpty(list: List<*>?): Boolean = list == null || list.isEmpty()
