/*
 * Wraps the workbench chat, notice, task and member requests for the current user. Each public
 * method forwards its arguments to one WorkbenchApi call and returns that call's Observable
 * without subscribing, so callers subscribe and choose threads themselves. Calls that need the
 * signed-in user read id, account or userName from the inherited userInfo, so that must be
 * available before such a method runs. Many requests are built as string-keyed maps whose keys are
 * the server field names, and several fix the page size at 10. The only state held here is the
 * lazily created api service.
 */
package com.hp.okr.chat

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.AccountEffective
import com.hp.okr.model.entity.BulletinInfo
import com.hp.okr.model.entity.CardsTitleBean
import com.hp.okr.model.entity.ChatNoticeInfo
import com.hp.okr.model.entity.CommentReplyInfo
import com.hp.okr.model.entity.MarkUnreadEntity
import com.hp.okr.model.entity.MemberBean
import com.hp.okr.model.entity.MucPersonRelationModel
import com.hp.okr.model.entity.NoticeModel
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.model.entity.RainBowFartInfo
import com.hp.okr.model.entity.ReplyMessageEntity
import com.hp.okr.model.entity.ScreenMessageBean
import com.hp.okr.model.entity.SearchBean
import com.hp.okr.model.entity.SystemNotice
import com.hp.okr.network.api.WorkbenchApi
import com.hp.task.model.entity.TaskItemX
import io.reactivex.Observable

class MessageRepository : UserInfoBase() {

    /**
     * Created on the first request, not at construction, so building a repository makes no service
     * until a method is called; that one instance then serves every later call.
     */
    private val api: WorkbenchApi by lazy {
        ApiClient.getInstance().createService(WorkbenchApi::class.java)
    }

    /**
     * 获取我的团队的未读消息
     */
    fun fetchMarkUnread(teamId: Long?): Observable<HttpResponse<MarkUnreadEntity>> {
        return api.countHomeRedPoint(userInfo.id, teamId)
    }

    /**
     * 获取系统通知
     */
    fun loadSystemNotices(pageTime: Int, teamId: Long?): Observable<HttpResponse<List<SystemNotice>>> {
        // pageTime is an Int here, while listNotices pages by a String pageTime.
        return api.getSystemNotices(userInfo.id, pageTime, teamId)
    }


    /**
     * 获取团队成员列表
     */
    fun listChatMembers(teamId: Long?): Observable<HttpResponse<List<ChatMember>>> {
        // Only the team id is sent; no user information is added.
        return api.findRoomMembers(teamId)
    }

    /**
     * 获取团队成员列表
     */
    fun listMembers(teamId: Long?,keyword: String?): Observable<HttpResponse<List<MemberBean>>> {
        return api.findSubjectUserModels(teamId,keyword)
    }

    /**
     * 获取待办事项
     */
    fun listPendingItems(pageNo: Int?, teamId: Long?, typeNum: Int, status: Int): Observable<HttpResponse<ListPageBean<PendingBean>>> {
        // Page size is fixed at 10 and pageNo may be null. The arguments reach
        // getSynergyPendingPage in the order user id, typeNum, pageNo, size, teamId, status, which
        // differs from this method's own parameter order.
        return api.getSynergyPendingPage(userInfo.id, typeNum, pageNo, 10, teamId, status)
    }

    fun listTasks(pageNo: Int?, enterpriseId: Long?): Observable<HttpResponse<ListPageBean<TaskItemX>>> {
        // The filters are fixed: a status list holding only -4, queryType 1, viewType 0 and page
        // size 10. The user's id goes in both userId and loginUserId, and account comes from the
        // same user info.
        return api.queryTaskList(mapOf(
            "status" to listOf(-4),
            "queryType" to 1,
            "userId" to userInfo.id,
            "pageNo" to pageNo,
            "pageSize" to 10,
            "account" to userInfo.account,
            "enterpriseId" to enterpriseId,
            "loginUserId" to userInfo.id,
            "viewType" to 0
        ))
    }


    fun acceptInvite(logId: Long?, mucNoticeId: Long?) : Observable<HttpResponse<Any>>{
        // Only the two ids are sent, with no user id, unlike handleNotice below.
        return api.updateNoticeReadAndDispose(logId, mucNoticeId)
    }

    fun handleNotice(noticeId: Long?, logId: Long?): Observable<HttpResponse<Any>> {
        return api.handleNotice(noticeId, userInfo.id, logId)
    }

    fun updateMessageStatus(mucNoticeId: Long?, logId: Long?, status: Int?): Observable<HttpResponse<Any>> {
        // The status is forwarded to setAdminUser with the current user's id placed between the
        // notice id and the log id.
        return api.setAdminUser(mucNoticeId, userInfo.id, logId, status)
    }

    fun updateNoticeStatus(noticeId: Long?, status: Int?, typeId: Long?): Observable<HttpResponse<Any>> {
        return api.updateNoticeStatus(noticeId, status, userInfo.id, typeId)
    }

    fun queryMucInfo(mucId: Long?, type: String?, mucRelationId: Long?): Observable<HttpResponse<Int>> {
        // The current user's id is appended last, and the response carries a single Int state.
        return api.findSystemNotificationState(mucId, type, mucRelationId,userInfo.id)
    }


    fun getBulletin(teamId: Long?): Observable<HttpResponse<BulletinInfo>> {
        return api.judgeNoticeType(teamId,userInfo.id)
    }

    fun listCardsTitles( teamId: Long?, status: Int?): Observable<HttpResponse<List<CardsTitleBean>>> {
        // Always asks for page 0 with size 10; the status argument is sent under the queryType
        // key.
        return api.queryPendingCount(mapOf(
            "userId" to userInfo.id,
            "pageNo" to 0,
            "pageSize" to 10,
            "teamId" to teamId,
            "queryType" to status
        ))
    }

    fun fetchChatNotice(teamId: Long?): Observable<HttpResponse<ChatNoticeInfo>> {
        // The team id is sent under mucId, the only key in the request.
        return api.findNewChatNotice(
            mapOf(
                "mucId" to teamId
            )
        )
    }

    fun listNotices(teamId: Long?,pageTime: String?): Observable<HttpResponse<List<NoticeModel>>> {
        // Pages by a pageTime string rather than a page number, 10 items per page, and identifies
        // the user by account rather than id.
        return api.getMucNoticeList(
            mapOf(
                "mucId" to teamId,
                "userAccount" to userInfo.account,
                "pageSize" to 10,
                "pageTime" to pageTime
            )
        )
    }

    fun updateMucNote(mucId: Long?, nickname: String?): Observable<HttpResponse<Any>> {
        // The nickname goes out with mucId to markMucMessageRead; no user id is sent.
        return api.markMucMessageRead(mucId,nickname)
    }

    fun quitProject(teamId: Long): Observable<HttpResponse<Unit>> {
        return api.quitProjectByMuc(teamId, userInfo.id)
    }

    fun deleteMucRecord(mucId: Long?): Observable<HttpResponse<Any>> {
        return api.deleteMucRecord(mucId, userInfo.id)
    }

    fun removeMember(mucMemberId: Long?): Observable<HttpResponse<Any>> {
        return api.deleteMucRelation(mucMemberId, userInfo.id)
    }

    /**
     * 发送消息
     */
    fun sendNotice(
        type: Int,
        content: String?,
        mucId: Long?,
        mucSubjectId: Long?,
        typeTableId: Long?,
        subjectKey: Long?,
        typeTableKey: String?
    ): Observable<HttpResponse<Any>> {
        // When content is null or empty, a fixed acknowledgement text is sent instead. For
        // example, "" is replaced, while a single space is kept because isNullOrEmpty does not
        // trim. Parameters are renamed on the way: mucSubjectId goes out as typeId, typeTableId as
        // parentId, subjectKey as teamId and typeTableKey as teamName. id is always 0L.
        return api.getCommentAtMeInfo(
            mapOf(
                "type" to type,
                "content" to (if (content.isNullOrEmpty()) "我已知晓" else content),
                "userId" to userInfo.id,
                "userAccount" to userInfo.account,
                "userName" to userInfo.userName,
                "mucId" to mucId,
                "typeId" to mucSubjectId,
                "parentId" to typeTableId,
                "teamId" to subjectKey,
                "teamName" to typeTableKey,
                "id" to 0L
            )
        )
    }

    fun fetchProjectDetail(
        messageType: Int?,
        type: Int?,
        typeId: Long?,
        teamId: Long?,
        accept: Int?,
        parentId: Long?,
        formId: Long?,
        mucProjectId: String?,
        userId: Long?
    ): Observable<HttpResponse<ProjectDetailInfo>> {
        // Each argument is sent under a different server key: messageType as belongType, type as
        // isLinkMan, typeId as orgId, teamId as projectId, accept as result, parentId as roomId,
        // formId as teamId and mucProjectId as teamName. The userId key is filled from
        // userInfo.id, not from the userId parameter.
        return api.operateProjectInvite(mapOf(
            "belongType" to messageType,
            "isLinkMan" to type,
            "orgId" to typeId,
            "projectId" to teamId,
            "result" to accept,
            "roomId" to parentId,
            "teamId" to formId,
            "teamName" to mucProjectId,
            "userId" to userInfo.id
        ))
    }

    fun sendChatMessage(userIds: List<Long>?, userAccounts: List<Long>?, content: ChatMessage?): Observable<HttpResponse<Any>> {
        // The sender is always the current user. The userAccounts list goes out under the id key,
        // and the whole ChatMessage object goes under content.
        return api.transposeMessage(mapOf(
            "sendUserId" to userInfo.id,
            "userIds" to userIds,
            "id" to userAccounts,
            "content" to content
        ))
    }

    /**
     * 设置备注
     */
    fun setMemberNote(teamId: Long?, note: String?): Observable<HttpResponse<Any>> {
        // The note is passed as the nickname argument together with the team and current user ids.
        return api.updateNickname(teamId, userInfo.id, note)
    }

    /**
     * 回复邀请
     */
    fun replyMeetingInvite(meetingId: Long?, taskId: String?, status: Int) : Observable<HttpResponse<Any>>{
        // taskId is sent as the notes field and status as joinStatus.
        return api.attendMeeting(mapOf(
            "meetingId" to meetingId,
            "userId" to userInfo.id,
            "notes" to taskId,
            "joinStatus" to status
        ))
    }

    fun updateUserSetting(teamId: Long, status: Int): Observable<HttpResponse<Unit>> {
        // Identifies the user by account rather than id; modifyIsTop below does the same.
        return api.modifyRemindType(teamId, userInfo.account, status)
    }

    fun updateUserStatus(teamId: Long, status: Int): Observable<HttpResponse<Any>> {
        return api.modifyIsTop(teamId,userInfo.account,status)
    }

    fun removeReply(replyId: Long?, teamId: Long?): Observable<HttpResponse<Any>> {
        // Only the reply and team ids are sent; no user information is added.
        return api.quitProjectByUser(replyId, teamId)
    }

    fun getReplyMessage(teamId: Long?, quoteId: Long?): Observable<HttpResponse<ReplyMessageEntity>> {
        // The arguments are passed in swapped order, quoteId first and then teamId.
        return api.findReplyMessage(quoteId, teamId)
    }

    fun searchScreenMessages(
        keywords: String,
        pageNo: Int,
        pageSize: Int,
        limit: Int,
    ): Observable<HttpResponse<List<ScreenMessageBean>>> {
        // Searches four fixed scopes in one call. The limit argument travels as state, and the
        // user is sent both by id and by username.
        return api.findChat(
            mapOf(
                "type" to listOf("subject", "dept", "org", "personal"),
                "keywords" to  keywords,
                "pageNo" to  pageNo,
                "pageSize" to  pageSize,
                "userId" to  userInfo.id,
                "state" to  limit,
                "username" to  userInfo.userName,
            )
        )
    }

    fun searchMessages( pageNo: Int,
                        pageSize: Int,
                        keywords: String,
                        muc: String?,
                        type: String?,
                        limit: Boolean): Observable<HttpResponse<ListPageBean<MessageBean>>> {
        // Uses the same endpoint as listMessagesByType, but with a caller-chosen page size,
        // keywords and conversation filter; limit is a Boolean here.
        return api.queryChatByType(mapOf(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "userId" to userInfo.id,
            "keywords" to keywords,
            "type" to type,
            "muc" to muc,
            "limit" to limit,
        ))
    }

    fun listMessagesByType(pageNo: Int, type: String): Observable<HttpResponse<ListPageBean<MessageBean>>> {
        // Browsing form of the chat query: keywords and muc are sent as explicit nulls, limit is
        // always true and pages hold 10 items.
        return api.queryChatByType(mapOf(
            "pageNo" to pageNo,
            "pageSize" to 10,
            "userId" to userInfo.id,
            "keywords" to null,
            "type" to type,
            "muc" to null,
            "limit" to true,
        ))
    }

    fun updateMemberState(noticeId: Long?, agree: Int?, type: Int?): Observable<HttpResponse<Any>> {
        // The current user's id is passed last, after the notice id, agree flag and type.
        return api.updateInvitation(noticeId, agree, type, userInfo.id)
    }

    fun getRainbowInfo(teamId: Long?): Observable<HttpResponse<RainBowFartInfo>> {
        return api.findUserRainBowFart(teamId, userInfo.id)
    }

    fun listCommentReplies(teamId: Long?, pageNo: Int?): Observable<HttpResponse<ListPageBean<CommentReplyInfo>>> {
        // 10 items per page; pageNo may be null and is sent as given.
        return api.findCommentAndReply(
            mapOf(
                "teamId" to teamId,
                "userId" to userInfo.id,
                "pageSize" to 10,
                "pageNo" to pageNo,
            )
        )
    }

    fun searchUsers(keyword: String, id: String?, watchMessages: String?): Observable<HttpResponse<List<SearchBean>>> {
        // id is sent as mucId and watchMessages as orgid. onlyUser is fixed at 0 and
        // requestResource at 1, and no user information is added.
        return api.findUserByEnterprise(
            mapOf(
                "keywords" to keyword,
                "onlyUser" to 0,
                "mucId" to id,
                "orgid" to watchMessages,
                "requestResource" to 1
            )
        )
    }

    fun fetchAccountInfo(account: String?): Observable<HttpResponse<AccountEffective>> {
        return api.getAccountEffective(account)
    }

    fun updateHeadPhoto(mucProjectId: Long?, path: String?): Observable<HttpResponse<Any>> {
        // Shares addSubjectChat with renameSubject; only mucId and headPhoto are sent, so this
        // call carries no subjectName.
        return api.addSubjectChat(
            mapOf(
            "mucId" to mucProjectId,
            "headPhoto" to path,
        )
        )
    }

    fun isMucEnabled(mucId: Long?,id: Int?): Observable<HttpResponse<Boolean>>  {
        // Forwards both ids to isFollowTaskValid and returns its Boolean response.
        return  api.isFollowTaskValid(mucId,id)
    }

    fun updateMucState(mucId: Long?, state: Int?): Observable<HttpResponse<Any>> {
        return api.updateMucState(mucId, state)
    }

    fun updateNoticeTypes(id: Long?, noticeTypes: MutableList<String>): Observable<HttpResponse<Any>> {
        // The noticeTypes list is sent as given, alongside the id under noticeTypeId and the
        // current user's id.
        return api.updateSynergyDispose(
            mapOf(
                "noticeTypeId" to id,
                "noticeTypes" to noticeTypes,
                "userId" to userInfo.id,
            )
        )
    }

    fun renameSubject(mucProjectId: Long?, name: String?): Observable<HttpResponse<Any>> {
        // Shares addSubjectChat with updateHeadPhoto; only mucId and subjectName are sent, so no
        // headPhoto goes with it.
        return api.addSubjectChat(
            mapOf(
                "mucId" to mucProjectId,
                "subjectName" to name,
            )
        )
    }

    fun createSubjectWithMembers(
        mucProjectId: Long?,
        projectName: String,
        personRelationModels: List<MucPersonRelationModel>
    ): Observable<HttpResponse<Any>> {
        // Builds one map per relation model, in input order. Each map turns userId, userAccount
        // and userName into id, account and username and adds userType 1. For example, two models
        // give two maps, and an empty input gives an empty userModels list.
        val users: MutableList<Map<String, Any?>> = mutableListOf()
        personRelationModels.forEach {
            users.add(
                mapOf(
                    "id" to it.userId,
                    "account" to it.userAccount,
                    "username" to it.userName,
                    "userType" to 1,
                )
            )
        }

        return api.createMucWithMembers(
            mapOf(
                "mucId" to mucProjectId,
                "subjectName" to projectName,
                "userModels" to users,
            )
        )
    }

    fun sendNoticeReply(noticeModel: NoticeModel?): Observable<HttpResponse<Any>> {
        // A null noticeModel still sends a request. mucRelationId, content and noticeId are then
        // null, while account and username still come from the current user.
        return api.addMucNotice(
            mapOf(
                "mucRelationId" to noticeModel?.mucRelationId,
                "userAccount" to userInfo.account,
                "username" to userInfo.userName,
                "content" to noticeModel?.content,
                "noticeId" to noticeModel?.noticeId,
            )
        )
    }

    fun deleteMessage(mucId: Long?, messageIdIndex: Int): Observable<HttpResponse<Any>> {
        // mucId is sent as the followId and messageIdIndex as its state.
        return api.updateFollowRequestDispose(mucId, messageIdIndex)
    }

}
