/*
 * Shows a refreshable list of system notices for the signed-in user, optionally limited to one
 * team. loadData asks HomeViewModel to fetch notices, and initData observes its systemNotices and
 * pushes each non-null list into the list. convert2 binds each row: a relative time, a plain-text
 * body prefixed with a title, and a details link whose visibility and target depend on noticeType.
 * currentUser must be set in initViews before rows are bound, because the meeting check reads its
 * id.
 */
package com.hp.okr.ui.main.notice

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.TimeFormatter2
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.SystemNotice
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.HomeViewModel

class SystemNoticeListFragment : ListFragment<HomeViewModel, SystemNotice>(2, R.string.module_main_system_notice){

    /**
     * Pull-to-refresh stays on, load-more is off, and no header is shown; the no-record string is
     * the empty-list label.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setLabels(getString(R.string.no_message_record))
        builder.setShowHeader(false)
        builder.setEnabled(true)
        builder.setLoadMoreEnabled(false)
        builder.setRefreshEnabled(true)
        return builder.build()
    }
    /**
     * Reading this before initViews assigns it throws, so any binding that runs earlier would
     * crash.
     */
    private lateinit var currentUser: UserInfo
    override fun initData() {
        // Null emissions are skipped, so the list shown last stays in place.
        viewModel.systemNotices.observe(this, { data: List<SystemNotice>? ->
            if (data != null) {
                setListData(data)
            }
        })
    }
    /**
     * Notices of these types open the task detail page, unless their status is -1.
     */
    private val taskRelationTypes = listOf(
        "task_relation_start",
        "task_relation_change",
        "task_relation_finish",
        "task_relation_delay",
        "task_assign",
        "task_recycle",
        "task_circulation")
    private val reportSendTypes = listOf("report_send")
    private val approvalTypes = listOf("approval_send", "approval_notice",
        "approval_return")
    /**
     * This type is left out of allNoticeTypes; convert2 shows its link only when status is 7.
     */
    private val touchApprovalType="touch_approval"
    private val workReportTypes = listOf("work_report_send")
    private val meetingTypes = listOf("unconfirmed_meeting")
    private val ruleTypes = listOf("rule", "notice_comment")

    /**
     * Any type in this union gets the standard details link. The click handler routes each group
     * to its own page.
     */
    private val allNoticeTypes = taskRelationTypes + reportSendTypes + approvalTypes + workReportTypes + meetingTypes + ruleTypes


    override fun loadData(page: Int) {
        // A team id of 0 becomes null. getLong returns 0 when PARAMS_ID is absent, so a bundle
        // without that key also loads notices for no team.
        viewModel.loadSystemNotices(page, teamId?.takeIf { it != 0L })

    }


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // This is assigned before super.initViews so the user is ready before the list can bind
        // rows. It throws if the session has no user.
        currentUser = UserSession.getInstance().userInfo!!
        super.initViews(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Notices reload on every resume, so statuses changed on a detail page show up on return.
        onRefresh()
    }

    private fun handleNoticeStatus(notice: SystemNotice) {
        // 状态 5 只提示，其余打开审批详情
        when (notice.status) {
            // Status 0 uses the router's default for the last argument; other statuses except 5
            // pass false.
            0 -> TaskRouter.openApprovalDetailPage(hostActivity, notice.status, notice.noticeTypeId)
            5 -> if (activity != null) ToastUtils.show(activity!!, R.string.module_main_tip_approval_revert)
            else -> TaskRouter.openApprovalDetailPage(hostActivity, notice.status, notice.noticeTypeId, false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert2(holder: BaseViewHolder, itemData: SystemNotice) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = DateFormatter.formatRelativeTimeLocalized(
                TimeFormatter2.parseTime(itemData.createTime))
        // A null or empty belongName falls back to the default title.
        val noticeName = itemData.belongName.let { if (it.isNullOrEmpty()) getString(R.string.module_main_notice_default_title) else it }
        // Tabs and line breaks are removed first; spaces between words are kept. Tags are
        // then replaced with a single space. Example: "<p>Hi there</p>"
        // becomes " Hi there ".
        val notice = itemData.content?.replace("\t|\r|\n".toRegex(), "")
            ?.let { HtmlUtil.replaceImages(it,false,getString(R.string.picture)) }?.replace("<\\/?[a-zA-Z]+(\"[^\"]*\"|'[^']*'|[^'\">])*>".toRegex(), " ")?.replace("&nbsp;", " ")
        // The body from the example above would show as "【Name】 Hi there ".
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "【$noticeName】$notice"
        if (allNoticeTypes.contains(itemData.noticeType)) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).show()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).text = getString(R.string.module_main_see_details)
            if (meetingTypes.contains(itemData.noticeType)) {
                val users = itemData.joinAndSubjectUsers
                // A meeting link is hidden only when a participant list exists and lacks the
                // current user; a null list keeps it visible.
                if (users != null && !users.contains(currentUser.id)) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).hide()
                }
            }
        } else if(itemData.noticeType==touchApprovalType&&itemData.status==7){
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).show()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).text = getString(R.string.module_main_see_details2)
        } else {
            // Because views are recycled, the link is hidden explicitly here so it does not stay
            // visible from an earlier row.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).hide()
        }

        // The when has no else branch, so a click on a type not listed here does nothing.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).onClick {
            when (itemData.noticeType) {
                in ruleTypes -> {
                    // 规则，公告
                    viewModel.fetchBulletin(itemData.noticeTypeId) {
                        if (it != null) {
                            // The bulletin page opens only when the fetch returns a non-null
                            // bulletin.
                            TaskRouter.openBulletinDetailPage(hostActivity, itemData.noticeTypeId)
                        }
                    }
                }
                in taskRelationTypes -> {
                    // 指派，回收，流转
                    if (itemData.status == -1) {
                        // Status -1 shows a tip instead of opening the task.
                        if (activity != null) ToastUtils.show(activity!!, R.string.module_main_tip_task_delete)
                    } else {
                        TaskRouter.scanTaskDetailPage(hostActivity, itemData.noticeTypeId)
                    }
                }
                in reportSendTypes -> {
                    // All three trailing arguments are passed as 0.
                    TaskRouter.openTaskReportContainerPage(hostActivity, itemData.noticeTypeId, 0,0,0)
                }
                in approvalTypes -> {
                    // 审批相关
                    handleNoticeStatus(itemData)
                }
                in workReportTypes -> {
                    // 工作汇报
                    TaskRouter.openWorkReportContainerPage(hostActivity, itemData.noticeTypeId)
                }
                in meetingTypes -> {
                    TaskRouter.openMeetingDetailPage(hostActivity, itemData.noticeTypeId)
                }
                touchApprovalType->{
                    val intent = TaskRouter.getApprovalTriggerIntentBare(hostActivity.applicationContext)
                    // Extras are added only when the router returns an intent.
                    intent?.putExtra("PARAMS_TYPE", 7)
                    intent?.putExtra("PARAMS_ID", itemData.noticeTypeId)
                    startActivity(intent)
                }
            }
        }
    }

    private val teamId: Long? by lazy {
        // The value is read once, on first use, and cached for the fragment's lifetime.
        arguments?.getLong("PARAMS_ID")
    }
    override fun getListConfig(): LayoutTypeMap {
        // Every row uses this single layout.
        return LayoutTypeMap(R.layout.module_main_notice_list_item_system_first)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
