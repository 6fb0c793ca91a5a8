/*
 * Serves the approval module's actions to other modules through the CC component bus, choosing
 * what to do by action name. When the call carries an Activity context, it starts the target
 * screen directly or hands back a fragment. Otherwise it only builds a navigation Intent and
 * returns it in the result, because there is no Activity to start a screen from. Cases that return
 * true leave the call open for a result sent later. Action names with no matching case fall
 * through to an unsupported-action error.
 */
package com.hp.approval.selector

import android.app.Activity
import android.os.Bundle

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.approval.main.ApprovalMainFragment
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.ui.activity.ApprovalEventActivity
import com.hp.approval.ui.activity.ArchiveTaskApprovalActivity
import com.hp.approval.ui.activity.CreateMeetingApprovalActivity
import com.hp.approval.ui.activity.CreateProjectApprovalActivity
import com.hp.approval.ui.activity.CreateTaskApprovalActivity
import com.hp.approval.ui.activity.ProjectInviteApprovalActivity
import com.hp.approval.ui.activity.TransferTaskApprovalActivity
import com.hp.approval.ui.activity.TriggerApprovalActivity
import com.hp.approval.ui.fragment.ApprovalDetailFragment
import com.hp.core.ui.activity.SingleFmActivity

/**
 * Description: approval 组件
 */
class ApprovalComponent : IComponent {

    /**
     * Name under which CC routes calls to this component, so callers must use this exact string.
     */
    override fun getName() = "COMPONENT_APPROVAL"

    override fun onCall(cc: CC): Boolean {
        // Two action names appear in both branches with different outcomes: here they start a
        // screen, and in the other branch they only build an Intent.
        if (cc.context is Activity) {
            when (cc.actionName) {
                "ACTION_APPROVAL_MAIN_PAGE" -> {
                    // The fragment instance is the result payload under PARAMS_ANY, for the caller
                    // to embed; nothing is started here.
                    CC.sendCCResult(cc.callId, CCResult.success("PARAMS_ANY", ApprovalMainFragment()))
                    return false
                }
                "ACTION_LAUNCH_APPROVAL" -> {//启动到审批
                    // The type and company id pass through unchanged from the call's parameters.
                    ApprovalEventActivity.start(
                        cc.context,
                        cc.getParamItem("PARAMS_TYPE"),
                        cc.getParamItem("PARAMS_COMPANY_ID")
                    )
                    // Returning true tells CC the result will be sent later, so the call stays
                    // pending after the screen opens.
                    return true
                }
                "ACTION_APPROVAL_GET_TRIGGER_INTENT"->{
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(cc.context, TriggerApprovalActivity::class.java, arrayOf("PARAMS_ID" to cc.getParamItem<Any>("PARAMS_ID"),
                        "PARAMS_TYPE" to cc.getParamItem<Any>("PARAMS_TYPE")))
                    return false
                }
                "ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM"->{
                    // Opens the detail screen for the item found by id and system id, then reports
                    // success at once instead of waiting on the screen.
                    ApprovalDetailFragment.startById(
                        cc.context as Activity,
                        cc.getParamItem("PARAMS_ID"),
                        cc.getParamItem("SYSTEM_ID"),
                        cc.getParamItem("PARAMS_TYPE"),
                        cc.getParamItem("DISTINGUISH_APPROVAL")
                    )
                    CC.sendCCResult(cc.callId, CCResult.success())
                    return false
                }
                "ACTION_APPROVAL_GET_LAUNCH_APPROVAL" -> {
                    // navigateTo starts ApprovalEventActivity with this call's parameters
                    // attached.
                    kotlin.run { CCUtil.navigateTo(cc, ApprovalEventActivity::class.java) }
                    return false
                }
                "ACTION_APPROVAL_DETAIL_PAGE" -> {//审批详情
                    if (cc.context is Activity) {
                        // The same PARAMS_TYPE value is used both as the screen's status argument
                        // and as the ApprovalItem state, so 3 sets both to 3.
                        val status = cc.getParamItem<Int>("PARAMS_TYPE")
                        ApprovalDetailFragment.startWithOptions(
                            cc.context as Activity,
                            status,
                            ApprovalItem(
                                id = cc.getParamItem("PARAMS_ID"),
                                taskKey = cc.getParamItem("TASK_KEY"),
                                state = status
                            ),
                            cc.getParamItem("PARAMS_ANY"),
                            cc.getParamItem("SOURCE_TYPE"),
                            cc.getParamItem("PARAMS_CUSTOM"),
                            cc.getParamItem("PARAMS_DELETE_TYPE")
                        )
                    }
                    CC.sendCCResult(cc.callId, CCResult.success())
                    return false
                }
                "ACTION_APPROVAL_CREATE_MEETING" -> {//会议
                    // Like the other create and transfer cases below, this returns true, which
                    // leaves the result to be sent after the activity opens.
                    kotlin.run { CCUtil.navigateTo(cc, CreateMeetingApprovalActivity::class.java) }
                    return true
                }
                "ACTION_APPROVAL_CREATE_TASK" -> {//任务新建
                    kotlin.run { CCUtil.navigateTo(cc, CreateTaskApprovalActivity::class.java) }
                    return true
                }
                "ACTION_APPROVAL_CREATE_PROJECT" -> {//创建项目
                    kotlin.run { CCUtil.navigateTo(cc, CreateProjectApprovalActivity::class.java) }
                    return true
                }
                "ACTION_APPROVAL_PROJECT_INVITE" -> {//项目邀请
                    kotlin.run { CCUtil.navigateTo(cc, ProjectInviteApprovalActivity::class.java) }
                    return true
                }
                "ACTION_APPROVAL_TRANSFER_TASK" -> {//移交人
                    kotlin.run { CCUtil.navigateTo(cc, TransferTaskApprovalActivity::class.java) }
                    return true
                }
                "ACTION_APPROVAL_ARCHIVE_TASK" -> {//归档人
                    kotlin.run { CCUtil.navigateTo(cc, ArchiveTaskApprovalActivity::class.java) }
                    return true
                }

            }
        } else {
            when(cc.actionName){
                "ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM"->{
                    // No screen is started here; the Intent targets a generic single-fragment host
                    // and names ApprovalDetailFragment and its arguments as extras.
                    val intent = CCUtil.createNavigateIntent(cc, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", ApprovalDetailFragment::class.java.name)
                    val args = Bundle()
                    // Each value goes in with a fixed type (Long id, Boolean type, String system
                    // id, Int flag), so the caller's parameters must have these types.
                    args.putLong("PARAMS_ID", cc.getParamItem("PARAMS_ID"))
                    args.putBoolean("PARAMS_TYPE", cc.getParamItem("PARAMS_TYPE"))
                    args.putString("SYSTEM_ID", cc.getParamItem("SYSTEM_ID"))
                    args.putInt("DISTINGUISH_APPROVAL", cc.getParamItem("DISTINGUISH_APPROVAL"))
                    intent.putExtra("PARAMS_BUNDLE", args)
                    // The Intent is the payload under PARAMS_BEAN, and the caller decides when to
                    // start it.
                    CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                    return false
                }
                "ACTION_APPROVAL_GET_TRIGGER_INTENT"->{
                    // Handles the same action name as the Activity branch, but PARAMS_ID is read
                    // as a Long and PARAMS_TYPE as an Int before both are put in as extras.
                    val intent = CCUtil.createNavigateIntent(cc, TriggerApprovalActivity::class.java)
                    val id = cc.getParamItem<Long>("PARAMS_ID")
                    val type = cc.getParamItem<Int>("PARAMS_TYPE")
                    intent.putExtra("PARAMS_ID",id)
                    intent.putExtra("PARAMS_TYPE",type)
                    CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                    return false
                }
            }

        }

        // Reached when the action name matches no case in the active branch, including names that
        // only the other branch handles.
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName()) // 未处理的 action，返回错误结果
        return false
    }
}
