/*
 * A form page for creating a task, creating a subtask or editing a draft. It reads the arguments
 * lazily, and createType (0, 1 or 2) decides how each section is prefilled. initViews wires each
 * section in turn. Pickers and presenter callbacks write into shared fields: teamNode (which also
 * supplies ascriptionId), executeUser, distributeUser, icon, tagList and levelType. The toolbar
 * action checks the on-screen texts, builds a NewTaskEditModel from those fields and hands it to
 * submitTask. On success submitTask posts a belonging event and finishes the activity; the
 * companion exposes private state to PriorityConfigHandler.
 */
package com.hp.task.report

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.hp.common.util.showCommonDialogFragment
import com.hp.common.event.TaskBelongEvent
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.FlagIconSet
import com.hp.common.model.entity.CloseCastTask
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskAttachModel
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.TeamNode
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.widget.TagLayout
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ifFragmentNotEmpty
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.component.Navigator.selectTeamMembers
import com.hp.task.component.Navigator
import com.hp.task.component.Navigator.selectTeamNode
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.datetime.TaskFormCache
import com.hp.task.datetime.TeamNodeFactory
import com.hp.task.model.entity.DetailItem
import com.hp.task.model.entity.ExtendTeamData
import com.hp.task.model.entity.NewTaskEditModel
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.ValidPeriod
import com.hp.task.model.entity.WorkHoursData
import com.hp.task.viewmodel.TaskPresenter
import com.hp.task.ui.fragment.TaskTagSetFragment
import kotlinx.android.synthetic.main.task_fragment_create_task.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.hp.core.util.CLICK_INTERVAL

/**
 * 创建/编辑任务页：
 * 任务名称（支持语音输入）、归属、描述、执行人、分发人、起止时间、标签、优先级与附件。
 *
 * 用于新建任务、新建子任务和编辑草稿。
 */
class CreateTaskFragment : BaseToolbarFragment<TaskPresenter>() {

    /** 导航图标使用关闭按钮 */
    override fun onToolbarReady(toolbar: Toolbar, menu: AppCompatTextView?) {
        super.onToolbarReady(toolbar, menu)
        // ContextCompat loads the close drawable through hostActivity in a way that works across
        // API levels.
        toolbar.navigationIcon = ContextCompat.getDrawable(hostActivity, R.drawable.ic_task_close)
    }

    /**
     * Nothing is fetched here; the data loads come from the presenter calls that initViews starts
     * section by section.
     */
    override fun loadData() {
        hideLoading()
    }

    /** 当前页面布局文件 */
    override fun getLayout() = R.layout.task_fragment_create_task

    /** 视图初始化 */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        hideLoading()
        // Fills TaskFormCache when it is empty, because applyFormLabels later reads
        // per-organization items from that cache.
        requestPermissionIfNeeded()
        // Belonging goes first because its branches may start async loads that set teamNode, the
        // executor and the distributor.
        initBelongViews()
        initToolbarTitle()
        initTitleInput()
        initDescribeViews()
        initAssignViews()
        initTimeViews()
        initTagViews()
        initLevelViews()
        // selectFileFragment stays null until this runs, so every other use of it goes through a
        // safe call.
        initFileFragment()
    }

    /** 当前来源类型：0=新建任务，1=新建子任务，2=编辑草稿（101、102 按 0 处理） */
    private val createType by lazy {
        // Bundle.getInt returns 0 for a missing key, which counts as a new task; with no arguments
        // at all, type and createType are null and none of the 0/1/2 branches run.
        val type = arguments?.getInt(PARAMS_CREATE_TYPE)
        return@lazy when (type) {
            // 101 and 102 both collapse to 0; postTaskBelong reads the raw argument again to tell
            // 102 apart.
            CREATE_SINGLE_TYPE, CREATE_SUB_TYPE -> 0
            else -> type
        }
    }

    /**
     * The raw open mode; only the value 2 matters, and it switches the toolbar to draft mode in
     * initToolbarTitle apart from createType.
     */
    private val intentType by lazy { arguments?.getInt(PARAMS_TYPE) as Int }
    private val taskDetail by lazy {
        // A missing argument, or one of another type, falls back to an empty TaskDetail, so reads
        // such as taskDetail.id need no null check on the object.
        arguments?.getSerializable(PARAMS_TASK_DETAIL) as? TaskDetail
            ?: TaskDetail()
    }

    /** 默认公司 id，未传时为 null */
    private val defaultCompanyId by lazy { arguments?.getLong(PARAMS_COMPANY_ID, -1L)?.takeIf { it != -1L } }
    /**
     * The current user becomes the initial distributor for new tasks and subtasks.
     */
    private val userInfo by lazy { Navigator.getCurrentUser() }

    /** 当前归属的组织 id */
    private val ascriptionId: Long? get() = teamNode?.ascriptionId
    /** 提交时携带的归属与优先级信息 */
    private var attachModel = TaskAttachModel()

    // 责任人、执行人、分发人、监督人
    private var liableUser: NewTaskEditModel.AssignRequestModel? = null
    /**
     * The executor picked on screen; onHighLightMenuClicked sends it as the request's liableUser.
     */
    private var executeUser: NewTaskEditModel.AssignRequestModel? = null
    private var distributeUser: NewTaskEditModel.AssignRequestModel? = null
    private var supervisorUser: NewTaskEditModel.AssignRequestModel? = null

    /**
     * The chosen belonging node; while it is null the member pickers open nothing and ascriptionId
     * is null.
     */
    private var teamNode: TeamNode? = null

    // 有效期范围
    private var validPeriod: ValidPeriod? = null

    // 当前图标标签
    private var icon: String? = null
    // 当前标签集合
    private var tagList: MutableList<TagModel> = arrayListOf()

    // 优先级弹窗
    private lateinit var priorityFragment: TaskPriorityFragment

    // 优先级类型(0:星级 1:数字)
    private var levelType: Int? = null
    private var selectFileFragment: SelectFileFragment? = null
    private lateinit var tagFragment: TaskTagSetFragment

    /** 为 true 时不再按工时回填默认结束时间 */
    private var skipWorkHours = false
    /**
     * Only read at submit, where true becomes property 1 and false becomes 0.
     */
    private var propertyChecked = false

    /**
     * Copied into editModel.type on every submit.
     */
    private var taskType = 0

    /** 顶部右上角“发布/保存”按钮的点击：校验并提交表单 */
    override fun onHighLightMenuClicked(view: AppCompatTextView?) {
        // Works on a copy; only its id is read, as parentId for subtasks or as id for drafts.
        val detail = taskDetail.copy()
        val editModel = NewTaskEditModel()
        val sTitleName = etTaskTitle.text.toString().trim()
        val sTitleBelongTo = tvTaskBelongTo.text.toString().trim()
        val sSummary = expandTaskDesc.summary
        val bIsopen = propertyChecked
        val sTimeStart = tvStartTime.text.toString().trim()
        val sTimeEnd = tvEndTime.text.toString().trim()
        val sDistributor = tvDistributor.text.toString().trim()
        val sLiableUser = tvAssignUser.text.toString().trim()
        // Checks run in the order belonging, name, executor, deadline, and stop at the first one
        // where ifFragmentNotEmpty returns false; the start time is not required.
        if (!ifFragmentNotEmpty(sTitleBelongTo, getStringRes(R.string.task_attribution_no_empty))) {
            return
        }

        if (!ifFragmentNotEmpty(sTitleName, getStringRes(R.string.task_task_no_empty))) {
            return
        }

        // The message formats task_part_missing with the executor header text, which
        // applyFormLabels may have replaced.
        if (!ifFragmentNotEmpty(sLiableUser, String.format(getString(R.string.task_part_missing), tvExecutorHeader.text))) {
            return
        }
        if (!ifFragmentNotEmpty(sTimeEnd, getStringRes(R.string.task_please_select_a_deadline))) {
            return
        }

        editModel.type = taskType
        editModel.ascriptionId = ascriptionId
        editModel.ascriptionType = 2

        editModel.name = sTitleName
        // A blank summary leaves description unset on the model.
        if (!sSummary.isNullOrBlank()) {
            editModel.description = sSummary
        }

        editModel.property =
            if (bIsopen) {
                1
            } else {
                0
            }
        editModel.icon = icon
        // Both times are sent as the displayed "yyyy/MM/dd HH:mm" text, so the start may be an
        // empty string.
        editModel.startTime = sTimeStart
        editModel.endTime = sTimeEnd

        // The request's liableUser is filled from the on-screen executor, while executeUser and
        // supervisorUser go out as null.
        editModel.liableUser = executeUser
        editModel.executeUser = null
        editModel.supervisorUser = null
        // apply changes the stored distributeUser itself, so the field keeps the stamped
        // ascriptionId after submit.
        editModel.distribute = distributeUser?.apply { ascriptionId = editModel.ascriptionId }
        editModel.fileModels = selectFileFragment?.getSelectedFiles()
        // A tag without an id is sent as -1.
        editModel.tagList = tagList.map { it.id ?: -1L }

        editModel.teamList = null

        attachModel.type = teamNode?.itemType
        // For a person node (itemType 0) typeId is the executor's userId; for other nodes it is
        // the node id. For example, a department node with id 12 sends typeId 12.
        attachModel.typeId = if (teamNode?.itemType == 0) executeUser?.userId else teamNode?.id
        // levelType 0 reads the star view and 1 reads the number view; null or any other value
        // clears both setType and star.
        if (listOf(1, 0).contains(levelType)) {
            attachModel.setType = levelType
            attachModel.star = if (levelType == 0) {
                starView.starNumber
            } else {
                numberView.starNumber
            }
        } else {
            attachModel.setType = null
            attachModel.star = null
        }
        editModel.attachModel = attachModel
        // Only parentId (subtask) or id (draft) differs between branches; a null createType
        // matches no branch and nothing is submitted.
        when (createType) {
            0 -> {
                submitTask(editModel)
            }

            1 -> {
                // 新建子任务
                editModel.parentId = detail.id
                submitTask(editModel)
            }

            2 -> {
                // 编辑草稿
                editModel.id = detail.id
                submitTask(editModel)
            }
        }
    }

    /** 选择人员（1=责任人，2=执行人，4=监督人，其余为分发人） */
    private fun selectRelationUser(type: Int) {
        val (title, member) = when (type) {
            1 -> getString(R.string.task_select_liable) to liableUser
            2 -> getString(R.string.task_select_executor) to executeUser
            4 -> getString(R.string.task_select_supervisor) to supervisorUser
            else -> getString(R.string.task_select_distribute) to distributeUser
        }

        // A member with a null or 0 userId, such as the empty model from toAssignRequest, is not
        // passed as the preselection.
        val model = member?.takeIf { it.userId != null && it.userId != 0L }

        teamNode?.let { node ->
            val config = MemberPickerFactory.buildAssignPicker(
                title, node.ascriptionId, type, model?.apply { ascriptionId = node.ascriptionId }
            )
            // Only the first member of the returned list is bound, and it is bound with
            // needRelatedDepartment set.
            selectTeamMembers(hostActivity, config) { memberList: List<OrganizationMember>? ->
                bindAssignee(memberList?.firstOrNull(), type, true)
            }
        }
    }

    /** 设置执行人（2）或分发人（3） */
    private fun bindAssignee(member: OrganizationMember?, type: Int, needRelatedDepartment: Boolean = false) {
        val memberName = member?.userName

        // Only types 2 and 3 change state; any other type passed in leaves the fields untouched.
        when (type) {
            2 -> {
                executeUser = toAssignRequest(member)
                tvAssignUser.text = memberName
                // When the belonging is a person node and the choice came from the picker, the
                // node's identity is rewritten to the picked member. Picking a member with deptId
                // "5" sets teamNode.deptId to 5L; a non-numeric value becomes null.
                if (needRelatedDepartment && teamNode?.itemType == 0) {
                    teamNode?.apply {
                        id = member?.id
                        name = member?.userName
                        deptId = member?.deptId?.toLongOrNull()
                        deptName = member?.deptName
                        roleId = member?.roleId?.toLongOrNull()
                        roleName = member?.roleName
                    }
                }
            }

            3 -> {
                distributeUser = toAssignRequest(member)
                tvDistributor.text = memberName
            }
        }
    }

    /** 人员转换为提交模型；编辑草稿时空人员转换为空模型 */
    private fun toAssignRequest(member: OrganizationMember?): NewTaskEditModel.AssignRequestModel? {
        // In a draft a null member becomes an empty model, so the field is sent with no values;
        // other modes keep null.
        if (member == null) {
            if (createType == 2) {
                return NewTaskEditModel.AssignRequestModel()
            }
            return null
        }
        return NewTaskEditModel.AssignRequestModel(member)
    }

    /** 设置标签 */
    private fun updateTagView(
        icon: String?, tagList: List<TagModel>?
    ) {
        this.icon = icon
        // toMutableList makes a new list, so removals in the delete listener never touch the
        // caller's list.
        this.tagList = tagList?.toMutableList() ?: arrayListOf()

        tag_layout.clearTags()
        // The icon tag is added before the text tags, which is why the delete listener treats
        // position 0 as the icon.
        if (!icon.isNullOrEmpty()) tag_layout.addIconTag(FlagIconSet.getInstance().resIdByName(icon))

        // An empty list is passed to setTags as null.
        val tags = tagList?.takeIf { it.isNotEmpty() }
        tag_layout.setTags(
            tags?.map { it.content },
            tags?.map { it.rgb }
        )
        // Either the tag row or the "set tag" button is visible, never both.
        if (icon.isNullOrEmpty() && tagList.isNullOrEmpty()) {
            llTag.hide()
            btnSetTag.show()
        } else {
            llTag.show()
            btnSetTag.hide()
        }

    }

    /** 更新描述区域 */
    private fun updateDescribeView(nContent: String?, isInitParseText: Boolean = false) {
        // setParams only runs on the first fill; on that path updateSummary is skipped for
        // non-blank content.
        if (isInitParseText && nContent != null) {
            val item = DetailItem(0, title = nContent)
            expandTaskDesc.setParams(item)
        }
        when {
            // Blank content clears the summary and brings back the add button.
            nContent.isNullOrBlank() -> {
                expandTaskDesc.updateSummary(null, null)
                llDescribe.hide()
                btnEditDescribe.show()
            }

            else -> {
                llDescribe.show()
                btnEditDescribe.hide()
                if (!isInitParseText) {
                    expandTaskDesc.updateSummary(nContent)
                }
            }
        }
    }

    /** 更新优先级（星级/数字）展示 */
    private fun updateLevelView(levelType: Int? = null, number: Int = 0) {
        this.levelType = levelType
        // A number of 0 counts as "no priority": both views reset and the row hides, but the when
        // below still sets up the matching view inside the hidden row. For example, (0, 3) shows
        // the row with 3 stars, while (0, 0) hides it.
        if (listOf(1, 0).contains(levelType) && number != 0) {
            btnSetLevel.hide()
            llLevel.show()
        } else {
            numberView.setCheckNumber(0)
            starView.starNumber = 0
            btnSetLevel.show()
            llLevel.hide()
        }
        when (levelType) {
            1 -> {
                numberView.show()
                numberView.setCheckNumber(number)
                starView.hide()
            }

            0 -> {
                numberView.hide()
                starView.show()
                starView.starNumber = number
            }
        }
    }

    /** 根据打开方式设置标题、右上角按钮文字与草稿删除按钮 */
    private fun initToolbarTitle() {
        val menuView = view?.findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
        // intentType 2 shows "save", reveals the delete button and uses the draft title; otherwise
        // only a createType 2 page switches to "save", and the title is empty.
        val title = if (intentType == 2) {
            menuView?.text = getStringRes(R.string.save)
            view?.findViewById<AppCompatTextView>(R.id.tvDelete)?.apply {
                show()
                onClick(CLICK_INTERVAL) { confirmDeleteDraft() }
            }
            getStringRes(R.string.task_draft_task)
        } else {
            if (createType == 2) menuView?.text = getStringRes(R.string.save)
            ""
        }
        setTitleText(title)
    }

    /** 草稿删除确认 */
    private fun confirmDeleteDraft() {
        // Only after the user confirms does removeTask run, and the activity finishes once it
        // succeeds.
        showCommonDialogFragment("确定删除该草稿任务？") {
            viewModel.removeTask(taskDetail.id) {
                hostActivity.finish()
            }
        }
    }

    /** 初始化归属选择，并按来源加载归属与人员 */
    private fun initBelongViews() {
        // New tasks open an unrestricted belonging picker; subtasks and drafts restrict it to the
        // task's ascriptionId, or to -1 when that is missing.
        onClick(tvTaskBelongTo, interval = CLICK_INTERVAL) {
            when (createType) {
                0 -> onTeamSelectedLoad(null)
                1 -> onTeamSelectedLoad(listOf(taskDetail.ascriptionId ?: -1L))
                2 -> onTeamSelectedLoad(listOf(taskDetail.ascriptionId ?: -1L))
            }
        }
        when (createType) {
            0 -> {
                bindAssignee(userInfo, 3)
                // defaultCompanyId may be null; the loaded team becomes an organization node, and
                // onBelongChanged then refreshes the labels and the default end time.
                viewModel.loadTeamList(defaultCompanyId) { team ->
                    team?.let { model ->
                        TeamNodeFactory.createTeamNode(
                            teamId = model.id, teamName = model.name,
                            ascriptionId = model.id, ascriptionName = model.name, ascriptionType = 2
                        )
                    }?.let {
                        bindBelongTo(it)
                        onBelongChanged(it.ascriptionId)
                    }
                }
            }

            1 -> {
                bindAssignee(userInfo, 3)
                // Subtasks take the belonging and executor from the parent's extended team info;
                // the end time default comes later, from initTimeViews, once the valid period is
                // known.
                viewModel.loadExtendTeam(taskDetail.id) { extendTeamData: ExtendTeamData? ->
                    val beLongInfo = extendTeamData?.beLongInfo
                    if (beLongInfo == null) {
                        showMessage(getStringRes(R.string.task_no_find_info))
                    } else {
                        teamNode = beLongInfo.toTeamNode()
                        bindAssignee(beLongInfo, 2)
                        buildBelongText(beLongInfo.teamName, beLongInfo.deptName, beLongInfo.roleName)
                    }
                }
            }

            2 -> {
                // Drafts reuse the saved attachModel, so a submit keeps its stored fields and
                // overwrites only type, typeId, setType and star.
                teamNode = TeamNodeFactory.fromTaskDetail(taskDetail)
                tvTaskBelongTo.text = taskDetail.attachModel?.typeName
                val detail = taskDetail
                detail.attachModel?.let { attachModel = it }
                bindAssignee(detail.liableUser, 1)
                bindAssignee(detail.executeUser, 2)
                bindAssignee(detail.distribute, 3)
                bindAssignee(detail.supervisor, 4)
            }
        }
    }

    /** 打开归属选择器
     * @param beforSelectMemberIdList  限定的组织 id
     * @param previousSelectedMemberList  已选人员
     * */
    private fun onTeamSelectedLoad(
        beforSelectMemberIdList: List<Long>?,
        previousSelectedMemberList: List<InviteOrganizationUser>? = null
    ) {
        val config = MemberPickerFactory.buildMixPicker(
            getString(R.string.task_select_belong_team),
            beforSelectMemberIdList,
            previousSelectedMemberList,
            teamNode?.toOrganizationMember()
        )
        selectTeamNode(hostActivity, config) { node: TeamNode? ->
            if (node != null) {
                bindBelongTo(node)
            }
        }
    }

    /** 绑定归属：展示归属文案并带出执行人 */
    private fun bindBelongTo(teamNode: TeamNode) {
        // This must be compared before the assignment below, since the ascriptionId getter reads
        // teamNode.
        val changeAscriptionId = this.ascriptionId != teamNode.ascriptionId
        this.teamNode = teamNode
        // itemType 2 shows the organization name, 3 shows "org-dept", and 0 uses buildBelongText
        // without letting it write the view itself; any other type shows an empty string.
        tvTaskBelongTo.text = when (teamNode.itemType) {
            2 -> getString(R.string.task_org_belong) + teamNode.ascriptionName
            3 -> {
                val names = ArrayList<String>()
                teamNode.ascriptionName?.let { names.add(it) }
                teamNode.deptName?.let { names.add(it) }
                getString(R.string.task_dept_belong) + names.joinToString("-")
            }
            0 -> buildBelongText(teamNode.ascriptionName, teamNode.deptName, teamNode.roleName, false)
            else -> ""
        }
        // A person node is its own executor; for other nodes a leader is loaded, using
        // ascriptionId as deptId for type 2 and the node's deptId for type 3, and a null result is
        // ignored.
        if (teamNode.itemType == 0) {
            bindBelongMember(changeAscriptionId, teamNode.toOrganizationMember())
        } else {
            val deptId = if (teamNode.itemType == 2) teamNode.ascriptionId else teamNode.deptId
            viewModel.loadOrganizationMember(teamNode.ascriptionId, deptId, 0) { leaderInfo: OrganizationMember? ->
                if (leaderInfo != null) {
                    bindBelongMember(changeAscriptionId, leaderInfo)
                }
            }
        }
    }

    /** 设置执行人；归属组织变化时重新带出分发人 */
    private fun bindBelongMember(changeAscriptionId: Boolean, member: OrganizationMember?) {
        // The executor is always replaced; the distributor is reloaded only when the organization
        // changed, and a null result keeps the old one.
        bindAssignee(member, 2)
        if (changeAscriptionId) {
            viewModel.loadOrganizationMember(ascriptionId, null, 0) { memberRelate: OrganizationMember? ->
                if (memberRelate != null) {
                    bindAssignee(memberRelate, 3)
                }
            }
        }
    }

    /** 明天指定时刻（默认 18:00）的时间文案 */
    private fun formatDefaultEndTime(defaultTime: String? = null): String {
        // The time falls back to 18:00 unless defaultTime splits into exactly two parts around
        // ":"; for example, "17:30" gives 17 and 30.
        var hour = 18
        var minute = 0
        if (defaultTime != null) {
            val parts = defaultTime.split(":")
            if (parts.size == 2) {
                hour = parts[0].toInt()
                minute = parts[1].toInt()
            }
        }

        val daysLater = 1
        val label = "yyyy/MM/dd HH:mm"
        // The Calendar moves to the next day and then sets hour and minute with seconds at zero,
        // so any call with "17:30" yields the next day at 17:30.
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DATE, daysLater)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }
        // The same fixed pattern and locale as pickDateTime keeps every time text in one format.
        return DateFormatter.formatDate(calendar.time, SimpleDateFormat(label, Locale.CHINA))
    }

    /** 初始化描述栏：草稿带入描述并绑定编辑点击 */
    private fun initDescribeViews() {
        // Drafts pass their saved description with the first-fill flag; other modes start hidden.
        updateDescribeView(if (createType == 2) taskDetail.description else null, true)

        onClick(btnEditDescribe, llDescribe, interval = CLICK_INTERVAL) { editDescription() }
        // Tapping the summary text opens the same editor as the button and the row.
        tvSummary.setOnClickListener { _: View ->
            editDescription()
            false
        }
        onClick(ivCloseDescribe, interval = CLICK_INTERVAL) { updateDescribeView(null) }
    }

    /** 打开描述编辑弹窗并把新的内容回填到描述栏 */
    private fun editDescription() {
        // The current summary text preloads the dialog, with an empty string when there is none.
        val summary = expandTaskDesc.summaryText
        val dialog = DescribeDialog.create(summary ?: "")
        // The confirmed text goes back through updateDescribeView, so a blank result hides the
        // area again.
        dialog.setConfirmListener { describe: String? ->
            updateDescribeView(describe)
        }
        dialog.showDialog(parentFragmentManager)
    }

    /** 初始化任务名称输入框和语音输入能力 */
    private fun initTitleInput() {
        (childFragmentManager.findFragmentById(R.id.recordVoiceFragment) as? RecordVoiceFragment)
            ?.bindFocusViews(etTaskTitle)

        // Drafts restore their name; other modes focus the empty title for typing.
        when (createType) {
            2 -> etTaskTitle.setText(taskDetail.name)
            else -> etTaskTitle.requestFocus()
        }

    }

    /** 初始化附件选择器：显示/收起文件区，并加载草稿附件 */
    private fun initFileFragment() {
        // The child fragment is found in the layout and holds at most 9 files.
        selectFileFragment = childFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        selectFileFragment?.setToDir("task")
        selectFileFragment?.setMaxCount(9)
        selectFileFragment?.hideSelectLayout()
        selectFileFragment?.setClearCallback { toggleFileSection(false) }
        // An empty selection hides the list and brings back the add button.
        selectFileFragment?.setSelectCallback { files: List<GoFile?> ->
            toggleFileSection(files.isNotEmpty())
        }
        onClick(btnSelectFile, interval = CLICK_INTERVAL) {
            selectFileFragment?.pickFiles()
        }
        // Draft attachments are queued, and the list is shown only when there are any.
        if (createType == 2) {
            val fileDetailList = taskDetail.attachFiles
            toggleFileSection(!fileDetailList.isNullOrEmpty())
            selectFileFragment?.setPendingFiles(fileDetailList?.toMutableList())
        }
    }

    /** 根据是否已有附件，切换“添加附件按钮”与文件列表的显示 */
    private fun toggleFileSection(hasFiles: Boolean) {
        if (hasFiles) {
            btnSelectFile.hide()
            llSelectFile.show()
        } else {
            // Hiding the list also clears the selected files, so submit sends only what was shown.
            selectFileFragment?.clearFiles()
            btnSelectFile.show()
            llSelectFile.hide()
        }
    }

    /** 执行人、分发人选择 */
    private fun initAssignViews() {
        // Row taps map to picker type 2 (executor) and 3 (distributor).
        onClick(llAssignUser, llDistributor, interval = CLICK_INTERVAL) { view ->
            when (view) {
                llAssignUser -> selectRelationUser(2)
                llDistributor -> selectRelationUser(3)
            }
        }
    }

    /** 起止时间：点击选择，设置初值，并加载有效期 */
    private fun initTimeViews() {
        onClick(llSetStartTime, llSetEndTime, interval = CLICK_INTERVAL) { view ->
            when (view) {
                llSetStartTime -> pickDateTime(true)
                llSetEndTime -> pickDateTime(false)
            }
        }
        // Drafts restore both times; other modes default only the end time to the next day at
        // 18:00.
        if (createType == 2) {
            val detail = taskDetail
            tvStartTime.text = detail.startTime
            tvEndTime.text = detail.endTime
        } else {
            tvEndTime.text = formatDefaultEndTime()
        }
        var taskId: Long? = null
        var parentId: Long? = null
        // Only subtasks and drafts have an id to load a valid period for; new tasks skip the load.
        when (createType) {
            1 -> parentId = taskDetail.id
            2 -> taskId = taskDetail.id
        }
        if (taskId != null || parentId != null) {
            viewModel.loadValidPeriod(taskId, parentId) { time: ValidPeriod? ->
                validPeriod = time
                // Subtask work hours load only after the period arrives, so loadWorkHours can fit
                // the end time inside it.
                if (createType == 1) {
                    loadWorkHours(taskDetail.ascriptionId)
                }
            }
        }
    }

    /** 拼接“岗位归属”展示文案，可选择是否同步到 UI */
    fun buildBelongText(primaryName: String?, deptName: String?, roleName: String?, refreshView: Boolean = true): String {
        // The non-null names are joined with "-" after the role prefix; for example, ("A", null,
        // "B") gives the prefix followed by "A-B".
        val names = ArrayList<String>()
        primaryName?.let { names.add(it) }
        deptName?.let { names.add(it) }
        roleName?.let { names.add(it) }
        val relateName = names.joinToString("-")
        val del = "${getString(R.string.task_role_belong)}$relateName"
        if (refreshView) tvTaskBelongTo.text = del
        return del
    }

    /** 初始化标签组件相关的事件回调与初值 */
    private fun initTagViews() {
        tag_layout.enableDelete()
        tag_layout.setOnItemDeleteListener(object : TagLayout.OnItemDeleteListener {
            override fun onItemDelete(position: Int, content: String?) {
                // 有图标标签时，第 0 项是图标
                if (!icon.isNullOrEmpty() && position == 0) {
                    icon = null
                } else {
                    // When an icon is present, positions shift by one; for example, deleting
                    // position 2 removes tagList[1].
                    val index = if (!icon.isNullOrEmpty()) position - 1 else position
                    tagList.removeAt(index)
                }
                // Removing the last item resets the section back to the "set tag" button.
                if (icon.isNullOrEmpty() && tagList.isEmpty()) updateTagView(null, null)
            }
        })

        onClick(btnSetTag, ivMoreTag, interval = CLICK_INTERVAL) {
            // Each tap builds a new dialog from the current tags and icon; searching loads tags
            // scoped to the current ascriptionId.
            tagFragment = TaskTagSetFragment.newInstance(tagList, icon)
            tagFragment.setOnSelectListener { key ->
                viewModel.loadTags(ascriptionId, key) { tags -> tagFragment.updateTags(tags, false) }
            }
            tagFragment.setOnCompleteListener { newIcon: String?, tags: List<TagModel>? ->
                updateTagView(newIcon, tags)
            }
            tagFragment.showDialog(childFragmentManager)
        }
        onClick(ivCloseTag, interval = CLICK_INTERVAL) { updateTagView(null, null) }

        if (createType == 2) {
            val detail = taskDetail
            updateTagView(detail.icon, detail.tagList)
        }
    }

    /** 初始化优先级控件并带入草稿的值 */
    private fun initLevelViews() {
        // Tapping the star view opens the priority picker just as the button does.
        onClick(btnSetLevel, starView, interval = CLICK_INTERVAL) { triggerPriorityPick() }
        onClick(ivCloseLevel, interval = CLICK_INTERVAL) { updateLevelView() }

        if (createType == 2) {
            // Drafts restore their saved priority, and a null star counts as 0.
            taskDetail.attachModel?.let { attachModel ->
                updateLevelView(attachModel.setType, attachModel.star ?: 0)
            }
        }
    }

    /** 按当前归属加载优先级配置并打开优先级弹窗 */
    private fun triggerPriorityPick() {
        val id = teamNode?.id
        val itemType = teamNode?.itemType
        // The result goes to PriorityConfigHandler, which is given this fragment and the current
        // node id and type.
        viewModel.loadPriorityConfig(ascriptionId, taskDetail.id, id, itemType, PriorityConfigHandler(this, id, itemType))
    }

    /** 重新加载优先级配置并交给优先级弹窗 */
    private fun loadPriorityConfig(id: Long?, type: Int?) {
        // priorityFragment is lateinit, so it must be set through setPriorityFragment before this
        // runs.
        viewModel.loadPriorityConfig(ascriptionId, taskDetail.id, id, type) { config: TaskPriorityConfig? ->
            priorityFragment.setStarConfig(config)
        }
    }

    /** 表单配置未缓存时加载 */
    private fun requestPermission() {
        // The form items load at most once into the cache.
        if (!TaskFormCache.isInitialized()) {
            viewModel.loadTaskFormItems()
        }
    }

    private fun requestPermissionIfNeeded() {
        requestPermission()
    }

    /** 归属组织变化：刷新表单文案与默认结束时间 */
    private fun onBelongChanged(ascriptionId: Long?) {
        // The labels are refreshed first, then the end time default for the new organization.
        applyFormLabels(ascriptionId)
        loadWorkHours(ascriptionId)
    }

    /** 按组织的表单配置设置各栏文案 */
    private fun applyFormLabels(ascriptionId: Long?) {
        if (ascriptionId == null) {
            return
        }
        // Each known item code sets one header text; a missing config leaves only the labels
        // below.
        TaskFormCache.getFormItems(ascriptionId)?.forEach { item ->
            when (item.code) {
                2 -> tvSetStar.text = getStringRes(R.string.task_priority)
                4 -> tvExecutorHeader.text = getStringRes(R.string.task_executor)
                8 -> tvEndTimeHeader.text = getStringRes(R.string.task_deadline)
                11 -> selectFileFragment?.setTitleStyle(getStringRes(R.string.task_annex), 16f, R.color.color_999999)
            }
        }
        tvStartTimeHeader.text = getStringRes(R.string.start_time)
        btnEditDescribe.text = getStringRes(R.string.description)
        btnSetTag.text = getStringRes(R.string.task_mark)
        btnSetLevel.text = getStringRes(R.string.task_priority)
        btnSelectFile.text = getStringRes(R.string.task_annex)
    }

    /** 按组织工时设置默认结束时间；子任务限制在有效期内 */
    private fun loadWorkHours(ascriptionId: Long?) {
        if (ascriptionId == null) {
            return
        }
        // Drafts and pages where the user already picked an end time keep their end time.
        if (createType != 2 && !skipWorkHours) {
            viewModel.loadWorkHours(ascriptionId) { data: WorkHoursData? ->
                if (skipWorkHours) return@loadWorkHours
                // pmEnd is read as "HH:mm" text; null falls back to 18:00.
                var endTime: String? = formatDefaultEndTime(data?.pmEnd)
                if (createType == 1) {
                    // Subtasks pass the time through the valid period, and a null period makes the
                    // end text null.
                    endTime = validPeriod?.getFitChildEndTime(endTime)
                }
                tvEndTime.text = endTime
            }
        }
    }

    /** 选择开始/结束时间并回写到对应 TextView */
    private fun pickDateTime(isSelectStart: Boolean) {
        (if (isSelectStart) tvStartTime else tvEndTime).let {
            // The picker opens at the time currently shown in the chosen view.
            val calendar = viewModel.parseCalendar(it.text.toString())
            val onConfirm = { time: String? ->
                it.text = time
                if (!isSelectStart) {
                    // A manual end time stops any later work-hours default from overwriting it.
                    skipWorkHours = true
                }
            }
            val onClear = { it.text = null }
            // Only the start time offers a clear action; the end time can only be replaced.
            viewModel.showDatePicker(hostActivity, calendar, { date -> onConfirm(DateFormatter.formatDate(date, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA))) }, if (isSelectStart) onClear else null)
        }
    }

    /** 发送任务归属事件；新建子任务时附带归属信息 */
    private fun postTaskBelong() {
        // The raw argument is read so that 102 is still visible after createType has collapsed it
        // to 0.
        val type = arguments?.getInt(PARAMS_CREATE_TYPE)
        var event: Any? = type
        if (type == CREATE_SUB_TYPE) {
            val bean = TaskBelongBean(
                ascriptionId = ascriptionId,
                deptId = teamNode?.deptId,
                attachType = attachModel.type
            )
            event = bean
            // A person belonging (attach type 0) marks belongType 1 and adds the executor's
            // userId.
            if (attachModel.type == 0) {
                bean.belongType = 1
                executeUser?.userId?.let { bean.userIdList.add(it) }
            }
        }
        RxBus.getInstance().post(TaskBelongEvent(event))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts CloseCastTask every time the fragment is destroyed.
        RxBus.getInstance().post(CloseCastTask())
    }

    /** 提交任务，成功后关闭当前页 */
    private fun submitTask(editModel: NewTaskEditModel) {
        // itemType defaults to 0, and the flag marks draft edits; on success the event is posted
        // before the activity finishes.
        viewModel.saveTask(editModel, teamNode?.itemType ?: 0, createType == 2) {
            postTaskBelong()
            hostActivity.finish()
        }
    }

    /** 供 [PriorityConfigHandler] 使用的页面状态 */
    internal val taskPresenter: TaskPresenter get() = viewModel
    /**
     * Exposes hostActivity to the companion accessors.
     */
    internal val hostActivityRef: Activity get() = hostActivity

    /**
     * The accessors let PriorityConfigHandler read and set private fragment state.
     */
    companion object {
        internal fun peekPresenter(f: CreateTaskFragment): TaskPresenter = f.taskPresenter
        /**
         * This returns the belonging's ascriptionId, not defaultCompanyId.
         */
        internal fun peekCompanyId(f: CreateTaskFragment): Long? = f.ascriptionId
        internal fun peekTaskDetail(f: CreateTaskFragment): TaskDetail = f.taskDetail
        internal fun peekCreateType(f: CreateTaskFragment): Int? = f.createType
        /**
         * Reading before setPriorityFragment has run throws, since the property is lateinit.
         */
        internal fun peekPriorityFragment(f: CreateTaskFragment): TaskPriorityFragment = f.priorityFragment
        internal fun setPriorityFragment(f: CreateTaskFragment, fragment: TaskPriorityFragment) {
            f.priorityFragment = fragment
        }
        internal fun updateLevelFromSaved(f: CreateTaskFragment, type: Int?, number: Int) = f.updateLevelView(type, number)
        internal fun applyPriorityConfig(f: CreateTaskFragment, id: Long?, type: Int?) = f.loadPriorityConfig(id, type)
        internal fun peekActivity(f: CreateTaskFragment): Activity = f.hostActivityRef
        internal fun peekLiableUser(f: CreateTaskFragment): NewTaskEditModel.AssignRequestModel? = f.liableUser
        internal fun peekExecutor(f: CreateTaskFragment): NewTaskEditModel.AssignRequestModel? = f.executeUser
        internal fun peekValidPeriod(f: CreateTaskFragment): ValidPeriod? = f.validPeriod
        internal fun setSkipWorkHours(f: CreateTaskFragment, skip: Boolean) {
            f.skipWorkHours = skip
        }
        internal fun triggerSendEvent(f: CreateTaskFragment) = f.postTaskBelong()

        /**
         * Both values are mapped to createType 0 by the lazy property.
         */
        private const val CREATE_SINGLE_TYPE = 101
        private const val CREATE_SUB_TYPE = 102
        private const val PARAMS_CREATE_TYPE = "PARAMS_CREATE_TYPE"
        private const val PARAMS_TYPE = "PARAMS_TYPE"
        private const val PARAMS_TASK_DETAIL = "PARAMS_TASK_DETAIL"
        private const val PARAMS_COMPANY_ID = "PARAMS_COMPANY_ID"

        /** 构造当前页面所需的参数 */
        fun newBundle(
            createType: Int, type: Int? = 0,
            taskDetail: TaskDetail? = null,
            companyId: Long? = null
        ): Bundle = Bundle().apply {
            // A null type is stored as 0, and a null companyId as -1, which defaultCompanyId reads
            // back as null.
            putInt(PARAMS_CREATE_TYPE, createType)
            putInt(PARAMS_TYPE, type ?: 0)
            putSerializable(PARAMS_TASK_DETAIL, taskDetail)
            putLong(PARAMS_COMPANY_ID, companyId ?: -1L)
        }
    }
}
