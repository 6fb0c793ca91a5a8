/*
 * Collects the calls the report module makes into other components through CC, each built from a
 * component name, an action name and params. The detail-page and current-user calls use the
 * blocking call(). The three selectors instead use callAsyncCallbackOnMainThread with a route
 * callback. That callback parses PARAMS_JSON and invokes the given lambda only when the result
 * succeeds.
 */
package com.hp.report.route

import android.app.Activity
import com.billy.cc.core.component.CC
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.util2.JsonUtil
import com.hp.report.period.SelectorConfigs

object ReportNavigator {

    /**
     * This call blocks. It throws when no OrganizationMember comes back under PARAMS_BEAN, because
     * the cast is non-null.
     */
    fun fetchCurrentUser(): OrganizationMember {
        return CC.obtainBuilder("COMPONENT_USER")
            .setActionName("ACTION_USER_GET_USER_INFO")
            .build().call().getDataItem("PARAMS_BEAN") as OrganizationMember
    }

    fun openApprovalDetail(context: Activity, id: Long?, type: Int?) {
        // The CCResult from call() is discarded, so this method never tells its caller whether the
        // page opened.
        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ID", id)
            .build().call()
    }

    fun openMeetingDetail(context: Activity, id: Long?) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .build().call()
    }

    fun selectTeam(
        context: Activity,
        companyId: Long,
        name: String?,
        members: List<OrganizationMember>?,
        memberIds: List<Long>?,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        // SelectorConfigs builds the PARAMS_ANY config from the company, name and current members
        // and ids.
        val config = SelectorConfigs.createOrgSelection(companyId, name, members, memberIds)
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", config)
            .build().callAsyncCallbackOnMainThread(MemberListCallback(onSuccess))
    }

    fun sendProjectGroup(
        context: Activity,
        id: Long?,
        list: List<SendProjectGroup>? = null,
        onSuccess: (List<SendProjectGroup>) -> Unit
    ) {
        // A null list is sent as an empty string instead of JSON. For example,
        // sendProjectGroup(activity, 5L, onSuccess = f) sends PARAMS_LIST = "".
        val json = if (list != null) JsonUtil.toJson(list) else ""
        CC.obtainBuilder("COMPONENT_ORGANIZATION")
            .setContext(context)
            .setActionName("ACTION_SEND_PROJECT_GROUP")
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_LIST", json)
            .build().callAsyncCallbackOnMainThread(ProjectGroupListCallback(onSuccess))
    }

    fun selectCombinedTeam(
        context: Activity,
        id: Long?,
        onSuccess: (TeamCombineData) -> Unit
    ) {
        // Uses the same team action as selectTeam, but with a share-selection config. The reply is
        // parsed into one TeamCombineData instead of a member list.
        val config = SelectorConfigs.createShareSelection()
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", config)
            .build().callAsyncCallbackOnMainThread(TeamCombineCallback(onSuccess))
    }

    fun openTaskDetail(context: Activity, taskId: Long?) {
        // Like the other page calls, this is synchronous and ignores the result.
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", taskId)
            .build().call()
    }
}
