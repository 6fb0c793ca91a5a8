/*
 * Shows one task report: the task header, progress, template text sections, attachments and
 * read/unread members, with the comment list supplied by BaseCommentFragment. The fragment starts
 * either from a ReportDetail bean passed through newInstance, or from a report id passed through
 * launch. loadDetail asks ReportViewModel for the report, and the reportDetail observer feeds each
 * emission into showDetail, which fills topDetailView and appends sections to contentLayout.
 * applyDetail wires the share, notify and edit menu once, for the first load. After an edit
 * returns, needRefresh makes later emissions clear and rebuild the content instead of wiring the
 * menu again.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.comment.base.BaseCommentFragment
import com.hp.comment.model.entity.AddComment
import com.hp.common.event.FlagHolder
import com.hp.common.util2.SpanHighlighter
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.util.formatFloat
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.setMargin
import com.hp.common.util.setViewSize
import com.hp.common.widget.RichTextView
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.bindLoadState
import com.hp.core.util.config
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.PlanReadMember
import com.hp.task.model.entity.ReportDetail
import com.hp.task.ui.activity.EditTaskReportActivity
import com.hp.task.viewmodel.ReportViewModel
import org.jetbrains.anko.dip
import com.hp.core.util.CLICK_INTERVAL

// 任务汇报详情
class ReportDetailFragment : BaseCommentFragment() {

    private val userInfoDelegate: OrganizationMember by lazy { //当前用户信息
        Navigator.getCurrentUser()
    }
    /**
     * Is true when there are no arguments or the key is absent; newInstance stores false and
     * launch stores the caller's value or true.
     */
    private val showHistoryDelegate: Boolean by lazy { //是否显示看历史汇报
        arguments?.getBoolean("PARAMS_ANY") ?: true
    }
    /**
     * Uses get with a safe cast, so a missing key or a value of another type both fall back to
     * true.
     */
    private val canShareDelegate: Boolean by lazy { //是否能分享
        (arguments?.get("PARAMS_CUSTOM") as? Boolean) ?: true
    }
    /**
     * Is only present when the fragment was built by newInstance; launch never stores PARAMS_BEAN,
     * so on that path this stays null and the id comes from PARAMS_ID.
     */
    private val reportDetailDelegate: ReportDetail? by lazy {
        arguments?.get("PARAMS_BEAN") as? ReportDetail
    }

    private lateinit var reportViewModel: ReportViewModel
    /**
     * Is false until an edit returns RESULT_OK and is never reset here, so after the first edit
     * every later emission clears contentLayout and skips applyDetail.
     */
    private var needRefresh: Boolean = false
    /**
     * Is the container that every add* helper appends a section to, in the order showDetail calls
     * them.
     */
    private lateinit var contentLayout: LinearLayout

    companion object Launcher {
        /**
         * Embeds the bean directly, so no PARAMS_ID or PARAMS_TYPE is stored; loadDetail then
         * takes the id from the bean and the type falls back to 0.
         */
        fun newInstance(detail: ReportDetail): ReportDetailFragment {
            val fragment = ReportDetailFragment()
            val bundle = Bundle()
            bundle.putBoolean("PARAMS_CUSTOM", true)
            bundle.putBoolean("PARAMS_ANY", false)
            bundle.putSerializable("PARAMS_BEAN", detail)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Opens SingleFmActivity, which is told the fragment class by name and receives these
         * arguments as a nested bundle. A null reportId is stored as 0, and null flags are stored
         * as true.
         */
        fun launch(
            context: Context, reportId: Long?,
            type: Int, canShare: Boolean? = true, showHistory: Boolean? = true
        ) {
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", reportId ?: 0L)
            bundle.putInt("PARAMS_TYPE", type)
            bundle.putBoolean("PARAMS_CUSTOM", canShare ?: true)
            bundle.putBoolean("PARAMS_ANY", showHistory ?: true)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ReportDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    override fun createTopDetailView(): View {
        return inflate(R.layout.task_item_task_report_detail)
    }

    override fun getCommentType(): Int {
        return 0
    }

    override fun getCommentId(): Long {
        // Returns 0 when no bean was passed, which loadDetail reads as "use PARAMS_ID instead".
        return getReportDetail()?.reportId ?: 0
    }

    private fun getUserInfo(): OrganizationMember {
        return userInfoDelegate
    }

    private fun getReportDetail(): ReportDetail? {
        return reportDetailDelegate
    }

    /**
     * Returns null until the view model holds a loaded report. Recipient lists hold the reporter's
     * id and account as one element each, or are empty when those fields are null.
     */
    override fun createAddComment(): AddComment? {
        val detail = reportViewModel.reportDetail.value ?: return null
        return AddComment(
            belongId = detail.ascriptionId,
            belongName = detail.ascriptionName,
            type = detail.ascriptionType,
            content = "",
            belongType = 0,
            typeId = detail.reportId,
            userId = getUserInfo().id,
            userAccount = getUserInfo().account,
            userName = getUserInfo().userName,
            userIds = listOfNotNull(detail.reportUserId).toMutableList(),
            userNames = listOfNotNull(detail.reportUserAccount).toMutableList(),
            name = detail.taskDetail?.name,
            commentType = "任务汇报",
            beCommentUser = detail.reportUserName
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 with RESULT_OK counts as a finished edit; setting needRefresh
        // before loadData makes the next emission rebuild the content instead of appending a
        // second copy.
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {
            needRefresh = true
            loadData()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDetail(detail: ReportDetail) {
        val taskDetail = detail.taskDetail

        if (taskDetail != null) {
            //top
            val tvReportTitle = topDetailView.findViewById<AppCompatTextView>(R.id.tvReportTitle)
            tvReportTitle.text = taskDetail.name
            val tvBelongOrg = topDetailView.findViewById<AppCompatTextView>(R.id.tvBelongOrg)
            tvBelongOrg.text = taskDetail.attachModel?.typeName ?: taskDetail.ascriptionName ?: ""
            val tvBelongOwner = topDetailView.findViewById<AppCompatTextView>(R.id.tvBelongOwner)
            tvBelongOwner.text = "责任人：" + (taskDetail.liableUser?.userName ?: "")
            // A status of -1 marks the task as deleted, so the title shows a toast instead of
            // opening the task.
            tvReportTitle.onClick(CLICK_INTERVAL) {
                //跳转任务详情
                if (taskDetail.status != -1) {
                    Navigator.openTaskDetail(getHostActivity(), detail.taskId)
                } else {
                    val message = "任务已删除"
                    if (message.isNotEmpty() && activity != null) {
                        ToastUtils.show(activity!!, message)
                    }
                }
            }
            //评论控制
            if (taskDetail.flag != 3) {
                footerView.show()
            } else {
                footerView.hide()
            }
        }

        // The case-sensitive comparison hides the update time when it equals the creation time,
        // for example both "2020-01-01 10:00", as well as when there is no update time.
        if (detail.updateDate == null || detail.createDate.equals(detail.updateDate, false)) {
            topDetailView.findViewById<AppCompatTextView>(R.id.tvReportUpdate).hide()
        } else {
            topDetailView.findViewById<AppCompatTextView>(R.id.tvReportUpdate).show()
        }
        val tvReportTime = topDetailView.findViewById<AppCompatTextView>(R.id.tvReportTime)
        tvReportTime.text = "汇报时间：${detail.createDate}"
        val tvReportUpdate = topDetailView.findViewById<AppCompatTextView>(R.id.tvReportUpdate)
        tvReportUpdate.text = "更新时间：${detail.updateDate}"

        val tvReporter = topDetailView.findViewById<AppCompatTextView>(R.id.tvReporter)
        tvReporter.text = "汇报人：${detail.reportUserName}"
        val ivEnforce = topDetailView.findViewById<AppCompatImageView>(R.id.ivEnforce)
        ivEnforce.visibility = if (detail.type == 1) View.VISIBLE else View.GONE
        val progressBar = topDetailView.findViewById<ProgressBar>(R.id.progressBar)
        // toInt truncates, so a process of 66.7 fills the bar to 66 while the text beside it is
        // formatted from the full float.
        progressBar.progress = detail.process.toInt()
        val tvTaskProcess = topDetailView.findViewById<AppCompatTextView>(R.id.tvTaskProcess)
        tvTaskProcess.text = "${detail.process.formatFloat()}%"
        val tvSpendTime = topDetailView.findViewById<AppCompatTextView>(R.id.tvSpendTime)
        tvSpendTime.text = "当前消耗${detail.spendTimes}小时"

        //content
        if (needRefresh) {
            contentLayout.removeAllViews()
        }

        // Entries with null or empty content are dropped, and a null name becomes an empty section
        // title, so a model with only a name produces no section.
        if (!detail.models.isNullOrEmpty()) {  //文字模板 名称 + 内容 固定格式 存在则显示
            detail.models!!
                .filter {
                    !it.content.isNullOrEmpty()
                }.forEach {
                    addTextItems(it.name ?: "", it.content ?: "")
                }
        }

        detail.taskReportLogs.isNullOrEmpty()

        if (!detail.files.isNullOrEmpty()) { //附件
            addAttachments("附件", detail.files!!)
        }

        //汇报已读
        if (!detail.readMember.isNullOrEmpty() || !detail.unReadMember.isNullOrEmpty()) {
            addReadStatus("已读未读", detail.readMember, detail.unReadMember)
        }
    }

    /**
     * Adds one titled section with a tappable row per file. Each tap opens the preview with the
     * tapped file plus the whole list, so the preview can page through all attachments.
     */
    private fun addAttachments(title: String, list: List<GoFile>) {
        val rootView = inflate(R.layout.task_item_report_detail, contentLayout)
        val tvItemTitle = rootView.findViewById<AppCompatTextView>(R.id.tvItemTitle)
        tvItemTitle.text = title

        for (file in list) {
            val fileView = inflate(
                R.layout.task_item_report_detail_sub_item_text,
                rootView.findViewById<LinearLayoutCompat>(R.id.llItemContent)
            )
            fileView.setPadding(fileView.context.dip(16), fileView.context.dip(10), fileView.context.dip(16), fileView.context.dip(10))

            val tvSubItemContent = fileView.findViewById<AppCompatTextView>(R.id.tvSubItemContent)
            tvSubItemContent.text = file.fileName
            tvSubItemContent.setTextColor(tvSubItemContent.context.getColorRes(R.color.color_4393ca))

            tvSubItemContent.onClick(CLICK_INTERVAL) {
                GoFilePreviewFragment.start(getHostActivity(), file, list)
            }

            rootView.findViewById<LinearLayoutCompat>(R.id.llItemContent).addView(fileView)
        }
        // Passing childCount as the index appends, which keeps the sections in the order
        // showDetail adds them.
        contentLayout.addView(rootView, contentLayout.childCount)
    }

    //添加一个模块
    private fun addTextItems(title: String, vararg list: String) {
        val rootView = inflate(R.layout.task_item_report_detail, contentLayout)
        val tvItemTitle = rootView.findViewById<AppCompatTextView>(R.id.tvItemTitle)
        tvItemTitle.text = title

        for (i in list) {
            val richTextView = RichTextView(getHostActivity())
            richTextView.setPadding(richTextView.context.dip(16), 0, richTextView.context.dip(16), 0)
            richTextView.setRichText(SpanHighlighter.highlightLastSegment(i))
            rootView.findViewById<LinearLayoutCompat>(R.id.llItemContent).addView(richTextView)
        }
        contentLayout.addView(rootView, contentLayout.childCount)
    }

    /**
     * Builds a titled horizontal strip of member avatars and names inside parent, with the delete
     * icon hidden because this list is read-only.
     */
    private fun addMemberRow(
        title: String,
        parent: ViewGroup,
        members: List<PlanReadMember>
    ): View {
        val view = inflate(R.layout.task_item_report_detail_sub_item_members,
            contentLayout)

        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = title
        view.setPadding(0, 0, 0, view.context.dip(10))

        val memberAdapter = MultiDelegateAdapter(members)
        memberAdapter.registerDefaultLayout(R.layout.task_item_task_member_layout)
        memberAdapter.setBinder { holder, member ->
            holder.itemView.findViewById<TextImageView>(R.id.ivHead).setViewSize(33, 33)
            holder.itemView.findViewById<TextImageView>(R.id.ivHead).setTextSize(R.dimen.sp_12)
            holder.itemView.findViewById<TextImageView>(R.id.ivHead).loadUserInfoText(member?.profile, member?.username)
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).hide()
            val tvName = holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
            tvName.text = member?.username
            tvName.setTextColor(tvName.context.getColorRes(R.color.color_999999))
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.config(memberAdapter,
            LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false), null)
        // Turning off nested scrolling stops this horizontal list from taking vertical scroll from
        // the outer content list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setPadding(0, 0, 0, 0)

        parent.addView(view)
        return view
    }

    /**
     * Uses the section layout with its title hidden, so the "已读" and "未读" rows label themselves.
     */
    private fun addReadStatus(title: String, readReport: List<PlanReadMember>?, unReadReport: List<PlanReadMember>?) {
        val taskView = inflate(R.layout.task_item_report_detail, contentLayout)
        taskView.setMargin(0, 8, 0, 0)

        val tvItemTitle = taskView.findViewById<AppCompatTextView>(R.id.tvItemTitle)
        tvItemTitle.hide()

        if (!readReport.isNullOrEmpty()) {
            addMemberRow("已读", taskView.findViewById(R.id.llItemContent), readReport!!.distinctList())
        }

        if (!unReadReport.isNullOrEmpty()) {
            addMemberRow("未读", taskView.findViewById(R.id.llItemContent), unReadReport!!.distinctList())
        }
        contentLayout.addView(taskView, contentLayout.childCount)
    }

    /**
     * Keeps the first occurrence of each member in the original order, judged by PlanReadMember
     * equality; for example [A, B, A] becomes [A, B].
     */
    private fun List<PlanReadMember>.distinctList(): List<PlanReadMember> {
        val seen = mutableSetOf<PlanReadMember>()
        val distinctList = mutableListOf<PlanReadMember>()
        for (member in this) {
            if (seen.add(member)) distinctList.add(member)
        }
        return distinctList
    }

    override fun onLikeClick() {
    }

    override fun initData() {
        super.initData()
        with(reportViewModel) {
            // Every non-null emission redraws the header; menu wiring and the notify query happen
            // only while needRefresh is still false.
            reportDetail.observe(this@ReportDetailFragment, Observer {
                if (it != null) {
                    showDetail(it)
                    if (!needRefresh) {   //同界面 不操作
                        applyDetail(it)
                    }
                }
            })

            reportNotify.observe(this@ReportDetailFragment, Observer {
                // Treats a null notify state as enabled.
                updateNotifyIcon(it ?: true)
            })
        }

    }

    //加载参数
    override fun loadDetail() {
        // Prefers the bean's report id. When there is no bean, the id is 0 and PARAMS_ID is used
        // instead, which can be null if the fragment has no arguments at all.
        val id = getCommentId().let {
            if (it != 0L) it else arguments?.getLong("PARAMS_ID")
        }
        val type = arguments?.get("PARAMS_TYPE") as? Int ?: 0
        reportViewModel.loadReportDetail(id, type)
    }

    /**
     * Sets up the menu actions for this report, asks for its notify state and picks which menu
     * items show.
     */
    private fun applyDetail(detail: ReportDetail) {
        //分享 通知 编辑
        setOnMenuClick(object : BaseCommentFragment.MenuClickListener {
            override fun onNotify() {
                // Does nothing when the report has no taskId. Otherwise it sends 0 when
                // notifications are currently on and 1 when they are off, then flips the icon in
                // the success callback.
                detail.taskId?.let {
                    reportViewModel.sendRemind(it, if (isNotifyEnabled) 0 else 1, 0) {
                        updateNotifyIcon(!isNotifyEnabled)
                        // Reads isNotifyEnabled again after updateNotifyIcon, so the
                        // do-not-disturb toast appears only when that value is now false.
                        if (!isNotifyEnabled) {
                            val message = "已设为免打扰，该任务的汇报接收但不提醒"
                            if (message.isNotEmpty() && activity != null) {
                                ToastUtils.show(activity!!, message)
                            }
                        }
                    }
                }
            }

            override fun onShare() {
                val title = detail.reportUserName + "的【任务汇报】"
                val subTitle = detail.taskDetail?.name
                Navigator.selectTeamCombine(getHostActivity(), detail.ascriptionId) {
                    // Team entries copy only id, muc, subject and talkType. If the selection
                    // result is null, both the team list and the user ids are sent as null.
                    val teams = it?.groupRoomList?.map { team ->
                        GroupRoomData(
                            id = team.id,
                            muc = team.muc,
                            subject = team.subject,
                            talkType = team.talkType
                        )
                    }
                    val sendMessageEntity =
                        SendMessageEntity(
                            taskId = detail.taskId,
                            title = title,
                            subTitle = subTitle,
                            cardType = "report",
                            reportId = detail.reportId,
                            groupRoomList = teams,
                            userId = it?.userIdList
                        )
                    // The share card goes out on RxBus for whatever subscriber sends it; nothing
                    // is sent from this fragment itself.
                    RxBus.getInstance().post(sendMessageEntity)
                }
            }

            override fun onEdit() {
                // Reads the current LiveData value rather than the captured detail, because
                // applyDetail is not re-run after a refresh and the captured value would be the
                // pre-edit report.
                val detail = reportViewModel.reportDetail.value ?: return
                EditTaskReportActivity.start(this@ReportDetailFragment, detail)
            }
        })
        reportViewModel.loadReportNotify(detail.taskId)

        // The two menu flags are swapped depending on whether the current user wrote the report.
        if (detail.reportUserId == getUserInfo().id) {
            updateMenuVisibility(false, true)
        } else {
            updateMenuVisibility(true, false)
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)
        toolbar.setTitle(R.string.task_title_report_detail)
    }

    override fun initViews(convertView: View, savedInstanceState: Bundle?) {
        // The view model is assigned before super.initViews, because initData, loadDetail and
        // createAddComment all read this lateinit property and would throw if reached first.
        reportViewModel = ViewModelProviders.of(this)[ReportViewModel::class.java]
        reportViewModel.bindLoadState(this, this)
        super.initViews(convertView, savedInstanceState)
        val detail = getReportDetail()
        // Reads canShare from the bean, or from the launch arguments when there is no bean.
        setShareVisible(detail?.canShare ?: canShareDelegate)
        // Must be set before the first reportDetail emission reaches showDetail, because every
        // section helper appends to it.
        contentLayout = topDetailView.findViewById<LinearLayout>(R.id.llAndContent)
        //滚动
        val flagHolder = FlagHolder(false)
        convertView?.findViewById<RecyclerView>(R.id.rvContent)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the estimated offset passes 20 pixels, the holder is posted on every
                // further scroll callback, always with enabled set to true.
                if (computeScrollDistance() > 20) {
                    flagHolder.enabled = true
                    RxBus.getInstance().post(flagHolder)
                }
            }
        })
    }

    /**
     * Estimates the vertical scroll offset as the first visible position times that item's height,
     * minus its top. For example, position 2 with height 100 and top -30 gives 230. This assumes
     * items above share that height, and gives 0 when no view is found at that position.
     */
    private fun computeScrollDistance(): Int {
        val rvData = view?.findViewById<RecyclerView>(R.id.rvContent)
        val layoutManager = rvData?.layoutManager as LinearLayoutManager
        val firstVis: Int = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItem = layoutManager.findViewByPosition(firstVis)
        val distanceY = firstVisibleItem?.height?.let {
            it * firstVis - firstVisibleItem.top
        } ?: 0
        return distanceY
    }
}
