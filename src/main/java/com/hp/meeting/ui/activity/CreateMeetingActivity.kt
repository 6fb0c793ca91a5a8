/*
 * Collects a meeting's organization, title, room and time, up to five agenda items with their
 * members, public and private attachments, viewers for the private files, attendees and reminder
 * types, then submits them through MeetingViewModel.createMeeting. initData picks one of four
 * start-up paths from the intent extras: a company id, a MeetingDetail to prefill, an organization
 * list, or none. It then wires the clicks. Member selections live in view tags: each agenda item's
 * llIssueUser, plus llJoinUser and llScanUser, holds a MutableList<OrganizationMember>, and
 * onHighlightMenuClicked reads these back to build a MeetingCreateEntity. Viewer candidates come
 * from the agenda and attendee lists, so refreshScanUserSelection prunes the viewers whenever
 * those lists change, and the room and viewer pickers report back through onActivityResult.
 */
package com.hp.meeting.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.billy.cc.core.component.CCUtil
import com.hp.common.model.entity.MeetingRefreshEvent
import com.hp.common.model.entity.MeetingSource
import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadHeadImage
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.OptionPickerHelper
import com.hp.common.util2.OptionPickerHelper.PickerItem
import com.hp.core.util.ifNotEmpty
import com.hp.core.util.inflate
import com.hp.core.util.toastFinish
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.meeting.R
import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.model.entity.AddressTimeInfo
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.model.entity.MeetingDetail
import com.hp.meeting.placeholder.Placeholder
import com.hp.meeting.viewmodel.MeetingViewModel
import java.io.Serializable
import kotlinx.android.synthetic.main.met_activity_create_metting.*
import org.jetbrains.anko.startActivityForResult
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

class CreateMeetingActivity : GoActivity<MeetingViewModel>() {
    /**
     * Read as a Serializable extra cast to Long; a missing extra or a value of another type gives
     * null, and initData treats 0 the same as null.
     */
    private val companyId: Long? by lazy {
        if (intent.hasExtra("PARAMS_COMPANY_ID")) {
            intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long
        } else null
    }

    /**
     * Optional source copied into the entity at submit; read once through CCUtil's navigate
     * parameters with a null default.
     */
    private val meetingSource: MeetingSource? by lazy {
        CCUtil.getNavigateParam<MeetingSource?>(this, "PARAMS_BEAN", null)
    }

    /**
     * When present, only its first entry is used, and it becomes the fixed organization.
     */
    private val organization: ArrayList<Organization>? by lazy {
        CCUtil.getNavigateParam<ArrayList<Organization>?>(this, "PARAMS_LIST", null)
    }

    /**
     * Stays null unless a MeetingDetail prefilled the screen; it is sent as meetingId in the
     * create entity and passed to the room picker.
     */
    private var meetingId: Long? = null
    private var selectedOrganization: Organization? = null
    /**
     * Bound in initFileFragments from the layout's fragment ids, so anything touching these two
     * must run after initData has called it.
     */
    private lateinit var selectOpenFile: SelectFileFragment
    private lateinit var selectPrivateFile: SelectFileFragment
    private var addressTimeInfo: AddressTimeInfo? = null
    /**
     * Viewer-row widgets captured in selectMembers so the request-code 69 result in
     * onActivityResult knows where to write; until then they are null and that result is ignored
     * through the safe calls.
     */
    private var scanUserLayout: LinearLayoutCompat? = null
    private var scanUserHead: TextImageView? = null
    private var scanUserInfo: TextView? = null

    override fun getLayoutContent(): Any = R.layout.met_activity_create_metting

    override fun initData(savedInstanceState: Bundle?) {
        // 按参数类型从 Intent 中读取会议详情
        val meetingDetail: MeetingDetail? = if (intent.hasExtra("PARAMS_BEAN")) {
            // MeetingDetail's own class is tested against Serializable first, then Parcelable, to
            // choose which getter reads PARAMS_BEAN; a type that is neither throws.
            val value: Any? = when {
                Serializable::class.java.isAssignableFrom(MeetingDetail::class.java) ->
                    intent.getSerializableExtra("PARAMS_BEAN")
                Parcelable::class.java.isAssignableFrom(MeetingDetail::class.java) ->
                    intent.getParcelableExtra<Parcelable>("PARAMS_BEAN")
                else -> throw IllegalArgumentException(
                    "PARAMS_BEAN-> type:" + MeetingDetail::class.java.simpleName + " not support"
                )
            }
            // The as? cast yields null when the stored value is not a MeetingDetail, which sends
            // initData to the later branches.
            value as? MeetingDetail
        } else null

        // The fragments must be bound before fillFromDetail, which calls setPendingFiles on them.
        initFileFragments()

        // Branches are tried in order and only one runs: a nonzero company id wins over a detail,
        // and a detail wins over the organization list.
        when {
            companyId != null && companyId != 0L -> {
                // Asynchronous: the organization row is filled and locked only when the loaded
                // list holds an entry whose id equals companyId; with no match the row stays empty
                // and enabled.
                viewModel.loadOrganizations { organizations ->
                    organizations?.forEach {
                        if (it.id == companyId) {
                            tvOrganization.text = it.name
                            llOrganization.isEnabled = false
                            this.selectedOrganization = it
                        }
                    }
                }
            }

            // Prefill path; the detail's meetingId is kept so the submit carries it, and the
            // reminder-type section is hidden.
            meetingDetail != null -> {
                fillFromDetail(meetingDetail)
                hide(noticeTypeLayout)
                meetingId = meetingDetail.meetingId
            }

            organization != null -> {
                val organizationList = organization
                // Copies the first entry's id, name and type into a new Organization; the row is
                // then locked so the choice can't change.
                this.selectedOrganization = Organization(
                    organizationList?.get(0)?.id,
                    organizationList?.get(0)?.name,
                    organizationList?.get(0)!!.type
                )
                tvOrganization.text = this.selectedOrganization?.name
                llOrganization.isEnabled = false
                // 默认自带创建一个议题
                createMeetingItem(false)
            }

            else -> {
                // 无团队信息，默认加载团队信息
                viewModel.loadOrganizations { organizationList ->
                    if (organizationList != null && organizationList.isNotEmpty()) {
                        // The first loaded organization becomes the default; this callback may
                        // arrive after the agenda item below has already been created.
                        this.selectedOrganization = organizationList[0]
                        tvOrganization.text = this.selectedOrganization?.name
                    }
                }
                // 默认自带创建一个议题
                createMeetingItem(false)
            }
        }

        // Clicks are wired last, after every start-up path has set the initial state.
        setupViewClicks()
    }

    /**
     * 初始化文件选择Fragment
     */
    private fun initFileFragments() {
        selectOpenFile =
            supportFragmentManager.findFragmentById(R.id.selectOpenFragment) as SelectFileFragment
        selectPrivateFile =
            supportFragmentManager.findFragmentById(R.id.selectPrivateFragment) as SelectFileFragment

        selectOpenFile.apply {
            this.setToDir("meetingFile")
            // Each attachment list is capped at 9 files, and both lists use the same target
            // directory.
            this.setMaxCount(9)
            this.setTitleStyle(
                "公共附件",
                16f,
                R.color.color_999999
            )
        }

        selectPrivateFile.apply {
            this.setToDir("meetingFile")
            this.setMaxCount(9)
            this.setTitleStyle(
                "私密附件（限指定成员查看）",
                16f,
                R.color.color_999999
            )
            // The viewer row is needed only while at least one non-null private file is selected;
            // clearing the list hides it again.
            this.setSelectCallback { files ->
                if (!files.isNullOrEmpty() && files.filterNotNull().isNotEmpty()) {
                    // 显示查阅成员选择UI
                    show(llScanUser)
                } else {
                    hide(llScanUser)
                }
            }
        }
    }

    private fun setupViewClicks() {
        onClick(
            llOrganization,
            llMeetingAddress,
            clAddItem,
            llScanUser,
            llJoinUser
        ) { v ->
            when (v.id) {
                // The organization list is loaded fresh on each tap and handed to the picker.
                R.id.llOrganization -> viewModel.loadOrganizations { onOrganizationsSelected(it) }
                // Passes the current organization id, the meeting id and any earlier room choice
                // so the picker can start from them.
                R.id.llMeetingAddress -> SelectMeetingAddressActivity.start(this, selectedOrganization?.id, meetingId, addressTimeInfo)
                R.id.clAddItem -> createMeetingItem(true)
                // v is llScanUser here, so its tag supplies the current viewers.
                R.id.llScanUser -> selectMembers(v)
                R.id.llJoinUser -> loadMembersForOrganization(llJoinUser, ivJoinUserHead, tvJoinUserInfo, "选择参与成员")
            }
        }
    }

    /**
     * Builds the viewer candidates from every agenda item's members plus the attendees, and opens
     * the member chooser with the current viewers preselected.
     */
    private fun selectMembers(view: View) {
        val savedUserList =
            view.tag as? MutableList<OrganizationMember> ?: mutableListOf()

        // Example: item members [id 1, id 2] and attendees [id 2, id 3] collect as four entries,
        // and the id dedupe below reduces them to ids 1, 2, 3 in that order.
        val selectedMembers = mutableListOf<OrganizationMember>().apply {
            for (index in 0 until llMeetingItems.childCount) {
                val itemView = llMeetingItems.getChildAt(index)
                val userLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser)
                val members = userLayout.tag as? MutableList<OrganizationMember>
                members?.let { addAll(it) }
            }

            val joinMembers = llJoinUser.tag as? MutableList<OrganizationMember>
            joinMembers?.let { addAll(it) }
        }
        Logger.i("传递集合长度1${savedUserList.size}")

        // Stored so that the result handled in onActivityResult is written into the viewer row.
        scanUserLayout = llScanUser
        scanUserHead = ivScanUserHead
        scanUserInfo = tvScanUserInfo

        // 按成员 id 去重并保持顺序
        val uniqueItems = selectedMembers.distinctBy { it.id }.toMutableList()
        Logger.i("传递集合长度2${uniqueItems.size}")

        // 启动选择成员页面
        if (!uniqueItems.isNullOrEmpty()) {
            // With no agenda member or attendee there is nothing to pick from, so only a toast is
            // shown.
            SelectMemberActivity.Launcher.start(
                this,
                savedUserList,
                uniqueItems,
                "选择查阅成员"
            )
        } else {
            ToastUtils.showToast(this, "请先选择列席成员或参与成员~")
        }
    }

    /**
     * 更新选择状态
     */
    private fun refreshScanUserSelection() {
        // There is nothing to prune while the viewer row is hidden, which is the case while no
        // private file is selected.
        if (llScanUser.visibility == View.GONE) return

        val originalSelection = llScanUser.tag as? MutableList<OrganizationMember> ?: mutableListOf()

        // An empty viewer list is left untouched.
        if (originalSelection.isNotEmpty()) {
            // 步骤1：提取并合并 llMeetingItems 和 llJoinUser 的所有 OrganizationMember
            val allMembers = mutableSetOf<OrganizationMember>()

            // 遍历 llMeetingItems 的所有子视图（议题列表）
            for (i in 0 until llMeetingItems.childCount) {
                val itemView = llMeetingItems.getChildAt(i)
                val userLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser)
                val userList = userLayout.tag as? MutableList<OrganizationMember>
                // contains below relies on OrganizationMember equality, not the id-only comparison
                // that selectMembers uses for deduping.
                userList?.let { allMembers.addAll(it) }
            }

            // 添加 llJoinUser 的成员
            val joinUserList = llJoinUser.tag as? MutableList<OrganizationMember>
            joinUserList?.let { allMembers.addAll(it) }

            // 步骤2：筛选出 originalSelection 中存在于合并集合中的元素
            val updatedSelection = originalSelection.filter { member ->
                allMembers.contains(member)
            }

            // 步骤3：更新 UI 和 llScanUser
            if (updatedSelection.isNotEmpty()) {
                // Example: viewers [A, C] where A is no longer in any list become [C]; the row
                // then shows C's avatar and "等1人".
                ivScanUserHead.loadUserInfoText(
                    updatedSelection.first().profile,
                    updatedSelection.first().userName
                )
                tvScanUserInfo.text = "等${updatedSelection.size}人"
                llScanUser.tag = updatedSelection
            } else {
                // When no viewer survives, the row's text and tag are cleared, so the submit sees
                // no viewers.
                ivScanUserHead.loadHeadImage("", android.R.color.transparent)
                tvScanUserInfo.text = ""
                llScanUser.tag = null
            }
        }
    }

    /**
     * 填充会议内容
     * @param meetingDetail 会议详情数据
     */
    private fun fillFromDetail(meetingDetail: MeetingDetail) {
        // 填充组织信息
        this.selectedOrganization = Organization(
            meetingDetail.teamId!!,
            meetingDetail.teamName,
            2
        )
        // Set before the agenda items are created, because createMeetingItem copies this
        // organization's id into members lacking an ascriptionId; the row is then locked.
        tvOrganization.text = this.selectedOrganization?.name
        llOrganization.isEnabled = false

        // 填充会议标题
        etMeetingTitle.setText(meetingDetail.name)

        // 填充会议时间地点
        updateMeetingRoomInfo(AddressTimeInfo(meetingDetail))

        // 填充会议内容及目标
        meetingDetail.subjects?.forEachIndexed { index, subject ->
            val isRemoveEnabled = index != 0
            // Only the first prefilled item stays undeletable, so at least one agenda item
            // remains.
            createMeetingItem(isRemoveEnabled, subject)
        }

        // 填充会议附件
        val fileMap = meetingDetail.meetingFileModels?.groupBy { it.type }
        // Attachments are split by type: 1 goes to the public picker and 0 to the private one,
        // matching the type codes written at submit.
        val openFiles = fileMap?.get(1)?.mapNotNull { it.file }
        val privateFiles = fileMap?.get(0)?.mapNotNull { it.file }
        selectOpenFile.setPendingFiles(openFiles)
        selectPrivateFile.setPendingFiles(privateFiles)

        // Viewers come from the first private attachment's fileUsers only; an empty list makes
        // first() throw, and the catch logs it, leaving the row shown but empty.
        try {
            // 判断是否有私密附件
            if (privateFiles.isNullOrEmpty()) {
                hide(llScanUser)
            } else {
                show(llScanUser)
                // 填充查阅成员, 取第一个私密附件的成员
                val scanUsers = fileMap?.get(0)?.get(0)?.fileUsers
                if (scanUsers != null) {
                    ivScanUserHead.loadUserInfoText(
                        scanUsers.first().profile,
                        scanUsers.first().userName
                    )
                    tvScanUserInfo.text = "等${scanUsers.size}人"
                    llScanUser.tag = scanUsers
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        // 填充参与人员
        try {
            // first() throws on an empty attendee list; the catch then skips the rest, including
            // the tag, so no attendees are preselected.
            val joinUsers = meetingDetail.joinUsers?.first()
            ivJoinUserHead.loadUserInfoText(joinUsers?.profile, joinUsers?.userName)
            tvJoinUserInfo.text = "等${meetingDetail.joinUsers?.size}人"

            // 默认改变员工所属为团队信息
            meetingDetail.joinUsers?.forEach {
                // Example: a member whose ascriptionId is null or 0 takes the selected
                // organization's id, and a null itemType becomes 0.
                if (it.ascriptionId == null || (it.ascriptionId != null && it.ascriptionId == 0L)) {
                    it.ascriptionId = this.selectedOrganization?.id
                }
                if (it.itemType == null) {
                    it.itemType = 0
                }
            }

            // The tag holds the same member objects from the detail, already changed above.
            llJoinUser.tag = meetingDetail.joinUsers
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateMeetingRoomInfo(addressTimeInfo: AddressTimeInfo?) {
        // Stored before formatting so that onHighlightMenuClicked and the room picker see it; null
        // clears both the field and the text.
        this.addressTimeInfo = addressTimeInfo
        if (addressTimeInfo?.startTime != null)
            // Shows the room name, a blank line, then start-end; only the start time decides
            // whether anything is shown.
            tvMeetingRoomInfo.text =
                addressTimeInfo?.roomName + "\r\n\r\n" + addressTimeInfo?.startTime + "-" + addressTimeInfo?.endTime
        else tvMeetingRoomInfo.text = ""
    }

    internal fun createMeetingItem(enableDelete: Boolean, subject: MeetingDetail.Subject? = null) {
        // Caps the list at five items; asking for a sixth only shows a toast and inflates nothing.
        if (llMeetingItems.childCount >= 5) {
            ToastUtils.showToast(
                this,
                "最多只能添加5个议题哦~"
            )
            return
        }
        val view = inflate(
            R.layout.met_item_meeting_content_create_meeting
        )

        // 填充会议内容
        subject?.let { subjectModel ->
            view.findViewById<MaterialEditText>(R.id.etMeetingContent)
                .setText(subjectModel.topic)
            view.findViewById<MaterialEditText>(R.id.etMeetingTarget)
                .setText(subjectModel.goal)

            // 填充议题人员
            try {
                // Same prefill rules as for attendees in fillFromDetail: an empty users list
                // throws in first(), and the catch leaves this item's member tag unset.
                val users = subjectModel.users?.first()
                val head = view.findViewById<TextImageView>(R.id.ivIssueUserHead)
                head.loadUserInfoText(users?.profile, users?.userName)

                view.findViewById<TextView>(R.id.tvIssueUserInfo).text =
                    "等${subjectModel.users?.size}人"

                // 默认改变员工所属为团队信息
                subjectModel.users?.forEach {
                    if (it.ascriptionId == null || (it.ascriptionId != null && it.ascriptionId == 0L)) {
                        it.ascriptionId = this.selectedOrganization?.id
                    }
                    if (it.itemType == null) {
                        it.itemType = 0
                    }
                }
                view.findViewById<LinearLayoutCompat>(R.id.llIssueUser).tag =
                    subjectModel.users
            } catch (e: Exception) {
                Logger.e(e.toString())
            }

        }

        // Deleting an item can drop members that were the only source of some viewers, so the
        // viewers are pruned right after removal.
        if (enableDelete) {
            show(view.findViewById<AppCompatImageView>(R.id.ivDelete))
            view.findViewById<AppCompatImageView>(R.id.ivDelete).onClick {
                llMeetingItems.removeView(view)
                // 删除议题后同步查阅成员
                refreshScanUserSelection()
            }
        }

        // Each item's member row opens the team chooser with that item's own row, avatar and text
        // as the write targets.
        view.findViewById<LinearLayoutCompat>(R.id.llIssueUser).onClick {
            loadMembersForOrganization(
                view.findViewById(R.id.llIssueUser),
                view.findViewById(R.id.ivIssueUserHead),
                view.findViewById(R.id.tvIssueUserInfo),
                "选择参与人员"
            )
        }

        llMeetingItems.addView(view)

    }

    /**
     * 加载会议成员
     * @param view 成员信息UI容器
     * @param ivHead 头像文本视图
     * @param tvUserInfo 成员信息文本视图
     * @param title 标题
     */
    private fun loadMembersForOrganization(
        view: LinearLayoutCompat?,
        ivHead: TextImageView?,
        tvUserInfo: TextView?,
        title: String
    ) {
        // The row's tag is both the preselection passed to the chooser and the place where the new
        // choice is stored.
        var saveList: MutableList<OrganizationMember> =
            view?.tag as? MutableList<OrganizationMember> ?: mutableListOf()

        val organization = selectedOrganization
        // Without an organization there is nothing to choose from; with an organization whose id
        // is null, the tap does nothing.
        if (organization == null) {
            ToastUtils.showToast(
                this@CreateMeetingActivity,
                "请先选择组织哦~"
            )
        } else {
            organization.id?.let { organizationId ->
                MeetingComponentBridge.selectTeam(
                    this,
                    organizationId,
                    title,
                    saveList
                ) { newMembers ->
                    if (!newMembers.isNullOrEmpty()) {
                        // Example: choosing three members shows the first one's avatar and "等3人",
                        // and stores all three in the tag.
                        saveList = newMembers.toMutableList()
                        val member = newMembers.first()
                        ivHead?.loadUserInfoText(
                            member.profile,
                            member.userName
                        )
                        tvUserInfo?.text = "等${saveList.size}人"
                        view?.tag = saveList
                    } else {
                        ivHead?.loadHeadImage("", android.R.color.transparent)
                        tvUserInfo?.text = ""
                        view?.tag = null
                    }
                    // Called in both branches, since any changed list can remove viewer
                    // candidates.
                    refreshScanUserSelection()
                }
            }
        }

    }

    private fun showOrganizationPicker(
        context: Context,
        organization: Organization?,
        organizations: List<Organization>,
        onSelected: (Organization?) -> Unit
    ) {
        // The current organization id is passed as the preselected key, and each organization maps
        // to an id/name item; the full list goes alongside so that the callback receives an
        // Organization.
        OptionPickerHelper.showPicker(
            context,
            organization?.id,
            organizations.map { PickerItem(it.id, it.name) },
            organizations,
            { onSelected(it) },
            null
        )
    }

    private fun onOrganizationsSelected(organizations: List<Organization>?) {
        // A null or empty list gives a toast and no picker.
        if (organizations.isNullOrEmpty()) {
            ToastUtils.showToast(
                this,
                "没有加入任何组织"
            )
        } else {
            showOrganizationPicker(
                this,
                this.selectedOrganization,
                organizations!!
            ) { organization ->
                // 切换组织后，清除选项
                clearSelection()

                // 确定选择时，调用的操作
                selectedOrganization = organization
                // clearSelection first drops the members and room chosen under the previous
                // organization, even if the same one is picked again, and then the picked
                // organization is set.
                tvOrganization.text = selectedOrganization?.name
            }
        }
    }

    /**
     * Resets every member tag to null so the submit ignores old choices, and clears the room info
     * because the room picker is given the organization id.
     */
    private fun clearSelection() {
        this.selectedOrganization = null
        llScanUser.tag = null
        ivScanUserHead.loadHeadImage("", android.R.color.transparent)
        tvScanUserInfo.text = ""
        llJoinUser.tag = null
        ivJoinUserHead.loadHeadImage("", android.R.color.transparent)
        tvJoinUserInfo.text = ""

        // Items stay in place with their topic and goal text; only their member lists are cleared.
        for (index in 0 until llMeetingItems.childCount) {
            val itemView = llMeetingItems.getChildAt(index)
            val userLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser)
            userLayout.tag = null
            itemView.findViewById<TextImageView>(R.id.ivIssueUserHead)
                .loadHeadImage("", android.R.color.transparent)
            itemView.findViewById<TextView>(R.id.tvIssueUserInfo).text = ""
        }

        updateMeetingRoomInfo(null)
    }

    private fun finishWithResult(meetingId: Long?) {
        // The caller receives the meeting id under PARAMS_BEAN, and Placeholder and
        // MeetingRefreshEvent are posted on RxBus before toastFinish runs with the success string.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("PARAMS_BEAN", meetingId) })
        RxBus.getInstance().post(Placeholder())
        RxBus.getInstance().post(MeetingRefreshEvent())
        toastFinish(R.string.operate_success)
    }

    /**
     * Validates in a fixed order and stops at the first failure: title, room and time, each agenda
     * item's topic and goal, viewers for private files, attendees, then reminder types.
     */
    override fun onHighlightMenuClicked(menuTextView: AppCompatTextView?) {
        val meetingCreateEntity = MeetingCreateEntity()
        meetingCreateEntity.meetingId = meetingId
        meetingCreateEntity.teamId = selectedOrganization?.id

        // 会议名称
        etMeetingTitle.text.toString().trim().let {
            // When ifNotEmpty returns false the submit stops; otherwise the trimmed title is used.
            if (ifNotEmpty(it, "请填写会议名称~")) meetingCreateEntity.name = it
            else return
        }

        // 时间地点
        if (addressTimeInfo?.roomName == null ||
            addressTimeInfo?.startTime == null ||
            addressTimeInfo?.endTime == null
        ) {
            // Room name, start and end must all be set; roomId is what gets sent, but it is not
            // itself checked.
            ToastUtils.showToast(this, "请选择会议时间地点~")
            return
        } else {
            meetingCreateEntity.meetingRoom = addressTimeInfo?.roomId
            meetingCreateEntity.startTime = addressTimeInfo?.startTime
            meetingCreateEntity.endTime = addressTimeInfo?.endTime
        }


        // 会议议题，添加到 subjects 集合中
        for (meetingContentIndex in 0 until llMeetingItems.childCount) {
            val meetingContentLayout = llMeetingItems.getChildAt(meetingContentIndex)
            val issueContent = meetingContentLayout.findViewById<MaterialEditText>(
                R.id.etMeetingContent
            ).text.toString().trim()
            // Items are checked top to bottom, and the first blank topic or goal abandons the
            // partly built entity.
            if (!ifNotEmpty(issueContent, "请填写会议议题~")) return
            val issueGoal =
                meetingContentLayout.findViewById<MaterialEditText>(R.id.etMeetingTarget)
                    .text.toString().trim()
            if (!ifNotEmpty(issueGoal, "请填写会议达到目标~")) return
            val issueUsers =
                meetingContentLayout.findViewById<LinearLayoutCompat>(R.id.llIssueUser)
                    .tag as? MutableList<OrganizationMember>

            // 创建议题并添加到集合中
            val subject = MeetingCreateEntity.Subject(
                issueGoal,
                issueContent,
                issueUsers?.map { it.id } ?: emptyList()
            )
            // An item with no chosen members adds an empty id list rather than null.
            meetingCreateEntity.subjects.add(subject)
        }

        // 公共附件，添加到 meetingFiles 集合中
        val openFiles = selectOpenFile.getSelectedFiles()
        // Public files carry no user list and type 1.
        openFiles.forEach { file ->
            val meetingFile = MeetingCreateEntity.MeetingFile(
                file,
                null,  // 公开文件不需要指定用户
                1      // 1表示公开文件
            )
            meetingCreateEntity.meetingFiles.add(meetingFile)
        }

        // 私密附件，添加到 meetingFiles 集合中
        val scanUsers =
            llScanUser.tag as? MutableList<OrganizationMember>
        val searchMemberList: List<Long?>? = scanUsers?.map {
            it.id
        }

        val privateFiles = selectPrivateFile.getSelectedFiles()

        // This return is non-local from the inline forEach, so one private file without viewers
        // aborts the whole submit; with no private files, the viewer check never runs.
        privateFiles.forEach { file ->
            if (searchMemberList.isNullOrEmpty()) {
                ToastUtils.showToast(this@CreateMeetingActivity, "请选择查阅成员~")
                return
            }
            val meetingFile = MeetingCreateEntity.MeetingFile(
                file,
                searchMemberList,
                0      // 0表示私密文件
            )
            meetingCreateEntity.meetingFiles.add(meetingFile)
        }


        // 参与人
        val joinUsers =
            llJoinUser.tag as? MutableList<OrganizationMember>
        val joinUserIds = joinUsers?.map {
            it.id
        }

        // Attendees are required, unlike agenda-item members.
        if (joinUserIds.isNullOrEmpty()) {
            ToastUtils.showToast(
                this@CreateMeetingActivity,
                "请选择参与成员~"
            )
            return
        }
        meetingCreateEntity.joinUsers = joinUserIds

        val noticeType = mutableListOf<Int>()
        // At least one reminder type is required; with both boxes checked, the list sent is [0,
        // 1].
        if (!checkboxNoticeInApp.isChecked && !checkboxNoticeMsgEmail.isChecked) {
            ToastUtils.showToast(this@CreateMeetingActivity, "请选择提醒方式")
            return
        }
        if (checkboxNoticeInApp.isChecked) {
            noticeType.add(0)
        }
        if (checkboxNoticeMsgEmail.isChecked) {
            noticeType.add(1)
        }

        meetingCreateEntity.noticeType = noticeType.toList()

        // Copies the source only into an existing mettingSource object; the safe calls do nothing
        // if the entity holds none.
        if (meetingSource != null) {
            meetingCreateEntity.mettingSource?.sourceName = meetingSource?.sourceName
            meetingCreateEntity.mettingSource?.sourceId = meetingSource?.sourceId
        }

        // Submission is handed to the view model with a MeetingCreatedHandler bound to this
        // activity.
        viewModel.createMeeting(meetingCreateEntity, MeetingCreatedHandler(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The request-code 64 result replaces the room info; a missing or wrongly typed
                // extra clears it.
                64 -> {
                    updateMeetingRoomInfo(data?.getSerializableExtra("PARAMS_ANY") as? AddressTimeInfo)
                }

                // 获取返回用户集合
                69 -> {
                    // The request-code 69 result carries the chosen viewers under PARAMS_LIST; a
                    // null list leaves them unchanged, and an empty one clears the viewer row.
                    data?.let {
                        val userList =
                            it.getParcelableArrayListExtra<OrganizationMember>("PARAMS_LIST")
                        if (userList != null) {
                            if (!userList.isNullOrEmpty()) {
                                val newSelectedUser = userList.first()
                                scanUserHead?.loadUserInfoText(
                                    newSelectedUser.profile,
                                    newSelectedUser.userName
                                )
                                scanUserInfo?.text = "等${userList.size}人"
                                scanUserLayout?.tag = userList.toMutableList()
                            } else {
                                scanUserHead?.loadHeadImage("", android.R.color.transparent)
                                scanUserInfo?.text = ""
                                scanUserLayout?.tag = null
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Module-internal bridges that let code outside this class reach its private methods and
     * state.
     */
    internal fun callFinishWithResult(meetingId: Long?) = finishWithResult(meetingId)
    internal fun callLoadMembers(view: LinearLayoutCompat?, ivHead: TextImageView?, tvUserInfo: TextView?, title: String) =
        loadMembersForOrganization(view, ivHead, tvUserInfo, title)
    internal fun callSelectMembers(view: View) = selectMembers(view)
    internal fun callApplyOrganizations(organizations: List<Organization>?) = onOrganizationsSelected(organizations)
    internal fun getViewModelOf() = viewModel
    internal fun getSelectedOrganizationOf() = selectedOrganization
    internal fun getMeetingIdOf() = meetingId
    internal fun getAddressTimeInfoOf() = addressTimeInfo

    companion object Launcher {

        fun start(
            activity: Activity,
            detail: MeetingDetail
        ) {
            // Opens the screen for a result with request code 67 and the detail under PARAMS_BEAN;
            // with no company id in this intent, initData takes the prefill branch.
            activity.startActivityForResult<CreateMeetingActivity>(
                67,
                "PARAMS_BEAN" to detail
            )
        }
    }
}
