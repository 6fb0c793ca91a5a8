package com.hp.meeting.approval

import android.app.Activity
import android.content.Intent
import com.billy.cc.core.component.a
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.d_2
import com.billy.cc.core.component.j_2
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.ui.MeetingMainActivity
import com.hp.meeting.ui.activity.CreateMeetingActivity
import com.hp.meeting.ui.activity.MeetingDetailActivity

class MeetingComponent : j_2 {
    override fun getName(): String {
        return "COMPONENT_MEETING"
    }

    override fun a(cc: a): Boolean {
        // Page actions run only when the context is an Activity. Otherwise they fall through to
        // the result below.
        if (cc.x() is Activity) {
            when (cc.s()) {
                "ACTION_LAUNCH_MEETING" -> {
                    // Only PARAMS_COMPANY_ID is forwarded as an extra.
                    k.a.a.g.a.c(
                        cc.x(),
                        CreateMeetingActivity::class.java,
                        arrayOf("PARAMS_COMPANY_ID" to cc.z<Any>("PARAMS_COMPANY_ID"))
                    )
                }

                "ACTION_MEETING_CREATE_PAGE" -> {
                    d_2.k(cc, CreateMeetingActivity::class.java)
                }

                "ACTION_MEETING_MAIN_PAGE" -> {
                    k.a.a.g.a.c(
                        cc.x(),
                        MeetingMainActivity::class.java,
                        arrayOf("PARAMS_COMPANY_ID" to cc.z<Any>("PARAMS_COMPANY_ID"))
                    )
                }
                "ACTION_MEETING_DETAIL_PAGE" -> {
                    // PARAMS_ID becomes the MeetingItem and SOURCE_TYPE is passed unchanged.
                    // MEETING_TYPE is used only in the Intent returned below.
                    MeetingDetailActivity.launcher.startWithSource(cc.x() as Activity, MeetingItem(cc.z("PARAMS_ID")), cc.z("SOURCE_TYPE"))
                }
            }

        }

        // 会议详情页：将跳转 Intent 作为结果返回
        if ("ACTION_MEETING_DETAIL_PAGE" == cc.s()) {
            // If the context was an Activity, the detail page was already started above. The
            // Intent is returned in either case.
            val meetingId = cc.z<Long>("PARAMS_ID")
            val sourceType = cc.z<Int>("SOURCE_TYPE")
            val meetType = cc.z<Int>("MEETING_TYPE")
            val intent: Intent = d_2.c(cc, MeetingDetailActivity::class.java)
            intent.putExtra("PARAMS_ID", meetingId)
            intent.putExtra("SOURCE_TYPE", sourceType)
            intent.putExtra("MEETING_TYPE", meetType)
            a.S(
                cc.u(),
                c_2.q("PARAMS_BEAN", intent)
            )
            return false
        }

        // 其他 action 直接返回成功结果
        a.S(cc.u(), c_2.p())

        return false
    }
}
