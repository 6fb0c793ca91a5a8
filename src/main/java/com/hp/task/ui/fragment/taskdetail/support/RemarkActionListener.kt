/*
 * Declares eight no-argument remark actions as a BottomBarCallback, so implementers can be passed
 * to bottom-bar helpers.
 */
package com.hp.task.ui.fragment.taskdetail.support

interface RemarkActionListener : BottomBarCallback {
    fun onEditRelation()
    fun onDelete()
    fun onHide()
    fun onInfo()
    fun onNotify()
    fun onSubmit()
    fun onCancel()
    fun onShare()
}
