/*
 * Acts on a loaded priority configuration according to its setType. With 1, it takes the level
 * from the on-screen LevelNumberView. With 0, it first loads the user's authorities, then builds a
 * TaskPriorityFragment dialog, wires its result, star-change and ready listeners, and shows it. A
 * null config or any other setType does nothing.
 */
package com.hp.task.report

import androidx.appcompat.widget.AppCompatEditText
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.report.CreateTaskFragment.Companion.applyPriorityConfig
import com.hp.task.report.CreateTaskFragment.Companion.peekCompanyId
import com.hp.task.report.CreateTaskFragment.Companion.peekCreateType
import com.hp.task.report.CreateTaskFragment.Companion.peekPresenter
import com.hp.task.report.CreateTaskFragment.Companion.peekPriorityFragment
import com.hp.task.report.CreateTaskFragment.Companion.peekTaskDetail
import com.hp.task.report.CreateTaskFragment.Companion.setPriorityFragment
import com.hp.task.report.CreateTaskFragment.Companion.updateLevelFromSaved
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.ToSettingStarModel
import com.hp.task.ui.views.LevelNumberView
import com.hp.task.ui.views.StarView

/**
 * paramTypeId and paramType go into the dialog's model and are passed again to
 * applyPriorityConfig, so reapplying uses the same parameters.
 */
class PriorityConfigHandler(
    private val taskFragment: CreateTaskFragment,
    private val paramTypeId: Long?,
    private val paramType: Int?
) : (TaskPriorityConfig?) -> Unit {
    override fun invoke(priorityConfig: TaskPriorityConfig?) {
        when (priorityConfig?.setType) {
            1 -> {
                val priority = taskFragment.requireView().findViewById<LevelNumberView>(R.id.numberView)
                // A level of 0 becomes 1, while 3 stays 3.
                val starNumber = priority.starNumber
                // A zero level falls back to level 1
                updateLevelFromSaved(taskFragment, 1, starNumber.takeIf { it != 0 } ?: 1)
            }
            0 -> {
                // The dialog is built only after authorities load. hasEditPower decides whether it
                // allows editing, and paramType == 0 supplies the flag before it.
                peekPresenter(taskFragment).loadUserAuthorities(peekCompanyId(taskFragment)) { hasEditPower ->
                    setPriorityFragment(taskFragment, TaskPriorityFragment.newInstance(ToSettingStarModel(
                        taskFragment.requireView().findViewById<AppCompatEditText>(R.id.etTaskTitle).text.toString(),
                        taskFragment.requireView().findViewById<StarView>(R.id.starView).starNumber,
                        peekCompanyId(taskFragment),
                        paramTypeId,
                        paramType,
                        peekTaskDetail(taskFragment).id
                    ), paramType == 0, hasEditPower))
                    // peekPriorityFragment returns the dialog stored just above, so
                    // setPriorityFragment must run first. Unless createType is 2 and the result is
                    // a request, the level is updated locally only. Otherwise the star is saved
                    // with updateTaskStar first, and the level updates only in the success
                    // callback.
                    peekPriorityFragment(taskFragment).setOnResultListener { starNum, isRequest ->
                        if (peekCreateType(taskFragment) != 2 || !isRequest) {
                            updateLevelFromSaved(taskFragment, 0, starNum)
                            return@setOnResultListener
                        }
                        peekPresenter(taskFragment).updateTaskStar(peekTaskDetail(taskFragment).id, null, starNum) {
                            taskFragment.showMessage(taskFragment.getStringRes(R.string.modify_success))
                            updateLevelFromSaved(taskFragment, 0, starNum)
                        }
                    }
                    // Star changes made inside the dialog are saved at once for the given taskId.
                    // They reapply the priority config instead of updating the level.
                    peekPriorityFragment(taskFragment).setOnStarChangedListener { taskId, starNumber ->
                        peekPresenter(taskFragment).updateTaskStar(taskId, null, starNumber) {
                            taskFragment.showMessage(taskFragment.getStringRes(R.string.modify_success))
                            applyPriorityConfig(taskFragment, paramTypeId, paramType)
                        }
                    }
                    // The config is applied again once the dialog reports it is ready.
                    peekPriorityFragment(taskFragment).setOnReadyListener {
                        applyPriorityConfig(taskFragment, paramTypeId, paramType)
                    }
                    // All three listeners are attached before the dialog is shown, so none of its
                    // callbacks can be missed.
                    peekPriorityFragment(taskFragment).showDialog(taskFragment.childFragmentManager)
                }
            }
        }
    }
}
