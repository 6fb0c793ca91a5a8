/*
 * Receives the two button clicks of the remark bottom bar that OperatorRemarkHelper builds.
 */
package com.hp.task.ui.fragment.taskdetail.support

internal interface RemarkListener : BottomBarCallback {
    fun onRelationClick()
    fun onRemarkClick()
}
