/*
 * Maps tab positions to four fixed tab keys, titles and lazily built pages. Because the keys are
 * listed in key order, a position equals its key. Pages are cached in a map, so getFragment and
 * callbackOf share the same instance, and each page is created on its first request.
 */
package com.hp.task.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hp.task.R
import com.hp.task.report.TaskCheckFragment
import com.hp.task.ui.fragment.taskdetail.TaskDetailDynamicFragment
import com.hp.task.ui.fragment.taskdetail.TaskDetailFragment
import com.hp.task.ui.fragment.taskdetail.TaskRemarkFragment
import com.hp.task.ui.fragment.taskdetail.support.BottomBarCallback

/**
 * 任务详情的页签：0 动态，1 详情，2 备注，3 检查项。每个页签的页面只创建一次。
 */
class TabConfig(private val activity: FragmentActivity, private val taskId: Long?) {

    val keys: List<Int> = listOf(TAB_DYNAMIC, TAB_DETAIL, TAB_REMARK, TAB_CHECK)

    private val titles = mapOf(
        TAB_DYNAMIC to R.string.task_tab_dynamic,
        TAB_DETAIL to R.string.detail,
        TAB_REMARK to R.string.remark,
        TAB_CHECK to R.string.task_tab_check
    )

    private val fragments = mutableMapOf<Int, Fragment>()

    /** 默认打开的页签（key），未知的 key 打开详情 */
    var defaultTab: Int = TAB_DETAIL
        private set

    fun setDefaultTab(tab: Int) {
        // Example: a request for key 7 opens the detail tab instead.
        defaultTab = if (tab in keys) tab else TAB_DETAIL
    }

    fun getDefaultIndex(): Int = keys.indexOf(defaultTab)

    fun getTabCount(): Int = keys.size

    /**
     * Positions outside 0..3 throw, because the keys cover only four tabs.
     */
    fun getTitle(index: Int): String = activity.getString(titles.getValue(keys[index]))

    fun getFragment(position: Int): Fragment = fragmentOf(keys[position])

    /** 页签页面自己处理底栏按钮时返回它，否则为 null */
    fun callbackOf(key: Int): BottomBarCallback? = fragmentOf(key) as? BottomBarCallback

    /**
     * The detail tab is built without the task id; the other pages receive it.
     */
    private fun fragmentOf(key: Int): Fragment = fragments.getOrPut(key) {
        when (key) {
            TAB_DYNAMIC -> TaskDetailDynamicFragment.newInstance(taskId)
            TAB_REMARK -> TaskRemarkFragment.newInstance(taskId)
            TAB_CHECK -> TaskCheckFragment.newInstance(taskId)
            else -> TaskDetailFragment()
        }
    }

    companion object {
        const val TAB_DYNAMIC = 0
        const val TAB_DETAIL = 1
        const val TAB_REMARK = 2
        const val TAB_CHECK = 3
    }
}
