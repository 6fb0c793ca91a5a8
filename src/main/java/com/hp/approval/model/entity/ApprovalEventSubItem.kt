/*
 * Wraps one approval event as a one-column cell of item type 1, copying its fields when it is
 * built.
 */
package com.hp.approval.model.entity

data class ApprovalEventSubItem(val event: ApprovalEvent) : MultiItem {

    override val itemSpanSize: Int
        get() = 1

    val id: Long? = event.id
    val eventName: String? = event.eventName
    /**
     * Read from the event on each access, unlike the fields copied at construction.
     */
    val iconRes: Int
        get() = event.logoResource
    val ascription: Long? = event.ascription
    val status: Int? = event.status
    val ascriptionType: Int? = event.ascriptionType
    val processId: String? = event.processId

    override fun getItemType(): Int = 1
}
