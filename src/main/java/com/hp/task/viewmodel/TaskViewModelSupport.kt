/*
 * Supplies empty `MutableLiveData` holders and function-typed callbacks for the task view model.
 * Each factory object is a no-argument function that creates a new `MutableLiveData` with no value
 * set. The callback classes are function types that hand their input to the lambda given at
 * construction. The notifier classes drop whatever result they receive and only signal success.
 * `TeamSelectCallback` is the one callback that picks a single team out of a list before passing
 * it on.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.core.util.ListPageBean
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.task.model.entity.AssignHistoryRecord
import com.hp.task.model.entity.HistoryMemberInfo
import com.hp.task.model.entity.MonitorMainInfo
import com.hp.task.model.entity.TaskFormItem
import com.hp.task.model.entity.TaskIdAndUser
import com.hp.task.model.entity.TaskItemX
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.model.entity.TaskTransferRecord
import com.hp.task.model.entity.TeamModel

/**
 * Live data factories and callbacks used by the task view model.
 */
private object TaskViewModelSupport {
    /**
     * Each call makes a new holder with no value, so observers get nothing until a value is
     * posted. Callers that need a shared holder must keep the instance they get.
     */
    data object ChatMemberLiveDataFactory : () -> MutableLiveData<MutableList<ChatMember>> {
        override fun invoke(): MutableLiveData<MutableList<ChatMember>> = MutableLiveData()
    }

    data object TaskItemResourceLiveDataFactory : () -> MutableLiveData<ListPageBean<TaskItemX>> {
        override fun invoke(): MutableLiveData<ListPageBean<TaskItemX>> = MutableLiveData()
    }

    data object TaskFormItemMapLiveDataFactory : () -> MutableLiveData<Map<Long, List<TaskFormItem>>> {
        override fun invoke(): MutableLiveData<Map<Long, List<TaskFormItem>>> = MutableLiveData()
    }

    data object GoalDataLiveDataFactory : () -> MutableLiveData<GoalData> {
        override fun invoke(): MutableLiveData<GoalData> = MutableLiveData()
    }

    data object GoalOkrDetailLiveDataFactory : () -> MutableLiveData<GoalOkrDetail> {
        override fun invoke(): MutableLiveData<GoalOkrDetail> = MutableLiveData()
    }

    data object TaskTransferRecordLiveDataFactory : () -> MutableLiveData<List<TaskTransferRecord>> {
        override fun invoke(): MutableLiveData<List<TaskTransferRecord>> = MutableLiveData()
    }

    data object AssignHistoryLiveDataFactory : () -> MutableLiveData<List<AssignHistoryRecord>> {
        override fun invoke(): MutableLiveData<List<AssignHistoryRecord>> = MutableLiveData()
    }

    data object MonitorMainInfoLiveDataFactory : () -> MutableLiveData<List<MonitorMainInfo>> {
        override fun invoke(): MutableLiveData<List<MonitorMainInfo>> = MutableLiveData()
    }

    /**
     * Passes the list to `onSuccess` unchanged, including null.
     */
    class TaskOperationBtnListCallback(
        private val onSuccess: (List<TaskOperationBtn>?) -> Unit,
    ) : (List<TaskOperationBtn>?) -> Unit {
        override fun invoke(buttons: List<TaskOperationBtn>?) {
            onSuccess(buttons)
        }
    }

    class TaskIdAndUserCallback(
        private val onSuccess: (TaskIdAndUser?) -> Unit,
    ) : (TaskIdAndUser?) -> Unit {
        override fun invoke(user: TaskIdAndUser?) {
            onSuccess(user)
        }
    }

    /**
     * The received value is ignored, so any result type can be passed in; only the fact that the
     * call succeeded reaches `onSuccess`.
     */
    class RefreshSuccessNotifier(
        private val onSuccess: () -> Unit,
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            onSuccess()
        }
    }

    class TeamSuccessNotifier(
        private val onSuccess: () -> Unit,
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            onSuccess()
        }
    }

    class TeamSwitchSuccessNotifier(
        private val onSuccess: () -> Unit,
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            onSuccess()
        }
    }

    class InviteSuccessNotifier(
        private val onSuccess: () -> Unit,
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            onSuccess()
        }
    }

    class CompletionNotifier(
        private val onSuccess: () -> Unit,
    ) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            onSuccess()
        }
    }

    /**
     * `defaultTeamId` decides which rule picks the team; `onSuccess` always receives one team or
     * null.
     */
    class TeamSelectCallback(
        private val defaultTeamId: Long?,
        private val onSuccess: (TeamModel?) -> Unit,
    ) : (List<TeamModel>?) -> Unit {
        /**
         * A null or empty list yields null.
         */
        override fun invoke(teamList: List<TeamModel>?) {
            // With no default id, the first team whose `isLast` is 1 wins, and the final team is
            // the fallback. For example, teams (id 1, isLast 0), (id 2, isLast 1), (id 3, isLast
            // 1) yield team 2.
            if (defaultTeamId == null) {
                onSuccess.invoke(teamList?.find { it.isLast == 1 } ?: teamList?.lastOrNull())
            } else {
                // Matches on id; an id not in the list falls back to the final team. For example,
                // default 5 with ids 1, 2, 3 yields team 3, and default 2 yields team 2.
                onSuccess.invoke(teamList?.find { it.id == defaultTeamId } ?: teamList?.lastOrNull())
            }
        }
    }

    class InviteOrganizationUserListCallback(
        private val onSuccess: (List<InviteOrganizationUser>?) -> Unit,
    ) : (List<InviteOrganizationUser>?) -> Unit {
        override fun invoke(users: List<InviteOrganizationUser>?) {
            onSuccess(users)
        }
    }

    class HistoryMemberInfoResourceCallback(
        private val onSuccess: (ListPageBean<HistoryMemberInfo>?) -> Unit,
    ) : (ListPageBean<HistoryMemberInfo>?) -> Unit {
        override fun invoke(page: ListPageBean<HistoryMemberInfo>?) {
            onSuccess(page)
        }
    }

    /**
     * Passes the same `Throwable` to `onError` without wrapping or filtering it.
     */
    class ErrorCallback(
        private val onError: (Throwable) -> Unit,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            onError(it)
        }
    }
}
