/*
 * Screen for editing an existing goal or OKR. loadData asks the presenter for the detail, and the
 * observer copies it into okrBean and fills the views. Every picker, dialog and seek bar then
 * writes its result into okrBean and, for belong-to, into teamNode. The complete button copies the
 * text fields into okrBean, checks the end time and belong-to label, and calls saveOkr, finishing
 * with RESULT_OK on success. Because each detail emission replaces okrBean, edits made before the
 * detail arrives are dropped.
 */
package com.hp.task.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.NewOkrBean
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TeamNode
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.FlagIconSet
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.finish
import com.hp.core.util.hide
import com.hp.core.util.ifFragmentNotEmpty
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.datetime.TeamNodeFactory
import com.hp.task.viewmodel.TaskPresenter
import java.text.SimpleDateFormat
import java.util.Locale

class EditOkrFragment : BaseToolbarFragment<TaskPresenter>() {

    private var selectFileFragment: SelectFileFragment? = null
    private var teamNode: TeamNode? = null

    /**
     * launch always stores a Long here, with null turned into 0L, so a fragment started through
     * launch sees 0 rather than null for a missing id.
     */
    private val typeIdLazy: Long? by lazy {
        arguments?.takeIf { it.containsKey(KEY_PARAMS_ID) }?.getSerializable(KEY_PARAMS_ID) as? Long
    }
    private val mainIdLazy: Long? by lazy {
        arguments?.takeIf { it.containsKey(KEY_PARAMS_ANY) }?.getSerializable(KEY_PARAMS_ANY) as? Long
    }
    /**
     * Holds all pending edits. It is replaced wholesale whenever goalOkrDetail emits, so fields
     * set on the old instance are lost.
     */
    private var okrBean = NewOkrBean()

    override fun getLayout(): Any? = R.layout.task_fragment_edit_okr

    /**
     * Fills the form from a loaded detail. fromPicker is false in the belong-to call so a role
     * node does not overwrite the liable user already taken from the detail.
     */
    private fun bindDetail(detail: GoalOkrDetail) {
        requireView().findViewById<AppCompatEditText>(R.id.etOkrTitle).setText(detail.name)
        requireView().findViewById<AppCompatTextView>(R.id.tvTransUser).setText(detail.liableUserName)
        requireView().findViewById<AppCompatTextView>(R.id.tvStartTime).setText(detail.startTime)
        requireView().findViewById<AppCompatTextView>(R.id.tvEndTime).setText(detail.endTime)
        // The confidence row and its divider are shown only when isOkr_kr is true, and only then
        // is cci pushed into the seek bar and okrBean.
        if (detail.isOkr_kr.not()) {
            hide(
                requireView().findViewById<ConstraintLayout>(R.id.clConfidence),
                requireView().findViewById<View>(R.id.lineConfidence)
            )
        } else {
            // A null cci shows as 0, and toInt truncates, so a stored 7.6 appears as 7.
            setConfidence((detail.cci ?: 0).toInt(), false)
        }
        setIcon(detail.icon)
        setFiles(detail.fileModels)
        showBelongTo(TeamNodeFactory.fromGoalOkrDetail(detail), false)
    }

    private fun setFiles(items: List<GoFile>?) {
        // The selector is the child fragment declared in the layout. Files are sent to the "task"
        // directory, at most 9 may be chosen, and the existing files are preloaded.
        selectFileFragment =
            childFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        selectFileFragment?.apply {
            setToDir("task")
            setMaxCount(9)
            setPendingFiles(items?.toList())
        }
    }

    /**
     * A team id in okrBean is required before members can be listed. Without one only a toast is
     * shown. The current liable user, if any, is preselected in the single-member picker.
     */
    private fun selectLiableUser() {
        val teamId = okrBean.teamId
        val cantSelectTip = getString(R.string.task_select_company)
        if (teamId == null) {
            if (cantSelectTip.isNotEmpty()) {
                activity?.let { ToastUtils.show(it, cantSelectTip) }
            }
            return
        }
        val initial = buildLiableUser()
        val title = getString(R.string.task_select_liable_user)
        val picker = MemberPickerFactory.buildMemberPicker(
            title, (teamId), true, false, initial?.run { listOf(initial) })
        Navigator.selectTeamMembers(getHostActivity(), picker) {
            it?.firstOrNull()?.let {
                setLiableUser(it)
                // When the belong-to node is a role (itemType 0), it follows the newly picked
                // user. fromPicker is false so setLiableUser is not run a second time.
                if (teamNode?.itemType == 0) showBelongTo(it.toTeamNode(), false)
            }
        }
    }

    /**
     * Rebuilds the current liable user as a role-type member (itemType 0) from okrBean, or returns
     * null when no liable user id is set.
     */
    private fun buildLiableUser(): OrganizationMember? {
        return okrBean.run {
            liableUser?.let {
                OrganizationMember(
                    id = it,
                    userName = liableUserName,
                    profile = liableUserProfile,
                    teamId = teamId,
                    itemType = 0
                )
            }
        }
    }

    /**
     * fromSeekBar is true when the bar already shows the value, so progress is written back only
     * for values coming from loaded data. A value of 7 stores cci 7.0 and shows "7/10".
     */
    private fun setConfidence(value: Int?, fromSeekBar: Boolean) {
        if (fromSeekBar.not()) {
            requireView().findViewById<AppCompatSeekBar>(R.id.seekBarConfidence).progress =
                (value ?: 0)
        }
        okrBean.cci = value?.toFloat()
        requireView().findViewById<AppCompatTextView>(R.id.tvConfidence).text = "$value/10"
    }

    private fun setIcon(icon: String?) {
        // The name is stored even when it resolves to no drawable. In that case, or when it is
        // null, the icon view is hidden instead.
        okrBean.icon = icon
        val icId = FlagIconSet.getInstance().resIdByName(icon)
        if (icId == null) {
            requireView().findViewById<AppCompatImageView>(R.id.ivOkrIcon).hide()
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.ivOkrIcon).apply {
                show()
                background = ContextCompat.getDrawable(getHostActivity(), icId)
            }
        }
    }

    private fun setLiableUser(user: OrganizationMember) {
        okrBean.liableUser = user.id
        okrBean.liableUserName = user.userName
        okrBean.liableUserProfile = user.profile
        requireView().findViewById<AppCompatTextView>(R.id.tvTransUser).text =
            user.userName
    }

    private fun bindListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
            finish()
        }
        requireView().findViewById<AppCompatTextView>(R.id.ivComplete).onClick {
            val ot = requireView().findViewById<AppCompatEditText>(R.id.etOkrTitle)
                .text.toString().trim()
            val st = requireView().findViewById<AppCompatTextView>(R.id.tvStartTime)
                .text.toString().trim()
            val et = requireView().findViewById<AppCompatTextView>(R.id.tvEndTime)
                .text.toString().trim()
            val atTip = requireView().findViewById<TextView>(R.id.tvOkrBelongTo)
                .text.toString().trim()
            // These fields are written before validation, so a rejected save still leaves the
            // typed values in okrBean. The ascription fields change only when a belong-to node
            // exists.
            okrBean.run {
                mainId = this@EditOkrFragment.mainIdLazy
                name = ot
                startTime = st
                endTime = et
                fileModels = selectFileFragment?.getSelectedFiles()
                teamNode?.let {
                    ascriptionType = it.itemType
                    ascriptionId = it.id
                    ascriptionName = it.name
                }
            }
            // Only the end time and the belong-to label are checked here; an empty start time or
            // title passes to saveOkr.
            if (!ifFragmentNotEmpty(et, getString(R.string.task_select_endtime))) return@onClick
            if (!ifFragmentNotEmpty(atTip, getString(R.string.task_select_belong_to))) return@onClick
            // On success the host activity gets RESULT_OK; the failure callback does nothing, so
            // the screen stays open.
            viewModel.saveOkr(okrBean, { finish(Activity.RESULT_OK) }, { })
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llTransUser).onClick {
            selectLiableUser()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llStartTime).onClick {
            pickTime(true)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llEndTime).onClick {
            pickTime(false)
        }
        requireView().findViewById<ConstraintLayout>(R.id.llOkrIcon).onClick {
            // The dialog opens with the current icon name, and its result goes through setIcon so
            // okrBean and the image stay in step.
            OkrTagIconDialog.newInstance(okrBean.icon).apply {
                setListener {
                    this@EditOkrFragment.setIcon(it)
                }
            }.showDialog(this@EditOkrFragment.parentFragmentManager)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llOkrBelongTo).onClick {
            val title = getString(R.string.task_select_belong_team)
            // The bean's own team id, when present, is passed to the mixed picker as a one-element
            // list. The current belong-to node is preselected.
            val exceptTeams = okrBean.teamId?.let { listOf(it) }
            val initial = teamNode?.toOrganizationMember()
            val picker = MemberPickerFactory.buildMixPicker(title, exceptTeams, member = initial)
            Navigator.selectTeamNode(getHostActivity(), picker) {
                // fromPicker is true here, so choosing a role node also makes that role's member
                // the liable user.
                it?.let { showBelongTo(it, true) }
            }
        }
        // Only onStopTrackingTouch acts, so the label and cci update once, when the user lets go
        // of the thumb, not while dragging.
        requireView().findViewById<AppCompatSeekBar>(R.id.seekBarConfidence)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // ignore
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // ignore
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    setConfidence((seekBar?.progress), true)
                }
            })
    }

    private fun pickTime(isStartTime: Boolean) {
        val tv = requireView().findViewById<AppCompatTextView>(
            if (isStartTime) R.id.tvStartTime else R.id.tvEndTime)
        // The picker opens on the date already shown in the chosen field, parsed by the presenter.
        val cal = viewModel.parseCalendar(tv.text.toString())
        // Passed to the picker only for the start time, so only the start field gets a clear
        // action. The end time has no way to be emptied here.
        val clearBack = {
            if (isStartTime) {
                tv.text = ""
            }
        }
        viewModel.showDatePicker(getHostActivity(), cal, {
            tv.text = DateFormatter.formatDate(it, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()))
            val st = requireView().findViewById<AppCompatTextView>(R.id.tvStartTime)
                .text.toString()
            val nd = requireView().findViewById<AppCompatTextView>(R.id.tvEndTime)
                .text.toString()
            // Both fields use the fixed-width "yyyy/MM/dd HH:mm" pattern, so string order matches
            // time order: "09:05" sorts before "10:00" on the same day. Equal times are rejected
            // too. The field just picked is the one cleared.
            if (st.isNotEmpty() && nd.isNotEmpty() && st >= nd) {
                val tip = getString(R.string.task_start_earlier_end)
                if (tip.isNotEmpty()) {
                    activity?.let { ToastUtils.show(it, tip) }
                }
                tv.text = ""
            }
        }, if (isStartTime) clearBack else null)
    }

    private fun showBelongTo(node: TeamNode, fromPicker: Boolean) {
        teamNode = node
        // itemType picks the label: 2 is organisation, 3 is department, and 0 is role. Any other
        // type leaves the label empty, which then fails the belong-to check on save.
        requireView().findViewById<TextView>(R.id.tvOkrBelongTo).text = when (node.itemType) {
            2 -> getString(R.string.task_org_belong) + node.ascriptionName
            // Names are joined with "-", skipping nulls, so ascriptionName "A" and deptName "B"
            // give the department prefix followed by "A-B".
            3 -> getString(R.string.task_dept_belong) +
                    arrayListOf<String>().apply {
                        node.ascriptionName?.let { this.add(it) }
                        node.deptName?.let { this.add(it) }
                    }.joinToString("-")

            0 -> {
                if (fromPicker) setLiableUser(node.toOrganizationMember())
                getString(R.string.task_role_belong) +
                        arrayListOf<String>().apply {
                            node.ascriptionName?.let { this.add(it) }
                            node.deptName?.let { this.add(it) }
                            node.roleName?.let { this.add(it) }
                        }.joinToString("-")
            }

            else -> ""
        }
    }

    override fun loadData() {
        // The request is started before the observer is attached. Every later emission rebuilds
        // okrBean from a copy of the detail and rebinds all views.
        viewModel.loadGoalOkrDetail(typeIdLazy)
        viewModel.goalOkrDetail.observe(this, Observer { detail ->
            okrBean = NewOkrBean(detail.copy())
            bindDetail(detail)
        })
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // Listeners are attached once per view creation. They read okrBean and teamNode when
        // clicked, so they see whatever the latest detail or picker has set.
        bindListeners()
    }

    companion object {
        private const val KEY_PARAMS_ID = "PARAMS_ID"
        private const val KEY_PARAMS_ANY = "PARAMS_ANY"

        /**
         * Starts SingleFmActivity hosting this fragment, with its class name and argument bundle
         * as extras. Null ids are stored as 0L. Request code 1001 lets the caller spot the
         * RESULT_OK sent after a successful save.
         */
        fun launch(context: Activity, typeId: Long?, mainId: Long?) {
            val bundle = Bundle().apply {
                putLong(KEY_PARAMS_ID, typeId ?: 0L)
                putLong(KEY_PARAMS_ANY, mainId ?: 0L)
            }
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", EditOkrFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 1001)
        }
    }
}
