/*
 * Process-wide single CurrentOrg; callers read and set its id in place.
 */
package com.hp.task.common.cache

/**
 * 当前选中的组织（进程内缓存）。id 为 null 表示未选择。
 */
object OrgCache {

    class CurrentOrg(var id: Long? = null)

    private val currentOrg = CurrentOrg()

    fun getCurrentOrg(): CurrentOrg = currentOrg
}
