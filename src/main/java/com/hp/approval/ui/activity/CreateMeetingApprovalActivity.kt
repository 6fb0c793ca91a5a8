/*
 * Runs a start-approval screen for a meeting whose MeetingCreateEntity arrives as JSON in
 * navigation parameter "ACTION_APPROVAL_MEETING_DETAIL" and is parsed with Gson on first access.
 * The parsed detail fills the form rows, including a multi-line summary, builds the approval
 * event, picks the meeting form to fetch and goes into the submitted entity. The caller's call id
 * is answered when the screen is destroyed.
 */
package com.hp.approval.ui.activity

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.google.gson.Gson
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.LayoutItem
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.common.util.getCcCallId


class CreateMeetingApprovalActivity : StartApprovalActivity() {

    private val callIdDelegate = lazy {
        getCcCallId()
    }

    private val detailDelegate = lazy {
        // A missing parameter gives a null detail without parsing.
        CCUtil.getNavigateParam<String?>(this, "ACTION_APPROVAL_MEETING_DETAIL", null)?.let {
            Gson().fromJson(it, MeetingCreateEntity::class.java)
        }
    }

    override fun getDefaultIndex(): Int = 0

    /**
     * Returns an empty string when detail is null; otherwise a header of meeting fields followed
     * by the numbered subjects.
     */
    private fun buildApprovalContent(): String {
        val content = StringBuilder()
        detail?.let {
            val subjectList = StringBuilder()
            // Numbering starts at 1: with two subjects, entries begin 1： and 2：, each followed by
            // its topic and goal on separate lines.
            it.subjects.forEachIndexed { index, s ->
                subjectList.append(
                    """
                ${index + 1}：
                ${s.topic}
                ${s.goal}
                
            """.trimIndent()
                )
            }
            // The participant count is the size of joinUsers, or empty when that list is null.
            content.append(
                """
                会议名称：${it.name}
                开始时间：${it.startTime}
                结束时间：${it.endTime}
                参会人数：${it.joinUsers?.size ?: ""}
                会议室：${it.meetingRoomName}
                会议议题：
            """.trimIndent() + "\n" + subjectList
            )
        }
        return content.toString()
    }

    override fun buildItemViews(items: List<LayoutItem>?) {
        if (items != null) {
            items.forEach { item ->
                when (item.name ?: return@forEach) {
                    "审批名称" -> {
                        item.value = detail?.approvalEventName
                    }
                    "申请人" -> {
                        // Taken from the superclass's organizationMember, not from the meeting
                        // detail.
                        item.value = organizationMember.userName
                    }
                    "审批内容" -> {
                        item.value = buildApprovalContent()
                    }
                    else -> {}
                }
            }
        }
        super.buildItemViews(items)
    }

    /**
     * Returns null with no detail; otherwise ascriptionType is fixed at 2 and the team supplies
     * the ascription name and id.
     */
    override fun loadApprovalEvent(): ApprovalEvent? {
        return detail?.let {
            ApprovalEvent(
                id = it.approvalEventId,
                eventName = it.approvalEventName,
                ascriptionName = it.teamName,
                ascriptionType = 2,
                ascription = it.teamId
            )
        }
    }

    override fun fetchFormData() {
        // The request is made even when detail or its event id is null.
        viewModel.fetchMeetingApprovalForm(detail?.approvalEventId)
    }

    override fun onDestroy() {
        // Success is sent only when started is set, otherwise an error with the start-failure
        // string, all before super.onDestroy runs.
        callId?.let {
            CC.sendCCResult(
                it,
                if (started) {
                    CCResult.success()
                } else {
                    CCResult.error(getString(R.string.approval_start_approval_fail))
                }
            )
        }

        super.onDestroy()
    }

    /**
     * Declared after the delegate fields so that by finds them already initialized during
     * construction.
     */
    private val callId: String? by callIdDelegate
    private val detail: MeetingCreateEntity? by detailDelegate

    override fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(approvalEvent, organizationMember, detail)
    }
}
