package com.hp.meeting.approval

import android.app.Activity
import com.billy.cc.core.component.a
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.k_2
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util2.JsonUtil
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.selection.MemberSelectionFactory
import d.b.a.f_2
import d.b.a.q

object MeetingComponentBridge {

    // 获取用户信息
    fun getUserInfo(): OrganizationMember{
        val cc = a.Q("COMPONENT_USER")
        cc.f("ACTION_USER_GET_USER_INFO")
        // The result is cast directly, so a missing or differently typed value throws
        // ClassCastException instead of returning null.
        return cc.d().i().f<Any>("PARAMS_BEAN") as OrganizationMember
    }

    // 发起 CC 调用
    fun createMeeting(context: Activity, data: MeetingCreateEntity, onSuccess: () -> Unit) {
        val cc = a.Q("COMPONENT_APPROVAL")
        cc.f("ACTION_APPROVAL_CREATE_MEETING")
        // The entity is sent as a JSON string, so its fields must survive JsonUtil serialization.
        cc.b("ACTION_APPROVAL_MEETING_DETAIL", JsonUtil.toJson(data))
        cc.h(context)
        cc.d().k(ApprovalCallback(onSuccess))
    }

    // 选择成员
    fun selectTeam(
        context: Activity,
        companyId: Long,
        selectedJson: String?,
        userIds: List<OrganizationMember>?,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        val config = MemberSelectionFactory.buildSelection(companyId, selectedJson, userIds)
        val cc = a.Q("COMPONENT_TEAM").apply {
            h(context)
            f("ACTION_SELECT_TEAM")
            b("PARAMS_ANY", config)
        }
        cc.d().k(TeamSelectCallback(onSuccess))
    }

    // 成员选择回调处理
    private class TeamSelectCallback(
        private val onSuccess: (List<OrganizationMember>) -> Unit
    ) : k_2 {
        override fun a(cc: a, result: c_2) {
            // On a failed result onSuccess is never called, so the caller gets no callback at all.
            if (!result.j()) return

            val json: String? = result.f("PARAMS_JSON")
            val members = mutableListOf<OrganizationMember>()

            // Null or empty JSON still calls onSuccess, with an empty list.
            if (!json.isNullOrEmpty()) {
                // A parse failure is swallowed, and members read before it are still delivered.
                try {
                    val rootNode = q().c(json)
                    rootNode.b().forEach { node ->
                        val member = f_2().g(node, OrganizationMember::class.java)
                        members.add(member)
                    }
                } catch (e: Exception) {
                    // 忽略解析异常
                }
            }
            onSuccess(members)
        }
    }

    // 会议创建回调处理
    private class ApprovalCallback(
        private val onSuccess: () -> Unit
    ) : k_2 {
        override fun a(cc: a, result: c_2) {
            if (result.j()) {
                onSuccess()
            }
        }
    }
}
