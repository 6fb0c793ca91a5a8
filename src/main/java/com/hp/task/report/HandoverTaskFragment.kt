/*
 * Lets the user hand a task over to one member or assign it to several, chosen by the int under
 * "PARAMS_TYPE": 0 means handover and any other value means assign. launch packs that type and the
 * TaskDetail into a bundle and starts SingleFmActivity for a result, and the fragment reads both
 * lazily from its arguments. Tapping the item row opens the member picker, whose result is kept in
 * members and shown either as one name or as a horizontal list with delete buttons. The
 * highlighted toolbar menu then sends members to TaskPresenter, through transferTask for a
 * handover or addTaskPersons for an assignment.
 */
package com.hp.task.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.onClick
import com.hp.core.util.config
import com.hp.core.util.finish
import com.hp.core.util.ifEmpty
import com.hp.core.util.toastFinish
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.ScrollEditText
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskPresenter

class HandoverTaskFragment : BaseToolbarFragment<TaskPresenter>() {

    private lateinit var titleView: AppCompatTextView

    private lateinit var valueView: AppCompatTextView

    private var itemLayout: LinearLayoutCompat? = null

    /**
     * Null until the picker first returns. It is passed back to the picker as the current
     * selection and read by the toolbar menu. In assign mode it holds the deduplicated list and
     * shrinks as rows are deleted.
     */
    private var members: List<OrganizationMember>? = null

    /**
     * Missing arguments give 0, which selects handover mode.
     */
    private val operateType by lazy {
        arguments?.getInt("PARAMS_TYPE") ?: 0
    }

    /**
     * Null when the argument is absent or is not a TaskDetail, in which case loadData finishes the
     * host activity.
     */
    private val taskDetail by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as? TaskDetail
    }


    override fun getLayout(): Any = R.layout.task_fragment_handover_task

    override fun loadData() {
        if (taskDetail == null)
            hostActivity.finish()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        view?.let {
            itemLayout = view.findViewById(R.id.llItem)
            titleView = view.findViewById(R.id.tvTitle)
            valueView = view.findViewById(R.id.tvValue)
        }

        // The same string titles both the toolbar and the item row.
        val title = if (isHandover)
            resources.getString(R.string.task_title_handover_task)
        else
            resources.getString(R.string.task_title_assign_task)
        setTitleText(title)
        itemLayout?.let {
            titleView.text = title
            it.onClick {
                val detail = taskDetail
                var choiceLabel: String
                var defaultDataList: List<OrganizationMember>? = null

                // Passing the current members back lets the picker open with the earlier choice
                // already selected.
                var selectedDataList = members

                // Handover offers the task's current executor as the default, when there is one,
                // while assign has no default.
                if (isHandover) {
                    choiceLabel = "任务移交对象"
                    defaultDataList = detail?.executeUser?.let { listOf(it) }
                } else
                    choiceLabel = "任务指派对象"

                if (detail != null) {
                    val teamId = detail.ascriptionId
                    // Both !isHandover flags are true only in assign mode, and teamId is the
                    // task's ascriptionId.
                    val membersPicker = MemberPickerFactory.buildMemberPicker(
                        choiceLabel,
                        teamId,
                        !isHandover,
                        !isHandover,
                        selectedDataList,
                        defaultDataList?.map { it.id },
                    )
                    Navigator.selectTeamMembers(hostActivity, membersPicker) {
                        // Handover keeps the whole returned list but shows only the first member's
                        // name, and handoverTask also uses only members[0].
                        if (isHandover) {
                            // 任务移交
                            members = it
                            valueView.text = members?.get(0)?.userName
                        } else {
                            // 任务指派
                            val ids = HashSet<Long>()
                            val tmp = ArrayList<OrganizationMember>()
                            for (m in it.orEmpty()) {
                                if (ids.add(m.id)) tmp.add(m)
                            }
                            members = tmp.toList()

                            // The adapter gets its own copy of the list, so the delete handler has
                            // to update both the adapter and members.
                            val adapter = MultiDelegateAdapter(tmp.toList())
                            adapter.registerDefaultLayout(R.layout.task_item_member_layout_wrap_content)
                            adapter.setBinder { holder, m ->
                                holder.itemView.apply {
                                    findViewById<TextImageView>(R.id.ivHead).loadUserInfoText(
                                        m.profile,
                                        m.userName
                                    )

                                    findViewById<AppCompatImageView>(R.id.ivDelete).show()

                                    findViewById<AppCompatImageView>(R.id.ivDelete).onClick {
                                        // This removes the row from the adapter and the
                                        // member from members.
                                        adapter.remove(m)
                                        members = members?.filter { it.id != m.id }
                                    }

                                    findViewById<AppCompatTextView>(R.id.tvName).text = m.userName
                                }
                            }

                            // The list scrolls horizontally and is shown only once an assign
                            // result has arrived.
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .config(
                                    adapter,
                                    LinearLayoutManager(
                                        hostActivity,
                                        LinearLayoutManager.HORIZONTAL,
                                        false
                                    ),
                                    null
                                )

                            requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
                        }

                    }

                }
            }
        }
    }

    /**
     * Computed on each read from operateType, so every mode check follows the launch argument.
     */
    private val isHandover get() = operateType == 0

    override fun onHighLightMenuClicked(view: AppCompatTextView?) {
        // A null members, meaning nothing has been picked yet, skips everything without a message.
        // An empty list goes through ifEmpty with the select-member toast, and a non-empty list
        // goes to the request for the current mode.
        members?.ifEmpty { showSelectMemberToast() }?.let { members ->
            if (isHandover)
                handoverTask(members)
            else
                assignTask(members)
        }
    }

    private fun handoverTask(members: List<OrganizationMember>) {
        // Only the first picked member receives the task.
        val member = members[0]
        // The trimmed text of etContent goes along as the note. taskDetail!! depends on loadData
        // having finished the screen when the task was missing.
        viewModel.transferTask(
            member,
            taskDetail!!,
            requireView().findViewById<ScrollEditText>(R.id.etContent).text.toString().trim()
        ) { order ->

            order?.let {
                // A non-null approvalEventId means the handover needs a further step. The order is
                // stamped with the receiving member and passed to Navigator.transferTask, and this
                // screen finishes with RESULT_OK when that step returns. Otherwise the handover
                // ends here, and a null order does nothing.
                if (it.approvalEventId != null) {
                    order.transferUserId = member.id
                    order.transferUserName = member.userName

                    Navigator.transferTask(hostActivity, it, operateType) {
                        finish(Activity.RESULT_OK)
                    }
                } else {
                    hostActivity.toastFinish("移交成功！")
                    Navigator.openMain(hostActivity)
                }
            }
        }
    }

    private fun assignTask(members: List<OrganizationMember>) {
        // Sends the whole deduplicated list, minus any deleted rows, with the same trimmed note.
        viewModel.addTaskPersons(
            members,
            taskDetail!!,
            requireView().findViewById<ScrollEditText>(R.id.etContent).text.toString().trim()
        ) {
            hostActivity.toastFinish(getString(R.string.task_toast_assign_task_success))
            Navigator.openMain(hostActivity)
        }
    }


    private fun showSelectMemberToast() {
        val msg = if (isHandover)
            getString(R.string.task_toast_select_handover_member)
        else
            getString(R.string.task_toast_select_assign_member)

        // Shows the toast only when there is a message and the fragment is still attached to an
        // activity.
        if (msg.isNotEmpty() && activity != null) {
            ToastUtils.showToast(activity!!, msg)
        }
    }

    companion object {
        /**
         * Starts the host activity, which gets the fragment class by name and the argument bundle
         * under "PARAMS_BUNDLE".
         */
        fun launch(fragment: Fragment, operateType: Int, taskDetail: TaskDetail) {
            val bundle = Bundle().apply {
                putSerializable("PARAMS_TYPE", operateType)
                putSerializable("PARAMS_BEAN", taskDetail)
            }

            val intent = Intent(fragment.activity, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", HandoverTaskFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            // request code under which the caller receives the handover result
            fragment.startActivityForResult(intent, 1003)
        }
    }
}
