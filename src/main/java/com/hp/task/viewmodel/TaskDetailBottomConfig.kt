package com.hp.task.viewmodel

import com.hp.task.model.entity.DetailBottomItem

/**
 * 任务详情页签的底栏按钮：12 关联，2 提交，3 信息，4 撤回，6 提醒，9 隐藏，10 删除，11 分享，5 更多。
 * 超过六个可见按钮时第六个位置放“更多”；收起时只显示前五个加“更多”。
 */
class TaskDetailBottomConfig {
    private val items = listOf(12, 2, 3, 4, 6, 9, 10, 11).map {
        DetailBottomItem(it).apply { setItemBg(visible = it == 11 || it == 12) }
    }

    /** 是否收起（只显示一行） */
    var isExpanded: Boolean = true
        private set

    private fun item(type: Int) = items.first { it.itemType == type }

    /** 1 收起，0 展开，-1 切换，其他保持 */
    fun getVisibleItems(state: Int): MutableList<DetailBottomItem> {
        isExpanded = when (state) {
            1 -> true
            0 -> false
            -1 -> !isExpanded
            else -> isExpanded
        }
        var visible = items.filter { it.isVisible }.toMutableList()
        if (visible.size > 6) {
            visible.add(5, DetailBottomItem(5).apply { setItemBg(visible = true, checked = isExpanded) })
            if (isExpanded) {
                visible = visible.subList(0, 6).toMutableList()
            }
        }
        return visible
    }

    /** 归档、冻结或审批中的任务不能分享和改关联 */
    fun setOperable(operable: Boolean) {
        item(11).setItemBg(enabled = operable)
        item(12).setItemBg(enabled = operable)
    }

    fun setApproveVisible(visible: Boolean) = item(2).setItemBg(visible = visible)

    fun setApproveEnabled(enabled: Boolean) = item(2).setItemBg(enabled = enabled)

    fun setCancelVisible(visible: Boolean) = item(4).setItemBg(visible = visible)

    fun setNotifyVisible(visible: Boolean) = item(6).setItemBg(visible = visible)

    fun setHideVisible(visible: Boolean) = item(9).setItemBg(visible = visible)

    fun setInfoVisible(visible: Boolean) = item(3).setItemBg(visible = visible)

    /** 冻结的任务不能删除 */
    fun setDeleteVisible(visible: Boolean, frozen: Boolean) = item(10).setItemBg(visible = visible, enabled = !frozen)
}
