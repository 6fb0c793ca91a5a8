/*
 * Shows the signed-in user's system notices as a refreshable list with no load-more, scoped to a
 * team when a nonzero team id is passed in the arguments. Data flows from loadData into the view
 * model, back through the systemNotices2 observer into setListData, and then row by row through
 * convert2. Each row shows a relative time, a bracketed source name and the notice content
 * flattened to plain text. Whether the row's action link shows, and where a tap on it leads,
 * depends on which of the type lists holds the notice type. initViews must set user before any row
 * is bound.
 */
package com.hp.goalgo.ui.main.message2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.TimeFormatter2
import com.hp.core.util.gone
import com.hp.core.util.shown
import com.hp.core.util.singleClick
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.recycler.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.SystemNotice2
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.GoalHomeViewModel

// 2131756091 is a string resource id
class MessageListFragment : ListFragment<GoalHomeViewModel, SystemNotice2>(2, 2131756091) {

    private val taskTypes = listOf(
        "task_relation_start",
        "task_relation_change",
        "task_relation_finish",
        "task_relation_delay",
        "task_assign",
        "task_recycle",
        "task_circulation"
    )

    private val reportTypes = listOf(
        "report_send"
    )

    private val approvalTypes = listOf(
        "approval_send",
        "approval_notice",
        "approval_return"
    )

    private val touchType = "touch_approval"

    private val workReportTypes = listOf(
        "work_report_send"
    )

    private val meetingTypes = listOf(
        "unconfirmed_meeting" // 待确认的会议
    )

    private val noticeTypes = listOf(
        "rule", // 公约
        "notice_comment" // 公约评论
    )

    /**
     * Bundle.getLong returns 0 when the key is missing, and the value is null when there are no
     * arguments; loadData turns both 0 and null into an unscoped request.
     */
    private val teamId: Long? by lazy {
        arguments?.getLong("PARAMS_ID")
    }


    /**
     * Union of every type that gets the details link; touchType is left out on purpose, because it
     * shows its link only for status 7.
     */
    private val allTypes = taskTypes + reportTypes + approvalTypes + workReportTypes + meetingTypes + noticeTypes

    /**
     * Read by convert2 for the meeting membership check, so binding a row before initViews assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var user: UserInfo

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.common_view_empty_white)
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setLabels("暂无消息记录")
            .setShowHeader(false)
            .setEnabled(true)
            .setLoadMoreEnabled(false)
            .setRefreshEnabled(true)
        return builder.build()
    }

    override fun initData() {
        // Null emissions are skipped, so the list keeps its last data instead of being cleared.
        viewModel.systemNotices2.observe(this, Observer {
            it?.run {
                setListData(this)
            }
        })
    }

    override fun loadData(page: Int) {
        // A teamId of 0 is sent as null. For example, a fragment opened with no PARAMS_ID loads
        // notices across all teams.
        viewModel.loadSystemNotices(page,teamId =  if (teamId != 0L) teamId else null)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Throws if the session has no user info; it is assigned before super.initViews so it is
        // ready before the base setup runs.
        user = UserSession.getInstance().userInfo2!!
        super.initViews(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a detail or approval screen shows updated
        // statuses.
        onRefresh2()
    }

    private fun openItemTarget(item: SystemNotice2) {
        // Only reached for approval types. Status 0 uses openApproval with its default fourth
        // argument, 5 only shows an expiry toast, and every other status passes false.
        when (item.status) {
            0 -> {
                PageRouter.openApproval(
                    hostActivity,
                    item.status,
                    item.noticeTypeId
                )
            }
            5 -> {
                // requireActivity would throw once the fragment is detached, so the toast is
                // skipped in that case.
                if (activity != null) {
                    ToastUtils.showToast(
                        requireActivity(), stringResId = R.string.string_expiration_approval_hint
                    )
                }
            }
            else -> {
                PageRouter.openApproval(
                    hostActivity,
                    item.status,
                    item.noticeTypeId,
                    false
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert2(holder: BaseViewHolder, itemData: SystemNotice2) {
        val itemView = holder.itemView

        itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = DateFormatter.formatRelativeTime(TimeFormatter2.parseTime(itemData.createTime))

        val belongName: String? = itemData.belongName

        // A null or empty belongName falls back to a fixed label, so a row always shows something
        // between the brackets.
        val belongNameTmp: String = if (belongName.isNullOrEmpty()) {
            "个人"
        } else {
            belongName
        }

        // Strips every whitespace character, including spaces between words, before tags are
        // handled: "a b\nc" becomes "abc". Tags then turn into single spaces and &nbsp; into a
        // space, so "<p>Hi</p>" gives " Hi ".
        val content = itemData.content?.replace("\\s*|\t|\r|\n".toRegex(), "")?.run {
            // Image markup goes through HtmlUtil first, before the generic tag pattern below
            // reduces any remaining tag to a single space.
            val contentToPlainText = HtmlUtil.replaceImages(this, isCode = false, text = "图片")
            // Only tags whose name is letters are matched, and quoted attribute values may contain
            // '>'. A sequence such as "<1>" is left as text.
            contentToPlainText.replace("<\\/?[a-zA-Z]+(\"[^\"]*\"|'[^']*'|[^'\">])*>".toRegex()," ")
                .replace("&nbsp;", " ")
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "【$belongNameTmp】$content"


        // Rows are recycled, so every branch sets the link's visibility explicitly; otherwise a
        // row could keep the state of the item it showed before.
        if (allTypes.contains(itemData.noticeType)) {
            itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).shown()
            itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).text = getString(R.string.string_see_details)

            if (meetingTypes.contains(itemData.noticeType)) {
                val joinUsers = itemData.joinAndSubjectUsers
                // A null participant list keeps the link visible. A list that lacks the current
                // user's id hides it, so non-participants cannot open the meeting.
                if (joinUsers != null && !joinUsers.contains(user.id)) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).gone()
                }
            }
        } else if (itemData.noticeType == touchType && itemData.status == 7) {
            itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).shown()
            itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).text = getString(R.string.string_approve_now)
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).gone()
        }



        // Each list holds different type strings, so at most one branch runs. A type that matches
        // none of them does nothing on tap.
        itemView.findViewById<AppCompatTextView>(R.id.tvReadDetail).singleClick {
            val noticeType = itemData.noticeType
            when {
                noticeTypes.contains(noticeType) -> {
                    // The bulletin opens only when the permission callback gets a non-null result;
                    // a null result gives no feedback.
                    viewModel.fetchPermission(itemData.noticeTypeId) {
                        if (it != null) {
                            PageRouter.openBulletinDetail(
                                hostActivity,
                                itemData.noticeTypeId
                            )
                        }
                    }
                }
                taskTypes.contains(noticeType) -> {
                    // A status of -1 shows an expiry toast instead of opening the task.
                    if (itemData.status == -1) {
                        if (activity != null) {
                            ToastUtils.showToast(
                                requireActivity(), stringResId = R.string.string_expiration_task_hint
                            )
                        }
                    } else {
                        PageRouter.openTaskDetail(
                            hostActivity,
                            itemData.noticeTypeId
                        )
                    }
                }
                reportTypes.contains(noticeType) -> {
                    PageRouter.openReportDetail(
                        hostActivity,
                        itemData.noticeTypeId,
                        0,
                        0L,
                        0L
                    )
                }
                approvalTypes.contains(noticeType) -> {
                    openItemTarget(itemData)
                }
                workReportTypes.contains(noticeType) -> {
                    PageRouter.openWorkReportDetail(
                        hostActivity,
                        itemData.noticeTypeId
                    )
                }
                meetingTypes.contains(noticeType) -> {
                    PageRouter.openMeetingDetail(
                        hostActivity,
                        itemData.noticeTypeId
                    )
                }
                noticeType == touchType -> {
                    // The extras are added only when an intent comes back, and they mark the
                    // launch as an immediate approval for this notice's id.
                    val intent = PageRouter.getApprovalTriggerIntent(hostActivity)
                    intent?.run {
                        putExtra("PARAMS_TYPE", 7)// 立即审批
                        putExtra("PARAMS_ID", itemData.noticeTypeId)
                    }
                    startActivity(intent)
                }
            }
        }
    }

}
