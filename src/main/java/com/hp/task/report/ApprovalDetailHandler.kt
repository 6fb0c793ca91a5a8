/*
 * Reacts to a loaded TaskDetail once an approval finishes. It shows the detail's response message,
 * then maps approvalState to a transfer flag and an approval type. From there it opens task
 * creation or task transfer through Navigator, or finishes the fragment at once. The Navigator
 * paths finish with RESULT_OK and call triggerSendEvent only inside their callbacks, so the
 * fragment stays open until the navigator reports back.
 */
package com.hp.task.report

import com.hp.task.report.CreateTaskFragment.Companion.peekActivity
import com.hp.task.report.CreateTaskFragment.Companion.triggerSendEvent
import com.hp.task.report.CreateTaskFragment.Companion.peekLiableUser
import com.hp.task.report.CreateTaskFragment.Companion.peekExecutor
import android.app.Activity
import com.hp.core.util.finish
import com.hp.core.util2.ToastUtils
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TransferTaskResult

/**
 * A null detail is ignored entirely: no toast, no navigation, no finish.
 */
class ApprovalDetailHandler(private val taskFragment: CreateTaskFragment) : (TaskDetail?) -> Unit {
    override fun invoke(detail: TaskDetail?) {
        detail?.let {
            // The toast is skipped when the message is empty or the fragment is no longer attached
            // to an activity.
            if (!it.responseMsg.isNullOrEmpty() && taskFragment.activity != null) {
                ToastUtils.showToast(taskFragment.activity!!, it.responseMsg!!)
            }
            // The approval state selects whether the task is transferred and which approval type is used
            val isTransfer: Boolean
            // Type -1 marks an unmapped state. For example, approvalState 8 gives isTransfer=true
            // and type=1, which leads to a transfer aimed at the executor.
            val type: Int
            when (it.approvalState) {
                6 -> {
                    isTransfer = false
                    type = 0
                }
                7 -> {
                    isTransfer = false
                    type = 1
                }
                1 -> {
                    isTransfer = true
                    type = 0
                }
                8 -> {
                    isTransfer = true
                    type = 1
                }
                else -> {
                    isTransfer = false
                    type = -1
                }
            }
            // A missing approvalEventId or an unmapped state skips navigation. For example, state
            // 7 with a null approvalEventId goes straight to the plain finish below.
            if (it.approvalEventId != null && type != -1) {
                if (!isTransfer) {
                    Navigator.createTask(peekActivity(taskFragment), it, type) {
                        taskFragment.finish(Activity.RESULT_OK)
                        triggerSendEvent(taskFragment)
                    }
                } else {
                    val transfer = TransferTaskResult(it)
                    // Type 0 takes the transfer target from the liable user and type 1 from the
                    // executor. If that user is null, both fields stay null.
                    if (type == 0) {
                        transfer.transferUserId = peekLiableUser(taskFragment)?.userId
                        transfer.transferUserName = peekLiableUser(taskFragment)?.username
                    } else {
                        transfer.transferUserId = peekExecutor(taskFragment)?.userId
                        transfer.transferUserName = peekExecutor(taskFragment)?.username
                    }
                    Navigator.transferTask(peekActivity(taskFragment), transfer, type) {
                        taskFragment.finish(Activity.RESULT_OK)
                        triggerSendEvent(taskFragment)
                    }
                }
            } else {
                // Calls finish() without the RESULT_OK code that the navigator callbacks pass.
                taskFragment.finish()
                triggerSendEvent(taskFragment)
            }
        }
    }
}
