/*
 * Answers calls that CC routes to this report component. onCall branches on the action name to
 * open a report screen, return a fragment, or return an intent. Each path sends exactly one
 * CCResult for cc.callId. The main-page action sends its own reply and returns early. Every other
 * action falls through to the shared reply at the end.
 */
package com.hp.report.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.common.model.entity.NewRelationReportModel
import com.hp.core.ui.activity.SingleFmActivity

import com.hp.report.ui.activity.WorkReportFragment
import com.hp.report.ui.fragment.ReportDetailFragment
import com.hp.report.ui.fragment.SelectAttachTasksFragment
import com.hp.report.ui.fragment.WorkReportDetailFragment

class ReportComponent : IComponent {

    /**
     * Callers must pass this exact string to CC.obtainBuilder to reach onCall.
     */
    override fun getName(): String = "COMPONENT_REPORT"

    override fun onCall(cc: CC): Boolean {
        val context = cc.context
        // Screens are opened only for an Activity context. With any other context, every action
        // skips to the shared reply without opening anything.
        if (context is Activity) {
            when (cc.actionName) {
                "ACTION_WORK_REPORT_MAIN_PAGE" -> {
                    // PARAMS_TYPE is required here, because the non-null cast throws when it is
                    // missing.
                    val isBottomNav = cc.getParamItem("PARAMS_TYPE") as Boolean
                    // With true, the caller receives a new WorkReportFragment under PARAMS_ANY to
                    // host itself. With false, the page is started as its own screen and the reply
                    // carries no data.
                    if (isBottomNav) {
                        CC.sendCCResult(
                            cc.callId, CCResult.success(
                                "PARAMS_ANY", WorkReportFragment()
                            )
                        )
                    } else {
                        WorkReportFragment.start(
                            context,
                            isBottomNav,
                            cc.getParamItem("PARAMS_COMPANY_ID") as Long? ?: 0L
                        )
                        CC.sendCCResult(cc.callId, CCResult.success())
                    }
                    // This return skips the shared reply at the end, so each branch sends its own
                    // reply above.
                    return false
                }
                "ACTION_WORK_REPORT_CONTAINER_PAGE" -> {
                    // The id and type may be null, but PARAMS_BOOL must be present because of its
                    // non-null cast.
                    ReportDetailFragment.start(
                        context,
                        cc.getParamItem("PARAMS_ID_2") as Long?,
                        cc.getParamItem("PARAMS_TYPE_2") as Boolean?,
                        cc.getParamItem("PARAMS_BOOL") as Boolean
                    )
                }
                "ACTION_WORK_REPORT_DETAIL_PAGE" -> {
                    WorkReportDetailFragment.start(
                        context,
                        cc.getParamItem("PARAMS_ID") as Long?,
                        cc.getParamItem("PARAMS_TYPE") as Boolean?,
                        cc.getParamItem("PARAMS_TYPE_ADD") as Int?
                    )
                }
                "ACTION_WORK_REPORT_DETAIL_PAGE_SYSTEM" -> {
                    WorkReportDetailFragment.start(
                        context,
                        cc.getParamItem("PARAMS_ID") as Long?
                    )
                }
                "ACTION_WORK_REPORT_ATTACH_TASK" -> {
                    SelectAttachTasksFragment.startForResult(
                        context as Activity,
                        cc.getParamItem("PARAMS_ID") as Long?,
                        cc.getParamItem("PARAMS_TYPE") as Int?,
                        cc.getParamItem<List<NewRelationReportModel>>("PARAMS_LIST")
                    )
                }
            }
        }
        // This check sits outside the Activity branch, so non-Activity callers also get the
        // intent. An Activity caller gets both the screen started above and this intent.
        if (cc.actionName == "ACTION_WORK_REPORT_DETAIL_PAGE_SYSTEM") {
            // The intent targets SingleFmActivity and names WorkReportDetailFragment as the
            // fragment it should show.
            val intent: Intent = CCUtil.createNavigateIntent(cc, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", WorkReportDetailFragment::class.java.name)
            val bundle = Bundle()
            // Reading the id as Number accepts both Int and Long. For example, 7 becomes 7L. A
            // missing id throws.
            bundle.putLong("PARAMS_ID", (cc.getParamItem("PARAMS_ID") as Number).toLong())
            bundle.putString("PARAMS_ANY", cc.getParamItem("PARAMS_ANY") as String?)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            CCResult.success("PARAMS_BEAN", intent).apply {
                CC.sendCCResult(cc.callId, this)
            }
        } else {
            // All other actions, including unknown names, get a plain success with no data.
            CC.sendCCResult(cc.callId, CCResult.success())
        }

        return false
    }
}
