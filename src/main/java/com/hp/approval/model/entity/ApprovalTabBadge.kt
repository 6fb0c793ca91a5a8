/*
 * Badge counts for the approval tabs, which can also be built from an ApprovalMainTabBadge.
 */
package com.hp.approval.model.entity

data class ApprovalTabBadge (
    //待审批
    var waitApproval: Int = 0,
    //待开始
    var waitStart: Int = 0,
    //@我
    var noticeMe: Int = 0,
    //我发起
    var mine: Int = 0,
    //我审批
    var approvaled: Int = 0
) {
    /**
     * Copies only waitApproval and unReadNoticeNum into waitApproval and noticeMe; the other
     * counts become zero.
     */
    constructor(tabBadge: ApprovalMainTabBadge) : this(tabBadge.waitApproval, 0, tabBadge.unReadNoticeNum, 0, 0)
}
