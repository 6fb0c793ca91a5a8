/*
 * Issues outgoing CC calls from the meeting module to the user, approval and team components.
 * Fetching user info waits until the user component answers. Meeting creation and member selection
 * run asynchronously and hand their results to private callback classes on the main thread. Each
 * callback invokes its success lambda only when the CC result reports success; failures are
 * dropped without notice.
 */
package com.hp.meeting.approval

import android.app.Activity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util2.JsonUtil
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.selection.MemberSelectionFactory

object MeetingComponentBridge {

    // 获取用户信息
    fun getUserInfo(): OrganizationMember{
        val cc = CC.obtainBuilder("COMPONENT_USER")
        cc.setActionName("ACTION_USER_GET_USER_INFO")
        // call() waits for the answer synchronously; the cast throws if PARAMS_BEAN is missing or
        // is not an OrganizationMember.
        return cc.build().call().getDataItem<Any>("PARAMS_BEAN") as OrganizationMember
    }

    // 发起 CC 调用
    fun createMeeting(context: Activity, data: MeetingCreateEntity, onSuccess: () -> Unit) {
        val cc = CC.obtainBuilder("COMPONENT_APPROVAL")
        cc.setActionName("ACTION_APPROVAL_CREATE_MEETING")
        // The entity travels as a JSON string, not as an object.
        cc.addParam("ACTION_APPROVAL_MEETING_DETAIL", JsonUtil.toJson(data))
        cc.setContext(context)
        cc.build().callAsyncCallbackOnMainThread(ApprovalCallback(onSuccess))
    }

    // 选择成员
    fun selectTeam(
        context: Activity,
        companyId: Long,
        title: String?,
        selectedMembers: List<OrganizationMember>?,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        val config = MemberSelectionFactory.buildSelection(companyId, title, selectedMembers)
        val cc = CC.obtainBuilder("COMPONENT_TEAM").apply {
            setContext(context)
            setActionName("ACTION_SELECT_TEAM")
            addParam("PARAMS_ANY", config)
        }
        cc.build().callAsyncCallbackOnMainThread(TeamSelectCallback(onSuccess))
    }

    // 成员选择回调处理
    private class TeamSelectCallback(
        private val onSuccess: (List<OrganizationMember>) -> Unit
    ) : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            if (!result.isSuccess) return

            val json: String? = result.getDataItem("PARAMS_JSON")
            val members = mutableListOf<OrganizationMember>()

            // A null or empty payload still yields onSuccess with an empty list.
            if (!json.isNullOrEmpty()) {
                try {
                    val rootNode = JsonParser().parse(json)
                    // A root that is not an array throws and is caught, giving an empty list; if a
                    // later element fails to parse, members added before it are kept, so a
                    // three-element array with a bad third entry delivers two members.
                    rootNode.asJsonArray.forEach { node ->
                        val member = Gson().fromJson(node, OrganizationMember::class.java)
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
    ) : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            if (result.isSuccess) {
                onSuccess()
            }
        }
    }
}
