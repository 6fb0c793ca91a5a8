/*
 * Describes one action item whose icon and label follow its type and current flags. itemType is
 * fixed at construction and picks the action, while isVisible, isEnabled and isChecked can be
 * changed directly or through setItemBg. iconRes and textRes start null and are only filled by
 * setItemBg, so call it after creating an item and after each flag change before reading them.
 */
package com.hp.task.model.entity

import com.hp.task.R

/**
 * isVisible starts false, so a new item counts as hidden until the flag is set or
 * setItemBg(visible = true) is called.
 */
class DetailBottomItem(
    /**
     * 控件样式
     */
    val itemType: Int,

    /**
     * 控件显示隐藏
     */
    var isVisible: Boolean = false,

    /**
     * 控件模式
     */
    var isEnabled: Boolean = true,

    /**
     * 控件状态（已关注，已完成，其他状态）
     */
    var isChecked: Boolean = false,

    /**
     * 控件icon
     */
    var iconRes: Int? = null,

    /**
     * 控件name
     */
    var textRes: Int? = null
) {

    /**
     * Copies each non-null argument into its flag first and keeps the rest, then picks resources
     * from itemType; for example setItemBg(checked = true) on an ITEM_FOLLOW item leaves
     * visibility and enablement as they were and switches to the followed icon and text.
     */
    fun setItemBg(visible: Boolean? = null, enabled: Boolean? = null, checked: Boolean? = null) {
        visible?.let { isVisible = it }
        enabled?.let { isEnabled = it }
        checked?.let { isChecked = it }
        // Only the follow, more, finish and freeze types read isChecked; the others always get the
        // same pair, and a type matching no constant leaves iconRes and textRes unchanged.
        when (itemType) {
            ITEM_FOLLOW -> {
                if (isChecked) {
                    iconRes = R.drawable.task_ic_task_attentioned
                    textRes = R.string.followed
                } else {
                    iconRes = R.drawable.task_ic_task_attention
                    textRes = R.string.follow
                }
            }

            ITEM_START -> {
                textRes = R.string.start
                iconRes = R.drawable.task_ic_task_start
            }

            ITEM_EDIT -> {
                iconRes = R.drawable.task_ic_edit
                textRes = R.string.edit
            }

            ITEM_ADD_CHILD -> {
                iconRes = R.drawable.task_ic_task_new_sub_task
                textRes = R.string.task_child
            }

            ITEM_ASSIGN -> {
                iconRes = R.drawable.task_ic_assign
                textRes = R.string.assign
            }

            // Checked gives the more label with the plain icon, unchecked gives the reduce label
            // with the close icon.
            ITEM_MORE -> {
                if (isChecked) {
                    iconRes = R.drawable.task_ic_more_btn
                    textRes = R.string.more
                } else {
                    iconRes = R.drawable.task_ic_more_btn_close
                    textRes = R.string.reduce
                }
            }

            ITEM_TRANSLATE -> {
                iconRes = R.drawable.task_ic_translate
                textRes = R.string.task_translate
            }

            // Checked stands for an already completed task, so the label then offers to cancel
            // completion.
            ITEM_FINISH -> {
                if (isChecked) {
                    iconRes = R.drawable.task_ic_task_complete_over
                    textRes = R.string.task_cancel_completed
                } else {
                    iconRes = R.drawable.task_ic_task_complete_normal
                    textRes = R.string.finish
                }
            }

            ITEM_URGENT -> {
                textRes = R.string.task_urgent
                iconRes = R.drawable.task_ic_task_urgent
            }

            // Both states share one icon; only the label switches, to unfreeze when checked and to
            // freeze otherwise.
            ITEM_FREEZE_THAW -> {
                if (isChecked) {
                    iconRes = R.drawable.task_ic_thaw
                    textRes = R.string.task_unfreeze
                } else {
                    iconRes = R.drawable.task_ic_thaw
                    textRes = R.string.task_freeze
                }
            }

            ITEM_SHARE -> {
                iconRes = R.drawable.ic_share_gray
                textRes = R.string.share
            }

            ITEM_ARCHIVE -> {
                iconRes = R.drawable.task_ic_archive
                textRes = R.string.archive
            }

            ITEM_DELETE -> {
                iconRes = R.drawable.task_ic_delete
                textRes = R.string.label_delete
            }

            ITEM_NOTIFY -> {
                iconRes = R.drawable.ic_create_task_clock_notify
                textRes = R.string.label_notify
            }

        }
    }

    /**
     * The values are distinct codes rather than positions: the rest cover 0 through 12 with no
     * gaps, while ITEM_FINISH alone is 101.
     */
    companion object {
        const val ITEM_EDIT = 2

        const val ITEM_ADD_CHILD = 3

        const val ITEM_ASSIGN = 4

        const val ITEM_MORE = 5

        // 待完成状态：完成 已完成状态：撤销完成
        const val ITEM_FINISH = 101

        const val ITEM_TRANSLATE = 6

        const val ITEM_URGENT = 7

        // 冻结、解冻
        const val ITEM_FREEZE_THAW = 9

        const val ITEM_SHARE = 8

        const val ITEM_ARCHIVE = 10

        const val ITEM_DELETE = 11

        // 关注/取消关注
        const val ITEM_FOLLOW = 0

        const val ITEM_START = 1

        const val ITEM_NOTIFY = 12

    }
}
