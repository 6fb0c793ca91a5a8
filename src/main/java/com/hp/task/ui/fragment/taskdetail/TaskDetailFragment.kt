/*
 * Shows one task's detail and turns toolbar callbacks into edit, copy, archive, delete, freeze,
 * reminder and handover actions. It reads the view model shared with its parent, and every
 * emission of taskDetailLiveData rebuilds the visible rows through DetailRender. Most actions do
 * nothing until a task has loaded. Team-member edits go through a separate TaskPresenter. Delete,
 * and archive when the server returns no archive info, leave the page either through the tab
 * activity's drawer action or by finishing the host.
 */
package com.hp.task.ui.fragment.taskdetail

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.hp.common.event.RefreshTaskEvent
import com.hp.common.event.TaskActionEvent
import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.showCommonDialogFragment
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.finish
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.TaskFormCache
import com.hp.task.report.CreateTaskFragment
import com.hp.task.report.FinishNotifyDialog
import com.hp.task.report.HandoverTaskFragment
import com.hp.task.report.InviteOrgDialog
import com.hp.task.model.entity.DetailItem
import com.hp.task.model.entity.InviteTeamModel
import com.hp.task.ui.activity.FreezeTaskActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.ui.fragment.taskdetail.support.RemarkActionListener
import com.hp.task.viewmodel.DetailRender
import com.hp.task.viewmodel.TaskDetailViewModel
import com.hp.task.viewmodel.TaskPresenter
import com.hp.task.widget.TaskBaseItem
import com.hp.task.widget.TeamListItem
import com.hp.core.util.hide
import com.hp.core.util.show
import kotlinx.android.synthetic.main.task_fragment_detail.*

class TaskDetailFragment : BaseToolbarFragment<TaskDetailViewModel>(), RemarkActionListener {

    // Created on first use, which happens inside the team-list listeners; the double non-null
    // assertions throw if there is no parent fragment or it is detached at that moment.
    val taskViewModel: TaskPresenter by lazy {
        TaskPresenter(
            parentFragment!!.activity!!
                .application
        )
    }

    // Reassigned on every showInviteUsers call; the search and select lambdas read this field when
    // they run, so results always go to the most recently created dialog.
    private lateinit var editOrgUserFragment: InviteOrgDialog

    override fun getLayout(): Any {
        return R.layout.task_fragment_detail
    }


    override fun onShare() {
        openEditPage()

    }

    // Request code 1002 with form mode 1 pre-filled from the loaded task; nothing happens while no
    // task is loaded.
    private fun openEditPage() {
        viewModel.taskDetailLiveData.value?.let {
            startSingleFragment(
                1002,
                CreateTaskFragment.newBundle(1, 0, it)
            )
        }
    }

    override fun onDelete() {
        confirmArchive()
    }

    // The confirmation text embeds the task's childCount. On confirm, non-null archive info starts
    // the archive flow, while null is treated as already done: a success toast is shown and the
    // page is left.
    private fun confirmArchive() {
        viewModel.taskDetailLiveData.value?.let {
            val msg = String.format(getString(R.string.task_confirm_archive), it.childCount)
            showCommonDialogFragment(
                msg,
                "",
                doNo = {

                },
                doYes = {
                    viewModel.loadArchiveInfo(viewModel.taskId) { info ->
                        if (info != null) {
                            archiveTask(info)
                        } else {
                            if (activity != null) {
                                ToastUtils.showToast(activity!!, R.string.operate_success)
                            }
                            // Inside TaskDetailTabActivity the page is closed through its drawer
                            // action, so the tab activity itself stays open.
                            if (hostActivity is TaskDetailTabActivity) {
                                (hostActivity as TaskDetailTabActivity).handleDrawerAction(1)
                            } else {
                                hostActivity.finish()
                            }
                        }
                    }
                })
        }
    }

    override fun onCancel() {
        confirmDelete()
    }

    // With children, the tip string gets the count, for example childCount 3 formats 3 into it;
    // with none, a plain confirmation is shown.
    private fun confirmDelete() {
        viewModel.taskDetailLiveData.value?.let {
            val msg =
                if (it.childCount > 0) String.format(
                    getStringRes(R.string.task_confirm_delete_tip),
                    it.childCount
                ) else getStringRes(R.string.task_confirm_delete)
            showCommonDialogFragment(msg) {
                viewModel.deleteTask(viewModel.taskId) {
                    // Both events are posted before leaving, so other screens listening on RxBus
                    // drop or reload the task.
                    RxBus.getInstance().post(TaskActionEvent("DELETE"))
                    RxBus.getInstance().post(RefreshTaskEvent())
                    if (hostActivity is TaskDetailTabActivity) {
                        (hostActivity as TaskDetailTabActivity).handleDrawerAction(1)
                    } else {
                        hostActivity.finish()
                    }
                }
            }
        }
    }

    override fun onInfo() {
        freezeOrUnfreezeTask()
    }

    // A frozen task is unfrozen in place and the detail is reloaded so the observer re-renders it.
    // An unfrozen task opens FreezeTaskActivity instead.
    private fun freezeOrUnfreezeTask() {
        viewModel.taskDetailLiveData.value?.let {
            if (it.isFrozen) {
                viewModel.unfreezeTask(it.id) {
                    viewModel.loadTaskDetail()
                    if (activity != null) {
                        ToastUtils.showToast(activity!!, R.string.operate_success)
                    }
                }
            } else {
                FreezeTaskActivity.navigator(this, it)
            }
        }
    }


    // Only after Navigator's archive flow calls back is the item removed, keyed by approvalEventId
    // and taskId, and then the host finishes.
    private fun archiveTask(archiveInfo: ArchiveTaskInfo) {
        Navigator.archiveTask(hostActivity, archiveInfo) {
            viewModel.removeTaskItem(archiveInfo.approvalEventId, viewModel.taskId) {
                finish()
            }
        }
    }

    override fun onNotify() {
        openCopyPage()
    }

    // Request code 1001 with form mode 2; unlike the edit page, the task is passed even when the
    // live data is still null.
    private fun openCopyPage() {
        startSingleFragment(
            1001,
            CreateTaskFragment.newBundle(
                2,
                0,
                viewModel.taskDetailLiveData.value
            )
        )
    }

    override fun onEditRelation() {
        showReminderPicker()
    }

    // The dialog starts from the current reminder and notice type, both null if no task is loaded.
    // The msg argument from the dialog is ignored.
    private fun showReminderPicker() {
        val dialog =
            FinishNotifyDialog.newInstance(
                viewModel.taskDetailLiveData.value?.reminder,
                viewModel.taskDetailLiveData.value?.remindNoticeType
            )
        dialog.setListener { time: Int?, type: Int?, msg: String? ->
            viewModel.updateReminder(time, type)
        }
        dialog.showDialog(parentFragmentManager)

    }

    override fun onHide() {
        showOperateDialog(0)
    }

    override fun onSubmit() {
        showOperateDialog(1)
    }

    // mode 0 comes from onHide and 1 from onSubmit; HandoverTaskFragment receives it unchanged
    // along with the loaded task.
    private fun showOperateDialog(mode: Int) {
        viewModel.taskDetailLiveData.value?.let {
            HandoverTaskFragment.launch(this, mode, it)
        }
    }

    override fun onPreInit() {
        // The parent's view model supplies taskId, enabled and the live data, so this fragment
        // never loads a task by itself until a refresh.
        setUseParentViewModel(true)
    }

    override fun loadData() {

        observeTaskDetail()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        playCompleteSound()
        setupRefresh()
    }


    private fun observeTaskDetail() {
        // The refresh spinner stops on every emission, null included. isMineTab is set before
        // DetailRender is built, together with the form items cached for the task's ascriptionId.
        viewModel.taskDetailLiveData.observe(this, Observer { data ->
            swipeRefreshLayout.isRefreshing = false
            data?.let {
                it.isMineTab = viewModel.enabled
                val render = DetailRender(hostActivity, it, TaskFormCache.getFormItems(it.ascriptionId))
                renderDetail(render)
            }
        })
    }

    // Fixed rows are hidden first so rows missing from a new render do not linger; bindDetailItem
    // shows only those the render returns.
    private fun renderDetail(render: DetailRender) {
        hide(
            taskTitle,
            taskTimeRange,
            taskRelatedPerson,
            taskSource,
            taskLabel,
            taskFile
        )
        render.items().forEach(::bindDetailItem)
    }

    private fun bindDetailItem(item: DetailItem) {
        // Maps itemType to a row view. For example, type 3 shows taskTimeRange and fills it. Type
        // 7 and unknown types bind nothing, and type 8 reattaches the team listener on each
        // render.
        val view: TaskBaseItem? = when (item.itemType) {
            0 -> taskTitle
            3 -> taskTimeRange
            7 -> null
            11 -> taskSource
            8 -> taskTeamListItem.also {
                setOperateListener(it)
            }
            13 -> taskLabel
            14 -> taskFile
            else -> null
        }
        view?.let {
            show(it)
            it.setParams(item)
        }
    }

    private fun setOperateListener(teamListItem: TeamListItem) {
        teamListItem.setOnOperateListener(object : TeamListItem.OperateListener {
            override fun onEditContact(user: InviteOrganizationUser) {
                showInviteUsers(user.id, user, teamListItem.teamList) {
                    teamListItem.updateTeamList(it)
                }
            }

            // The presenter is sent the list it receives, converted to InviteTeamModel. Toasts are
            // guarded because the callbacks may arrive after the fragment detaches.
            override fun onUsersRemoved(teams: List<InviteOrganizationUser>?) {
                taskViewModel.updateTaskTeam(viewModel.taskId, teams?.map {
                    InviteTeamModel(it)
                }, {
                    if (activity != null) {
                        ToastUtils.showToast(activity!!, R.string.task_delete_team_success)
                    }
                }, {
                    if (activity != null) {
                        ToastUtils.showToast(activity!!, R.string.delete_failed_try_later)
                    }
                })
            }

            override fun onReinvite(id: Long?, user: InviteOrganizationUser) {
                // On success the user's status is set to 0 locally and the adapter is refreshed,
                // without reloading the task.
                taskViewModel.inviteAgain(id, user.userId, user.id) {
                    showMessage("邀请成功，等待对方确认")
                    user.status = 0
                    teamListItem.notifyAdapterChanged()
                }
            }
        })
    }


    private fun showInviteUsers(
        teamId: Long?,
        user: InviteOrganizationUser?,
        members: List<InviteOrganizationUser>?,
        callback: (List<InviteOrganizationUser>?) -> Unit
    ) {
        // The edited user's own id is sent as an exclusion for org-user search; it is null when
        // there is no user or id.
        val notOrgIds : List<Long>? = user?.id?.toLong()?.let { listOf(it) }
        editOrgUserFragment = InviteOrgDialog.getInstance(members, user)
        editOrgUserFragment.setSearchListener { s ->
            taskViewModel.searchOrgUsers(s, teamId, notOrgIds) { result ->
                editOrgUserFragment.showUsers(result)
            }
        }
        editOrgUserFragment.setSelectListener {
            callback.invoke(it)
        }
        editOrgUserFragment.showDialog(parentFragmentManager)

    }


    private fun playCompleteSound() {
        // MediaPlayer.create can return null, hence the safe call before release.
        MediaPlayer.create(hostActivity, R.raw.raw_complete_task)?.release()
    }


    private fun setupRefresh() {
        // A pull reloads through the shared view model; the spinner is cleared in
        // observeTaskDetail when data arrives.
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData() {
        viewModel.loadTaskDetail()
    }


    // Always hosts CreateTaskFragment, whatever pageCode is. Because startActivityForResult is
    // called on the host activity, the result is delivered to that activity rather than to this
    // fragment.
    private fun startSingleFragment(pageCode: Int, bundle: Bundle?) {
        val activity: Activity = hostActivity
        val intent = Intent(activity, SingleFmActivity::class.java)
        intent.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", bundle)
        activity.startActivityForResult(intent, pageCode)
    }
}
