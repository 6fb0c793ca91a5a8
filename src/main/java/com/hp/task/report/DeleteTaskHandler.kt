/*
 * Deletes the fragment's current task through the presenter. After the removal callback fires, it
 * posts a "DELETE" ObjectHolder and an empty OptionalHolder on RxBus. It then closes the activity
 * with a success toast.
 */
package com.hp.task.report

import com.hp.task.report.CreateTaskFragment.Companion.peekPresenter
import com.hp.task.report.CreateTaskFragment.Companion.peekTaskDetail
import com.hp.task.report.CreateTaskFragment.Companion.peekActivity
import com.hp.common.event.ObjectHolder
import com.hp.common.event.OptionalHolder
import com.hp.core.rxbus.RxBus
import com.hp.core.util.toastFinish
import com.hp.task.R

class DeleteTaskHandler(private val taskFragment: CreateTaskFragment) : () -> Unit {
    override fun invoke() {
        // The two events and the finish run only if the presenter invokes this callback.
        peekPresenter(taskFragment).removeTask(peekTaskDetail(taskFragment).id) {
            RxBus.getInstance().post(ObjectHolder("DELETE"))
            RxBus.getInstance().post(OptionalHolder())
            peekActivity(taskFragment).toastFinish(R.string.operate_success)
        }
    }
}
