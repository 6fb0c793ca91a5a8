/*
 * Keeps eight bottom-bar buttons whose visible, enabled and checked states are set through the
 * setters. It assembles the visible row on request and inserts an extra button 5 when there are
 * too many.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.DetailBottomItem

/**
 * 任务详情页签的底栏按钮（类型即 DetailBottomItem 的文字）：2 编辑，3 子任务，4 协办，6 转办，9 冻结/解冻，10 归档，
 * 11 删除，12 提醒，5 更多。
 * 超过六个可见按钮时第六个位置放“更多”；收起时只显示前五个加“更多”。
 */
class TaskDetailBottomConfig {
    // 提醒（12）和子任务（3）没有对应的按钮代码（OperatorDetailHelper 只按代码 2/19/5/6/9/10 设置），一直显示
    private val items = listOf(12, 2, 3, 4, 6, 9, 10, 11).map {
        // Only types 12 and 3 start visible; the rest appear once a setter turns them on.
        DetailBottomItem(it).apply { setItemBg(visible = it == 12 || it == 3) }
    }

    /** 是否收起（只显示一行） */
    var isExpanded: Boolean = true
        private set

    /**
     * Throws if the type is not one of the eight buttons.
     */
    private fun item(type: Int) = items.first { it.itemType == type }

    /** 1 收起，0 展开，-1 切换，其他保持 */
    fun getVisibleItems(state: Int): MutableList<DetailBottomItem> {
        // Each call first updates isExpanded from state, and later calls reuse that value.
        isExpanded = when (state) {
            1 -> true
            0 -> false
            -1 -> !isExpanded
            else -> isExpanded
        }
        // Example: with all eight visible, inserting button 5 at index 5 gives nine entries, and
        // its checked flag mirrors isExpanded. When isExpanded is true only the first six remain:
        // five buttons plus button 5.
        var visible = items.filter { it.isVisible }.toMutableList()
        if (visible.size > 6) {
            visible.add(5, DetailBottomItem(5).apply { setItemBg(visible = true, checked = isExpanded) })
            if (isExpanded) {
                visible = visible.subList(0, 6).toMutableList()
            }
        }
        return visible
    }

    /** 归档、冻结或审批中的任务不能删除和设提醒 */
    fun setOperable(operable: Boolean) {
        item(11).setItemBg(enabled = operable)
        item(12).setItemBg(enabled = operable)
    }

    fun setApproveVisible(visible: Boolean) = item(2).setItemBg(visible = visible)

    fun setApproveEnabled(enabled: Boolean) = item(2).setItemBg(enabled = enabled)

    fun setCancelVisible(visible: Boolean) = item(11).setItemBg(visible = visible)

    fun setNotifyVisible(visible: Boolean) = item(4).setItemBg(visible = visible)

    fun setHideVisible(visible: Boolean) = item(6).setItemBg(visible = visible)

    fun setInfoVisible(visible: Boolean) = item(10).setItemBg(visible = visible)

    /** 冻结/解冻按钮（按钮代码 10），冻结的任务显示“解冻” */
    fun setDeleteVisible(visible: Boolean, frozen: Boolean) = item(9).setItemBg(visible = visible, checked = frozen)
}
