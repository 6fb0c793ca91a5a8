/*
 * Builds request parameters for chat-group, notice, invitation and task-card endpoints and hands
 * them to a lazily created MessageApi service. Each method returns that call's k_2-wrapped
 * HttpResponse unchanged. No method transforms a response or keeps state beyond the service. Each
 * one either forwards its arguments positionally or packs them into a string-keyed map. Most calls
 * add the current user's id, account or name from userInfo, so user info must be available before
 * any method runs. Paged queries mostly fix pageSize at 10, and several task-card queries send the
 * same status, queryType and viewType filters to different endpoints.
 */
package com.hp.goalgo.repository

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.common.model.entity.RequestGoalInfo
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.AccountEffective2
import com.hp.goalgo.model.entity.CardsTitleBean2
import com.hp.goalgo.model.entity.ChatNoticeInfo
import com.hp.goalgo.model.entity.CommentReply
import com.hp.goalgo.model.entity.MarkUnreadEntity2
import com.hp.goalgo.model.entity.MemberBean
import com.hp.goalgo.model.entity.MucPersonRelation
import com.hp.goalgo.model.entity.NoticeModel
import com.hp.goalgo.model.entity.NullableStatusFlags
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.model.entity.RainBowFartInfo2
import com.hp.goalgo.model.entity.ReplyMessageEntity2
import com.hp.goalgo.model.entity.ScreenMessageBean2
import com.hp.goalgo.model.entity.SearchBean2
import com.hp.goalgo.model.entity.SystemNotice2
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.model.entity.UnReceivePage
import com.hp.goalgo.repository.remote.api.MessageApi
import com.hp.task.model.entity.TaskItemX

import e.a.k_2

class MessageRepository : BaseRepository() {
    /**
     * The service is created on the first call to any method and then reused by every later call
     * on this instance.
     */
    private val api by lazy { ApiClient.getInstance().createService(MessageApi::class.java) }

    /**
     * The keyword goes with fixed flags onlyUser=0 and requestResource=1. A null mucId or orgId
     * stays in the map as a null value rather than being dropped. The org key is spelled "orgid".
     */
    fun searchUsers(keyword: String, mucId: String?, orgId: String?): k_2<HttpResponse<List<SearchBean2>>> {
        return api.findUserByEnterprise(
            mapOf(
                "keywords" to keyword,
                "onlyUser" to 0,
                "mucId" to mucId,
                "orgid" to orgId,
                "requestResource" to 1
            )
        )
    }

    fun removeMember(
        groupId: Long?,
        userId: Long?
    ): k_2<HttpResponse<Any>> {
        // The current user's account, not its id, identifies who performs the removal.
        return api.deleteMucRelation(groupId, userId, userInfo.account)
    }

    fun markGroupRead(groupId: Long): k_2<HttpResponse<Unit>> {
        // Sends the current user's id, so only this user's read state for the group is affected.
        return api.updateNoticeReadAndDispose(groupId, userInfo.id)
    }

    fun searchGroupMembers(groupId: Long?, keywords: String?): k_2<HttpResponse<List<MemberBean>>> {
        return api.findSubjectUsers(groupId, keywords)
    }

    fun updateGroupPortrait(groupId: Long?, imgUrl: String?): k_2<HttpResponse<Any>> {
        val params = mapOf(
            "mucId" to groupId,
            "headPhoto" to imgUrl
        )
        // Goes through addSubjectChat, the same endpoint updateGroupName uses. Only the map keys
        // differ, headPhoto here and subjectName there, and they decide which group attribute
        // changes.
        return api.addSubjectChat(params)
    }

    fun changeGroupName(groupId: Long?, newName: String?): k_2<HttpResponse<Any>> {
        // The group id and new name go straight through as positional arguments, with no user
        // identity attached.
        return api.readMucMessage(groupId, newName)
    }

    fun updateGroupName(followId: Long?, subjectName: String?): k_2<HttpResponse<Any>> {
        return api.addSubjectChat(
            mapOf(
                "mucId" to followId,
                "subjectName" to subjectName
            )
        )
    }

    fun createGroup(
        originalProjectId: Long?,
        projectName: String,
        personRelationModels: List<MucPersonRelation>
    ): k_2<HttpResponse<Any>> {
        // Each relation becomes a user map with userType fixed at 1, keeping the list order. For
        // example, two relations yield a two-element userModels list. An empty list sends an empty
        // userModels rather than omitting the key.
        val users = personRelationModels.map {
            mapOf(
                "id" to it.userId,
                "account" to it.userAccount,
                "username" to it.userName,
                "userType" to 1
            )
        }
        val params = mapOf(
            "mucId" to originalProjectId,
            "subjectName" to projectName,
            "userModels" to users
        )
        return api.createGroup(params)
    }

    fun sendMessage(
        type: Int,
        content: String?,
        groupId: Long?,
        targetId: Long?,
        replyId: Long?,
        messageId: Long?,
        title: String?
    ): k_2<HttpResponse<Any>> {
        // Null or empty content is replaced with the fixed acknowledgement text "我已知晓": content ""
        // sends that text, while "ok" sends "ok". The sender fields always come from userInfo and
        // id is always 0L. targetId, replyId, messageId and title are sent as typeId, parentId,
        // teamId and teamName.
        val params = mapOf(
            "type" to type,
            "content" to if (content.isNullOrEmpty()) "我已知晓" else content,
            "userId" to userInfo.id,
            "userAccount" to userInfo.account,
            "userName" to userInfo.userName,
            "mucId" to groupId,
            "typeId" to targetId,
            "parentId" to replyId,
            "teamId" to messageId,
            "teamName" to title,
            "id" to 0L
        )
        return api.addMucNotice(params)
    }

    fun getMucNoticeDetail(model: NoticeModel?): k_2<HttpResponse<Any>> {
        // Every model field is read through a safe call. A null model still produces a request,
        // with null mucRelationId, content and noticeId plus the current user's account and name.
        val params = mapOf(
            "mucRelationId" to model?.mucRelationId,
            "userAccount" to userInfo.account,
            "username" to userInfo.userName,
            "content" to model?.content,
            "noticeId" to model?.noticeId
        )
        return api.updateMucNotice(params)
    }

    fun pinGroup(mucId: Long?, isTop: Int): k_2<HttpResponse<Any>> {
        // isTop is forwarded as given, with no range check here, and the current account follows
        // it.
        return api.updateWindowState(mucId, isTop, userInfo.account)
    }

    fun leaveProject(followId: Long?): k_2<HttpResponse<Any>> {
        return api.quitProjectForUser(followId, userInfo.id)
    }

    fun operateTeam(noticeId: Long?, operate: Int?, mucId: Long?): k_2<HttpResponse<Any>> {
        return api.operateTeam(noticeId, operate, userInfo.id, mucId)
    }

    fun queryMucSubjectKey(
        mucId: Long?,
        sendTime: Long?,
        noticeId: Long?
    ): k_2<HttpResponse<String>> {
        // sendTime and noticeId are forwarded next to the current user's id. The response body is
        // typed as a String.
        return api.sendForceNoticeByTime(mucId, userInfo.id, sendTime, noticeId)
    }

    fun getEffectiveAccount(account: String?): k_2<HttpResponse<AccountEffective2>> {
        return api.getDynamicUrlResult(account)
    }

    fun setAdmin(groupId: Long?, memberId: Long?, setAdmin: Int?): k_2<HttpResponse<Any>> {
        // Sends both the acting user from userInfo and the target member. The setAdmin flag is
        // passed through unchanged.
        return api.setAdminUser(groupId, userInfo.id, memberId, setAdmin)
    }

    fun getSubjectNoticeUnreadStatus(mucId: Long?): k_2<HttpResponse<NullableStatusFlags>> {
        return api.judgeNoticeType(mucId, userInfo.id)
    }

    fun getGroupShareInfo(groupId: Long?): k_2<HttpResponse<RainBowFartInfo2>> {
        return api.findUserRainBowFart(groupId, userInfo.id)
    }

    fun clearGroupUnreadCount(groupId: Long?, typeId: Long?): k_2<HttpResponse<Any>> {
        return api.dealHandle(groupId, userInfo.id, typeId)
    }

    fun forwardToSubject(
        targetGroupIds: List<Long>?,
        targetMessageTypeIds: List<Long>?,
        message: ChatMessage?
    ): k_2<HttpResponse<Any>> {
        // targetGroupIds is sent under "userIds" and targetMessageTypeIds under "id". The whole
        // ChatMessage object goes in as content for the serializer to encode.
        val params = mapOf(
            "sendUserId" to userInfo.id,
            "userIds" to targetGroupIds,
            "id" to targetMessageTypeIds,
            "content" to message
        )
      return api.transposeMessage(params)
    }

    fun updateSettingType(teamId: Long?, noticeTypes: List<String>): k_2<HttpResponse<Any>> {
        return api.updateSynergyDispose(
            mapOf(
                "noticeTypeId" to teamId,
                "noticeTypes" to noticeTypes,
                "userId" to userInfo.id
            )
        )
    }

    fun getGroupNotifyDetail(
        belongType: Int?,
        isLinkMan: Int?,
        orgId: Long?,
        projectId: Long?,
        result: Int?,
        roomId: Long?,
        teamId: Long?,
        teamName: String?,
        noticeId: Long?
    ): k_2<HttpResponse<ProjectDetailInfo>> {
        return api.queryTeamInfo(
            mapOf(
                "belongType" to belongType,
                "isLinkMan" to isLinkMan,
                "orgId" to orgId,
                "projectId" to projectId,
                "result" to result,
                "roomId" to roomId,
                "teamId" to teamId,
                "teamName" to teamName,
                "userId" to userInfo.id
            )
        )
    }

    fun queryGroupMembers(mucId: Long?): k_2<HttpResponse<List<ChatMember>>> {
        return api.findRoomMembers(mucId)
    }

    fun disableSubjectNotice(mucId: Long?, followId: Long?): k_2<HttpResponse<Any>> {
        return api.disableSubjectNotice(mucId, followId)
    }

    fun searchChat(
        keywords: String,
        pageNo: Int,
        pageSize: Int,
        state: Int
    ): k_2<HttpResponse<List<ScreenMessageBean2>>> {
        // The type list always covers subject, dept, org and personal chats, so callers cannot
        // narrow the search by chat type here.
        val params = mapOf(
            "type" to listOf("subject", "dept", "org", "personal"),
            "keywords" to keywords,
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "userId" to userInfo.id,
            "state" to state,
            "username" to userInfo.userName
        )
        return api.findChat(params)
    }

    fun getAtMeMessages(
        pageNo: Int,
        pageSize: Int,
        keywords: String,
        muc: String?,
        type: String?,
        limit: Boolean
    ): k_2<HttpResponse<ListPageBean<MessageBean>>> {
        // keywords, muc, type and limit go as given. getAtMeNotifyList calls the same endpoint
        // with most of these values fixed.
        val params = mapOf(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "userId" to userInfo.id,
            "keywords" to keywords,
            "type" to type,
            "muc" to muc,
            "limit" to limit
        )
        return api.queryChatByType(params)
    }

    fun getSubjectNotice(mucId: Long?): k_2<HttpResponse<ChatNoticeInfo>> {
        // The endpoint takes a one-entry map, so a null mucId is still sent as a key with a null
        // value.
        return api.findOneNewMucNotice(mapOf("mucId" to mucId))
    }

    fun getUnfinishedProject(
        pageNo: Int?, enterpriseId: Long?
    ): k_2<HttpResponse<ListPageBean<TaskItemX>>> {
        // Filters on status -4, queryType 1 and viewType 0, with pageSize fixed at 10. The current
        // user's id is sent as both userId and loginUserId. findPending sends this same map to
        // findSynergyTaskCard.
        return api.findProjectCards(
            mapOf(
                "status" to listOf(-4),
                "queryType" to 1,
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "account" to userInfo.account,
                "enterpriseId" to enterpriseId,
                "loginUserId" to userInfo.id,
                "viewType" to 0,
                "queryType" to 1
            )
        )
    }

    // The remaining arguments use the API's default values
    fun getUserSynergyCards(
        mode: Int,
        enterpriseId: Long?
    ): k_2<HttpResponse<List<SystemNotice2>>> {
        return api.findUserSynergyCards(userInfo.id, mode, enterpriseId)
    }

    fun countInviteTypeNotify(targetId: Long?): k_2<HttpResponse<MarkUnreadEntity2>> {
        return api.countHomeRedPoint(userInfo.id, targetId)
    }

    fun operateInvite(billId: Long?, operate: Int?, type: Int?): k_2<HttpResponse<Any>> {
        return api.operateInvite(billId, operate, type, userInfo.id)
    }

    fun updateMeetingInviteStatus(
        meetingId: Long?,
        remarks: String?,
        status: Int
    ): k_2<HttpResponse<Any>> {
        // remarks is sent under "notes" and status under "joinStatus", next to the current user's
        // id.
        return api.attendMeeting(
            mapOf(
                "meetingId" to meetingId,
                "userId" to userInfo.id,
                "notes" to remarks,
                "joinStatus" to status
            )
        )
    }

    fun getAtMeNotifyList(
        pageNo: Int,
        type: String
    ): k_2<HttpResponse<ListPageBean<MessageBean>>> {
        // pageSize is fixed at 10 and limit at true, and keywords and muc are sent as null. Only
        // pageNo and type vary between calls.
        return api.queryChatByType(
            mapOf(
                "pageNo" to pageNo,
                "pageSize" to 10,
                "userId" to userInfo.id,
                "keywords" to null,
                "type" to type,
                "muc" to null,
                "limit" to true
            )
        )
    }

    fun getMucNoticeList(
        followId: Long?,
        pageTime: String?
    ): k_2<HttpResponse<List<NoticeModel>>> {
        // Pages by pageTime rather than by page number. A null pageTime is sent as null, and
        // pageSize is fixed at 10.
        return api.findMucNoticeList(
            mapOf(
                "mucId" to followId,
                "userAccount" to userInfo.account,
                "pageSize" to 10,
                "pageTime" to pageTime
            )
        )
    }

    fun exitProject(followId: Long?): k_2<HttpResponse<Any>> {
        // Unlike leaveProject, which calls quitProjectForUser, this calls quitProject with the
        // same followId and user id.
        return api.quitProject(followId, userInfo.id)
    }

    fun getLinkSheetTask(
        pageNo: Int?,
        enterpriseId: Long?,
        type: Int,
        urgent: Int
    ): k_2<HttpResponse<ListPageBean<PendingBean2>>> {
        // Positional order is user id, type, pageNo, a fixed page size of 10, enterpriseId, then
        // urgent.
        return api.findLinkSheetTask(userInfo.id, type, pageNo, 10, enterpriseId, urgent)
    }

    fun markTeamRead(mucId: Long?, type: Int?): k_2<HttpResponse<Any>> {
        return api.markTeamRead(mucId, type)
    }

    fun getNoticeHistoricalSummary(
        modId: Long?,
        typeId: Long?
    ): k_2<HttpResponse<ReplyMessageEntity2>> {
        return api.findPhoneReplyMessage(modId, typeId)
    }

    fun getTemporaryProject(
        enterpriseId: Long?,
        pageNo: Int?,
        listType: Int?
    ): k_2<HttpResponse<ListPageBean<TaskItemX>>> {
        // The listType argument is sent under "queryType", while the "listType" key is always 9.
        return api.findTemporaryMatters(
            mapOf(
                "queryType" to listType,
                "account" to userInfo.account,
                "enterpriseId" to enterpriseId,
                "listType" to 9,
                "loginUserId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10
            )
        )
    }

    fun findPending(pageNo: Int?, enterpriseId: Long?): k_2<HttpResponse<ListPageBean<TaskItemX>>> {
        return api.findSynergyTaskCard(
            mapOf(
                "status" to listOf(-4),
                "queryType" to 1,
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "account" to userInfo.account,
                "enterpriseId" to enterpriseId,
                "loginUserId" to userInfo.id,
                "viewType" to 0,
                "queryType" to 1
            )
        )
    }

    fun setChatTop(teamId: Long, isTop: Int): k_2<HttpResponse<Any>> {
        // Unlike pinGroup, the account comes before isTop in this call.
        return api.modifyIsTop(teamId, userInfo.account, isTop)
    }

    //查询是否开启站内信消息提醒
    fun queryRemindType(mucId: Long?, account: String?, typeId: Long?): k_2<HttpResponse<Int>> {
        // The account argument is forwarded as given, while the user id always comes from
        // userInfo.
        return api.findSystemNotificationState(mucId, account, typeId, userInfo.id)
    }

    //修改消息提醒类型
    fun modifyRemindType(mucId: Long, remindType: Int): k_2<HttpResponse<Unit>> {
        // Sends the current account with the new remindType. The response carries no body value.
        return api.modifyRemindType(mucId, userInfo.account, remindType)
    }

    fun isValidByFollow(mucId: Long?): k_2<HttpResponse<Boolean>> {
        return api.isValidByFollowId(mucId)
    }

    fun adminDecisionAction(
        modId: Long?,
        actionType: Int
    ): k_2<HttpResponse<Any>> {
        // The current user's id comes first, then modId and actionType.
        return api.adminDecisionAction(userInfo.id, modId, actionType)
    }
    fun findPagePendingCount(
        userId: Long?,
        followId: Long?,
        pageNo: Int?,
        pageSize: Int?
    ): k_2<HttpResponse<TodayPage>> {
        // Uses the userId argument rather than the current user's id. isConcise is fixed at 0 and
        // paging comes from the caller.
        return api.findPendingTaskCard(
            mapOf(
                "userId" to userId,
                "teamId" to followId,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "isConcise" to 0
            )
        )
    }

    fun getCommentAndReply(
        teamId: Long?,
        pageNo: Int?
    ): k_2<HttpResponse<ListPageBean<CommentReply>>> {
        // Pages comments at a fixed size of 10 for the given team and the current user.
        return api.findCommentAndReply(
            mapOf(
                "teamId" to teamId,
                "userId" to userInfo.id,
                "pageSize" to 10,
                "pageNo" to pageNo
            )
        )
    }

    fun getCardsTitle(
        teamId: Long?,
        queryType: Int?
    ): k_2<HttpResponse<List<CardsTitleBean2>>> {
        // pageNo is always 0 with pageSize 10, so only the first page of titles is requested
        // whatever the caller pages.
        return api.findCardsTitle(
            mapOf(
                "userId" to userInfo.id,
                "pageNo" to 0,
                "pageSize" to 10,
                "teamId" to teamId,
                "queryType" to queryType
            )
        )
    }

    fun getSubjectUnReceiveProject(
        userId: Long?,
        teamId: Long?,
        account: String?,
        taskId: Long?,
        pageNo: Int?,
    ): k_2<HttpResponse<UnReceivePage>> {
        // userId and account come from the arguments, not from userInfo. pageSize is fixed at 10.
        return api.findForceReportCard(
            mapOf(
                "userId" to userId,
                "teamId" to teamId,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "account" to account,
                "taskId" to taskId,
            )
        )
    }

    fun searchGoals(
        requestGoalInfo: RequestGoalInfo,
        pageNo: Int?
    ): k_2<HttpResponse<ListPageBean<GoalData>>> {
        // Copies each filter field from requestGoalInfo, adds the current user as operateUser, and
        // fixes pageSize at 10.
        return api.findTargetCards(
            mapOf(
                "ascriptionId" to requestGoalInfo.ascriptionId,
                "ascriptionType" to requestGoalInfo.ascriptionType,
                "deptId" to requestGoalInfo.deptId,
                "keyword" to requestGoalInfo.keyword,
                "myself" to requestGoalInfo.myself,
                "operateUser" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "status" to requestGoalInfo.status,
                "teamId" to requestGoalInfo.teamId
            )
        )
    }

    fun findPhoneProject(
        pageNo: Int?,
        enantrpiseId: Long?
    ): k_2<HttpResponse<ListPageBean<TaskItemX>>> {
        // Sends the same status, queryType and viewType filters as getUnfinishedProject, but to
        // findFollowTaskCard.
        return api.findFollowTaskCard(
            mapOf(
                "status" to listOf(-4),
                "queryType" to 1,
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "account" to userInfo.account,
                "enterpriseId" to enantrpiseId,
                "loginUserId" to userInfo.id,
                "viewType" to 0,
            )
        )
    }

    fun updateCurrentUserNickname(modId: Long?, newName: String?): k_2<HttpResponse<Any>> {
        // The current user's id sits between modId and the new name, so only this user's nickname
        // in that group is changed.
        return api.updateNickname(modId, userInfo.id, newName)
    }

    fun queryWaitConfirmTask(enterpriseId: Long?, pageNo: Int?, pageSize: Int?): k_2<HttpResponse<TodayPage>> {
        // Unlike most task-card queries here, pageSize comes from the caller rather than being
        // fixed at 10, and the result is shaped as TodayPage.
        return api.findCycleTaskCard(
            mapOf(
                "status" to listOf(-4),
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "account" to userInfo.account,
                "enterpriseId" to enterpriseId,
                "loginUserId" to userInfo.id,
                "queryType" to 1,
                "viewType" to 0
            )
        )
    }

    fun queryWaitAssignTask(enterpriseId: Long?, pageNo: Int?, pageSize: Int?): k_2<HttpResponse<TodayPage>> {
        // Uses the same filter set as findPending, but with a caller-chosen pageSize and TodayPage
        // as the result shape.
        return api.findDistributeTaskCard(
            mapOf(
                "status" to listOf(-4),
                "queryType" to 1,
                "userId" to userInfo.id,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "account" to userInfo.account,
                "enterpriseId" to enterpriseId,
                "loginUserId" to userInfo.id,
                "viewType" to 0,
                "queryType" to 1
            )
        )
    }

}
