/*
 * Handles a tap on a task link in an approval detail. It pulls a task id out of the detail's info
 * text, choosing the parsing rule by event type, then opens the task detail screen with that id. A
 * deleted task, an empty id or any parsing failure ends in a toast instead.
 */
package com.hp.approval.ui.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils

internal class TaskLinkClickHandler(private val type: String, private val eventType: String, private val fragment: ApprovalDetailFragment, private val list: List<*>, private val detail: ApprovalDetail) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        if (detail.taskStatus == -1) {// 任务已删除
            toast("任务已删除")
            return
        }
        try {
            // 信息内容
            val infoContent = detail.infoContent?.split("###")
            val taskId: String? = when {
                // The info text is split on "###". For these events the id is field 1, so
                // "a###42###b" gives "42".
                eventType.contains("task_relation") || eventType.contains("task_on") || eventType.contains(
                    "resource"
                ) || eventType.contains("task_assign") -> infoContent?.get(1)
                eventType.contains("dept_task") || eventType.contains("org_task") -> {
                    // Text containing "#f#" holds two parts. With a nonzero state, the id is field
                    // 1 of the first part. With state 0, it is the token after the first "_" in
                    // the second part.
                    if (detail.infoContent?.contains("#f#") == true) {
                        if (detail.state != 0) {
                            detail.infoContent?.split("#f#")?.get(0)?.split("###")?.get(1)
                        } else {
                            detail.infoContent?.split("#f#")?.get(1)?.split("_")?.get(1)
                        }
                    } else {
                        infoContent?.get(1)
                    }
                }
                else -> infoContent?.get(4)
            }
            if (!taskId.isNullOrEmpty()) {
                ApprovalSelector.openScanTaskDetail(fragment.requireActivity(), taskId.toLong())
            } else {
                toast("任务id为空！")
            }
        } catch (e: Exception) {
            Logger.e("显示查看详情错误: ${e.localizedMessage}")
            toast("任务id解析失败！")
        }
    }

    // Shows the message only while the fragment is attached
    private fun toast(message: String) {
        if (message.isNotEmpty() && fragment.activity != null) {
            ToastUtils.show(fragment.activity!!, message)
        }
    }
}
