/*
 * Routes named actions from the CC component framework to the meeting screens. When the caller's
 * context is an Activity, onCall first starts the screen that matches the action. It passes along
 * either the company id or the meeting id and source type. It then sends one result for the call:
 * the detail-page action gets a navigation Intent carrying its parameters, and every other action,
 * matched or not, gets an empty success.
 */
package com.hp.meeting.approval

import android.app.Activity
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.ui.MeetingMainActivity
import com.hp.meeting.ui.activity.CreateMeetingActivity
import com.hp.meeting.ui.activity.MeetingDetailActivity

class MeetingComponent : IComponent {
    override fun getName(): String {
        return "COMPONENT_MEETING"
    }

    override fun onCall(cc: CC): Boolean {
        // Without an Activity context no screen is started, but a result is still sent below.
        if (cc.context is Activity) {
            when (cc.actionName) {
                "ACTION_LAUNCH_MEETING" -> {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        cc.context,
                        CreateMeetingActivity::class.java,
                        arrayOf("PARAMS_COMPANY_ID" to cc.getParamItem<Any>("PARAMS_COMPANY_ID"))
                    )
                }

                "ACTION_MEETING_CREATE_PAGE" -> {
                    CCUtil.navigateTo(cc, CreateMeetingActivity::class.java)
                }

                "ACTION_MEETING_MAIN_PAGE" -> {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        cc.context,
                        MeetingMainActivity::class.java,
                        arrayOf("PARAMS_COMPANY_ID" to cc.getParamItem<Any>("PARAMS_COMPANY_ID"))
                    )
                }
                "ACTION_MEETING_DETAIL_PAGE" -> {
                    // Builds a MeetingItem from only the id param; the MEETING_TYPE param is not
                    // forwarded here, unlike in the result Intent below.
                    MeetingDetailActivity.startWithSourceType(cc.context as Activity, MeetingItem(cc.getParamItem<Long>("PARAMS_ID")), cc.getParamItem<Int>("SOURCE_TYPE"))

                }
            }

        }

        // 会议详情页：将跳转 Intent 作为结果返回
        if ("ACTION_MEETING_DETAIL_PAGE" == cc.actionName) {
            // This branch runs whether or not the screen was already started above, so a detail
            // call with an Activity context both opens the screen and returns the Intent under
            // PARAMS_BEAN.
            val meetingId = cc.getParamItem<Long>("PARAMS_ID")
            val sourceType = cc.getParamItem<Int>("SOURCE_TYPE")
            val meetType = cc.getParamItem<Int>("MEETING_TYPE")
            val intent: Intent = CCUtil.createNavigateIntent(cc, MeetingDetailActivity::class.java)
            intent.putExtra("PARAMS_ID", meetingId)
            intent.putExtra("SOURCE_TYPE", sourceType)
            intent.putExtra("MEETING_TYPE", meetType)
            CC.sendCCResult(
                cc.callId,
                CCResult.success("PARAMS_BEAN", intent)
            )
            // Returns after the result was already sent, so the empty success below is never sent
            // for this action.
            return false
        }

        // 其他 action 直接返回成功结果
        CC.sendCCResult(cc.callId, CCResult.success())

        return false
    }
}
