/*
 * Wraps a group as a header row that spans two columns and has item type 0.
 */
package com.hp.approval.model.entity

data class ApprovalEventItem(val bean: ApprovalEventBean) : MultiItem {

    override val itemSpanSize: Int
        get() = 2

    val groupId: Long? = bean.groupId
    val groupName: String? = bean.groupName
    /**
     * Zero when the event list is null.
     */
    val size: Int
        get() = bean.approvalEventModels?.size ?: 0

    override fun getItemType(): Int = 0
}
