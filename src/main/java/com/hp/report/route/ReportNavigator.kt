package com.hp.report.route

import android.app.Activity
import com.billy.cc.core.component.a
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.util2.JsonUtil
import com.hp.report.period.SelectorConfigs

object ReportNavigator {

    fun fetchCurrentUser(): OrganizationMember {
        // The value under "PARAMS_BEAN" is cast to a non-null OrganizationMember, so a null or a
        // value of another type throws here.
        return a.Q("COMPONENT_USER")
            .f("ACTION_USER_GET_USER_INFO")
            .d().i().f("PARAMS_BEAN") as OrganizationMember
    }

    /**
     * A null id or type is passed on as given.
     */
    fun openApprovalDetail(context: Activity, id: Long?, type: Int?) {
        a.Q("COMPONENT_APPROVAL")
            .f("ACTION_APPROVAL_DETAIL_PAGE")
            .h(context)
            .b("PARAMS_TYPE", type)
            .b("PARAMS_ID", id)
            .d().i()
    }

    fun openMeetingDetail(context: Activity, id: Long?) {
        a.Q("COMPONENT_MEETING")
            .f("ACTION_MEETING_DETAIL_PAGE")
            .h(context)
            .b("PARAMS_ID", id)
            .d().i()
    }

    /**
     * selectTeam and selectCombinedTeam send the same "ACTION_SELECT_TEAM". The config in
     * "PARAMS_ANY" and the callback class decide how the result is read.
     */
    fun selectTeam(
        context: Activity,
        companyId: Long,
        name: String?,
        members: List<OrganizationMember>?,
        memberIds: List<Long>?,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        val config = SelectorConfigs.createOrgSelection(companyId, name, members, memberIds)
        a.Q("COMPONENT_TEAM")
            .h(context)
            .f("ACTION_SELECT_TEAM")
            .b("PARAMS_ANY", config)
            .d().k(MemberListCallback(onSuccess))
    }

    fun sendProjectGroup(
        context: Activity,
        id: Long?,
        list: List<SendProjectGroup>? = null,
        onSuccess: (List<SendProjectGroup>) -> Unit
    ) {
        // A null list goes out as an empty string, not as the JSON text null.
        val json = if (list != null) JsonUtil.toJson(list) else ""
        a.Q("COMPONENT_ORGANIZATION")
            .h(context)
            .f("ACTION_SEND_PROJECT_GROUP")
            .b("PARAMS_ID", id)
            .b("PARAMS_LIST", json)
            .d().k(ProjectGroupListCallback(onSuccess))
    }

    fun selectCombinedTeam(
        context: Activity,
        id: Long?,
        onSuccess: (TeamCombineData) -> Unit
    ) {
        val config = SelectorConfigs.createShareSelection()
        a.Q("COMPONENT_TEAM")
            .h(context)
            .f("ACTION_SELECT_TEAM")
            .b("PARAMS_ANY", config)
            .d().k(TeamCombineCallback(onSuccess))
    }

    fun openTaskDetail(context: Activity, taskId: Long?) {
        a.Q("COMPONENT_TASK")
            .f("ACTION_SCAN_TASK_DETAIL_PAGE")
            .h(context)
            .b("PARAMS_ID", taskId)
            .d().i()
    }
}
