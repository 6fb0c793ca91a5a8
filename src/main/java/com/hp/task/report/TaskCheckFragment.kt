/*
 * Lists a task's check items in a RecyclerView, loading them through TaskCheckViewModel by the
 * taskId kept in the arguments. The list reloads on swipe, on two RxBus refresh events and after
 * each save. The task detail LiveData of the parent's TaskDetailViewModel sets taskDetail and,
 * when status and flag allow, ownerUserId; each new adapter gets both. Editing an item opens
 * CheckAddPopWindow, whose confirm saves the edited item together with the rest of the adapter's
 * list. mTaskCheckMode is lateinit and set only in initViews, so loadData and the popup callback
 * need initViews to have run first.
 */
package com.hp.task.report

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.GeographicalLocationModel
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TaskCheckDataMapRefresh
import com.hp.common.model.entity.TaskCheckDataRefresh
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.util.config
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.task.R
import com.hp.task.approval.TaskViewHelper
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.ui.adapter.TaskCheckAdapter
import com.hp.task.ui.fragment.taskdetail.support.BottomBarCallback
import com.hp.task.ui.views.CheckAddPopWindow
import com.hp.task.viewmodel.TaskCheckViewModel
import com.hp.task.viewmodel.TaskDetailViewModel
import kotlinx.android.synthetic.main.fragment_task_check.*

class TaskCheckFragment : BaseToolbarFragment<TaskDetailViewModel>(), BottomBarCallback {
    // Stays null until a detail passes the status and flag check in initViews, and is never
    // cleared afterwards.
    private var ownerUserId: Long? = null
    // Holds the list from the latest load.
    private var checkDataList: List<TaskCheckData>? = ArrayList()
    // Passed to the adapter when it is built, so a load that finishes before the detail arrives
    // gives that adapter null until the next reload.
    private var taskDetail: TaskDetail? = null
    // The task set by newInstance or newInstanceFromMap, kept in the arguments.
    private val taskId: Long? by lazy { arguments?.getSerializable("PARAMS_ID") as? Long }

    companion object {
        /**
         * The task of the instance the user is on, set when it resumes, for TaskViewHelper's row
         * actions. Each instance loads and saves the items of its own taskId.
         */
        var sharedAscriptionId: Long? = null
        /**
         * Stores id under PARAMS_ID, the key taskId reads lazily.
         */
        fun newInstance(id: Long?): TaskCheckFragment {
            val fragment = TaskCheckFragment()
            fragment.arguments = Bundle().apply { putSerializable("PARAMS_ID", id) }
            return fragment
        }

        /**
         * Sets the same argument as newInstance; bean is only logged, not kept.
         */
        fun newInstanceFromMap(
            id: Long?,
            bean: GeographicalLocationModel,
        ): TaskCheckFragment {
            val fragment = TaskCheckFragment()
            fragment.arguments = Bundle().apply { putSerializable("PARAMS_ID", id) }
            Logger.d("是从地图界面返回过来的==", bean.toString())
            return fragment
        }
    }

    private fun openCheckPopup(item: TaskCheckData?, view: View) {
        val context = context!!
        val ascriptionId = taskDetail?.ascriptionId
        // The popup gets the item to edit, or null, plus the task's ascriptionId, which is null
        // until the detail has arrived.
        popup = CheckAddPopWindow(
            context,
            ascriptionId,
            taskId,
            item,
            context.resources.getString(R.string.revise)
        )
        popup?.setCallback(object : CheckAddPopWindow.CheckCallback {
            override fun onConfirm(
                datas: ArrayList<TaskCheckData>?,
                mContent: String,
                mUser: String,
                worksignId: Long?,
                url: String?,
                remark: String?,
                create_by: String?,
                tag: Int?,
                geographicalLocationModel: GeographicalLocationModel?,
            ) {
                val listSubmit = ArrayList<TaskCheckData>()
                // Keeps the edited item's id (null when no item was given) and takes the other
                // fields from the dialog and the operator from the current user.
                val itemSubmit = TaskCheckData(
                    item?.id,
                    mContent,
                    worksignId,
                    mUser,
                    url,
                    tag,
                    datas,
                    taskId,
                    create_by,
                    remark,
                    geographicalLocationModel = geographicalLocationModel,
                    operateUserName = Navigator.getCurrentUser().userName,
                    operateUserId = Navigator.getCurrentUser().id
                )
                // Also updates the old item in place, so its sub-checks match what was submitted.
                item?.subCheck = datas
                listSubmit.add(itemSubmit)
                popup?.dismiss()
                val dataChange = rcTask.adapter as TaskCheckAdapter
                val dataAll = dataChange.data
                // Drops the old entry so it is not saved twice: for adapter data [A, B, C] and
                // editing B, the save gets [B', A, C]; with a null item nothing is removed, giving
                // [new, A, B, C].
                dataAll.remove(item)
                listSubmit.addAll(dataAll)
                // On success, shows a toast and reloads so the list reflects the saved state.
                mTaskCheckMode.saveCheckItems(listSubmit) {
                    Toast.makeText(
                        this@TaskCheckFragment.context,
                        this@TaskCheckFragment.context?.resources?.getString(R.string.create_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    loadCheckData()
                }
            }

            override fun onCancel() {

            }

        })
        popup?.showAtParent(view)
    }

    private var popup: CheckAddPopWindow? = null

    /**
     * 加载待验收的条目，不分页
     */
    private fun loadCheckData() {
        // Each load builds a fresh layout manager and adapter from a mutable copy of the result
        // and the current ownerUserId and taskDetail, then stops the refresh spinner.
        mTaskCheckMode.loadCheckItems(taskId) {
            checkDataList = it
            rcTask.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rcTask.config(
                TaskCheckAdapter(
                    it.toMutableList(),
                    mTaskCheckMode,
                    ownerUserId,
                    taskDetail,
                    { loadCheckData() },
                    { checkItem, v -> openCheckPopup(checkItem, v) })
            )
            swipeRefreshLayout.isRefreshing = false
        }
    }

    fun onAscriptionIdChanged(taskId: Long?) {
    }

    override fun onResume() {
        super.onResume()
        // Makes this instance's task the one TaskViewHelper's row actions use.
        sharedAscriptionId = taskId
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private lateinit var mTaskCheckMode: TaskCheckViewModel
    override fun getLayout(): Any = R.layout.fragment_task_check
    override fun onPreInit() {
        setUseParentViewModel(true)
    }

    override fun loadData() {
        loadCheckData()
        // Both refresh events just reload the list.
        RxBus.getInstance().subscribe(this, TaskCheckDataRefresh::class.java) {
            loadCheckData()
        }
        RxBus.getInstance().subscribe(this, TaskCheckData::class.java) {
            // A posted TaskCheckData is handed to TaskViewHelper with this fragment's view model.
            TaskViewHelper.refreshAfterSubmit(mTaskCheckMode, it, requireContext())
        }
        RxBus.getInstance().subscribe(this, TaskCheckDataMapRefresh::class.java) {
            loadCheckData()
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, while viewModel is the parent's, as onPreInit asks.
        mTaskCheckMode = ViewModelProviders.of(this).get(TaskCheckViewModel::class.java)
        viewModel.taskDetailLiveData.observe(this, Observer {
            it?.let { detail ->
                taskDetail = detail
                onAscriptionIdChanged(detail.ascriptionId)
                // For example, status 5 with flag 0 sets the owner; status 2 or 21, or flag 1 or
                // 3, leaves it unchanged.
                if (detail.status != 21 && detail.status != 2 && detail.flag != 1) {
                    if (detail.flag != 3) {
                        ownerUserId = detail.ownerUser?.id
                    }
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener {
            loadCheckData()
        }
    }
}
