/*
 * Forwards screen actions to five repositories and passes each returned request, with this view
 * model and caller callbacks, to the shared helpers requestByVm, requestListBy,
 * requestListBeanByVm or requestWith. Most results go straight back through caller lambdas, while
 * a few are written into LiveData fields (keyWordMessage, systemNotices, cardsTitle,
 * quickMenuList) for screens to observe. The signed-in user is read once, lazily, and reused to
 * fill request fields and to compare ids. Two subscriptions skip the view-model helpers and are
 * kept in compositeDisposable instead.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.comment.model.entity.AddComment
import com.hp.comment.remote.CommentRepository
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.common.model.entity.RequestGoalInfo
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ListPageBean
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBeanByVm
import com.hp.core.util.requestListBy
import com.hp.core.util.requestWith
import com.hp.goalgo.model.entity.AccountEffective2
import com.hp.goalgo.model.entity.CardsTitleBean2
import com.hp.goalgo.model.entity.CommentReply
import com.hp.goalgo.model.entity.EnterpriseInfo
import com.hp.goalgo.model.entity.MemberBean
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.model.entity.NoticeModel
import com.hp.goalgo.model.entity.NullableStatusFlags
import com.hp.goalgo.model.entity.PageRecord
import com.hp.goalgo.model.entity.ScreenMessageBean2
import com.hp.goalgo.model.entity.SystemNotice2
import com.hp.goalgo.model.entity.TeamDetail
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.model.entity.UserPageInfo
import com.hp.goalgo.model.entity.WorkDetail
import com.hp.goalgo.model.entity.WorkMember
import com.hp.goalgo.model.entity.WorkRecord
import com.hp.goalgo.repository.ChatRepository
import com.hp.goalgo.repository.MessageRepository
import com.hp.goalgo.repository.TaskRepository
import com.hp.goalgo.repository.WorkRepository
import com.hp.task.model.entity.TaskItemX
import io.reactivex.disposables.Disposable

/**
 * compositeDisposable and showToast are not declared here, so they come from BaseLoadingViewModel.
 */
class GoalHomeViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val goalRepository = MessageRepository()
    private val teamRepository = WorkRepository()
    private val commentRepository = CommentRepository()
    private val themeRepository = ChatRepository()
    private val badgeRepository = TaskRepository()

    /**
     * Kotlin's lazy caches the first result, so a later change of user in GoalSdk is not seen
     * here; if the first read returns null, every later read also gets null.
     */
    val userInfo: UserInfo? by lazy {
        GoalSdk.sdkInstance().returnUserInfo()
    }

    val selectedTeam = MutableLiveData<TeamInfo>()

    val mainTabItems: MutableLiveData<List<MenuItem>> by lazy { MutableLiveData<List<MenuItem>>() }
    private val quickAppItems: MutableLiveData<List<MenuItem>> by lazy { MutableLiveData<List<MenuItem>>() }

    private val inviteNotices: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    val systemNotices: MutableLiveData<List<SystemNotice2>> by lazy { MutableLiveData<List<SystemNotice2>>() }
    val keyWordMessage: MutableLiveData<List<ScreenMessageBean2>> by lazy { MutableLiveData<List<ScreenMessageBean2>>() }
    val cardsTitle: MutableLiveData<List<CardsTitleBean2>> by lazy { MutableLiveData<List<CardsTitleBean2>>() }
    private val teamInfoList: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    private val projectDetail: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    private val managerList: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    private val archiveList: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    val quickMenuList: MutableLiveData<List<MenuItem>> by lazy { MutableLiveData<List<MenuItem>>() }
    private val focusPeoples: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    private var disposable: Disposable? = null
    var pageIndex = 0

    fun updateProjectName(
        teamId: Long?,
        s: String?,
        let: (() -> Unit)?
    ) {
        // Only a success callback is given; the optional let runs after the rename succeeds, and
        // no failure path is passed.
        goalRepository.renameGroup(teamId, s)
            .requestByVm(viewModel = this, onSuccess = { let?.invoke() })
    }

    /**
     * commentType 100 picks "评论" (comment); any other value picks "回复" (reply). For example,
     * userName "A", commentType 100 and commentContent "ok" give "A 回复了你的 评论 ok". With no user,
     * string interpolation writes "null" where the name would go.
     */
    private fun buildReplyContent(replyInfo: CommentReply): String {
        val typeText = if (replyInfo.commentType == 100) "评论" else "回复"
        return "${userInfo?.userName} 回复了你的 $typeText ${replyInfo.commentContent}"
    }

    fun loadNoticeModel(
        accountName: String?,
        onSuccess: (AccountEffective2) -> Unit,
        failure: () -> Unit
    ) {
        // A successful response with a null body is sent to failure, so the caller handles an
        // empty result and a failed request the same way.
        goalRepository.getUserByAccount(accountName).requestByVm(
            this,
            onSuccess = {
                if (it != null) onSuccess(it) else failure()
            },
            onFailed = {
                failure()
            }
        )

    }

    fun handleNotice(model: NoticeModel?, onSuccess: () -> Unit, error: () -> Unit) {
        // Sends the model through sendNotice; errors reach the caller only as a bare error() call,
        // with no details.
        goalRepository.sendNotice(model).requestByVm(
            this,
            onSuccess = { onSuccess() },
            onFailed = { error() }
        )
    }

    fun deleteNotice(noticeId: Long?, type: Long?, onSuccess: () -> Unit) {
        // On failure the user sees a toast and the caller gets no callback, so its onSuccess may
        // never run.
        goalRepository
            .clearNotice(noticeId, type).requestByVm(
            this,
            onSuccess = { onSuccess() },
            onFailed = { showToast("删除公告失败") })
    }

    fun removeMember(memberId: Long?, type: Int) {
        // Calls setNoticeRead with memberId and type; ioMain is applied before requestByVm, and
        // the empty onSuccess discards the result.
        goalRepository.setNoticeRead(memberId, type).ioMain()
            .requestByVm(this, onSuccess = {})
    }

    fun updateTeamState(
        teamId: Long?,
        muteState: Int?,
        onSuccess: () -> Unit
    ) {
        // Sends the mute state for the team and calls onSuccess when it is accepted; no failure
        // callback is given.
        goalRepository.setMuteStatus(teamId, muteState).requestByVm(
            this,
            onSuccess = { onSuccess() }
        )
    }

    fun updateGoalStatus(
        groupId: Long,
        operationType: Int,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Calls the repository's removeMember with groupId and operationType, passing the
        // Throwable on to onError.
        goalRepository.removeMember(groupId, operationType).requestByVm(
            this,
            onSuccess = { onSuccess() }, onFailed = { onError(it) }
    )
    }


    fun transferOwnership(
        memberId: Long?,
        targetUserId: Int?,
        teamId: Long?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Sends memberId, targetUserId and teamId in that order to transferOwnership.
        goalRepository.transferOwnership(memberId, targetUserId, teamId).requestByVm(
            this,
            onSuccess = { onSuccess() }, onFailed = { onError() }
        )
    }

    fun sendGoalInfo(
        message: String?,
        callbackType: Long?,
        mentionedMemberIds: Long?,
        mentionedUserScope: Int,
        mentionsValueId: Long?,
        shareOrReplyTargetType: Long?,
        shareOrReplyTargetEntityId: String?,
        onSuccess: () -> Unit
    ) {
        // mentionedUserScope goes first to sendMessage even though it is the fourth parameter
        // here, so keep this argument order in step with the repository signature.
        goalRepository.sendMessage(
            mentionedUserScope,
            message,
            callbackType,
            mentionedMemberIds,
            mentionsValueId,
            shareOrReplyTargetType,
            shareOrReplyTargetEntityId
        ).requestByVm(
            this,
            onSuccess = { onSuccess() },
            onFailed = { showToast(it.message ?: "") }
        )

    }

    fun loadNotices(
        groupId: Long?,
        noticeTypes: List<String>,
        onNext: (Any) -> Unit,
        failure: (Throwable) -> Unit = {}
    ) {
        // The caller's lambdas are passed on directly; failure defaults to doing nothing, so
        // callers that omit it get no error signal.
        goalRepository.updateNoticeTypes(groupId, noticeTypes).requestByVm(
            this,
            onSuccess = onNext,
            onFailed = failure
        )
    }

    fun replyComment(replyInfo: CommentReply, content: String?, onSuccess: (Any) -> Unit) {
        // Falls back from rootId to parentId to the comment's own id. A top-level comment with id
        // 7 and no root or parent gets parentId 7, so the reply threads under it.
        val rootId = replyInfo.rootId ?: replyInfo.parentId ?: replyInfo.id
        val group = replyInfo.data
        // The mention list holds at most one id, the replied-to comment's author, and stays empty
        // when commentUserId is null.
        val mentionedIds = ArrayList<Long>()
        replyInfo.commentUserId?.let { mentionedIds.add(it.toLong()) }
        // commentType is fixed at 2 for replies, a null content is sent as an empty string, and
        // the replying user's id, account and name come from userInfo.
        val addComment = AddComment(
            groupId = group?.ascriptionId,
            groupName = group?.ascriptionName,
            commentType = 2,
            content = content ?: "",
            parentId = rootId,
            replyId = replyInfo.id,
            replyMsgContent = buildReplyContent(replyInfo),
            type = replyInfo.type,
            typeId = replyInfo.typeId,
            replyUserId = this.userInfo?.id,
            replyUserAccount = this.userInfo?.account,
            replyUserName = this.userInfo?.userName,
            mentionedCommentId = mentionedIds
        )
        // The raw response is handed to onSuccess; no failure callback is given.
        this.commentRepository.addComment(addComment).requestByVm(
            this,
            onSuccess = { onSuccess(it) }
        )

    }

    fun loadThemeDiscuss(
        s: String?,
        teamName: String?,
        isGroupChat: Int,
        onSuccess: (ThemeDiscuss) -> Unit,
    ) {
        // Calls createPersonalRoom with s, teamName and isGroupChat, then passes the ThemeDiscuss
        // result back.
        themeRepository.createPersonalRoom(s, teamName, isGroupChat).requestByVm(
            this,
            onSuccess = { onSuccess(it) }
        )
    }

    fun loadDetailOf(groupId: Long?, onSuccess: (EnterpriseInfo) -> Unit) {
        // Fetches enterprise info for the group and passes it to onSuccess.
        goalRepository.getEnterpriseInfo(groupId).requestByVm(this, onSuccess = { onSuccess(it) })
    }

    private fun cacheMessages(e: ListPageBean<MessageBean>?) {
        // Only a non-null page with non-null content is cached; a null page or content leaves
        // ReminderTypeCache.shared untouched.
        e?.content?.let {
            ReminderTypeCache.shared.cacheRemindTypes(it)
        }
    }

    fun loadMessages(
        sourceType: Int,
        pageNumber: Int,
        keywords: String,
        entityId: String?,
        targetType: String?,
        isRead: Boolean,
        onSuccess: (ListPageBean<MessageBean>?) -> Unit,
        onError: (Throwable) -> Unit,
        loadMore: Boolean = true
    ) {
        // The search parameters go to searchMessages in the same order they are declared here.
        goalRepository.searchMessages(
            sourceType,
            pageNumber,
            keywords,
            entityId,
            targetType,
            isRead
        )
            .requestListBeanByVm(
                this,
                onSuccess = { e ->
                    cacheMessages(e)
                    onSuccess(e)
                },
                onError = { onError(it) },
                autoLoadMore = loadMore
            )
    }


    fun subscribeStatus(groupId: Long?, let: Int, onSuccess: (Any) -> Unit) {
        // The local val hides the disposable field, which this method leaves untouched. The empty
        // throwableConsumer drops errors, so onSuccess simply never runs on failure.
        val disposable =
            goalRepository.setMemberType(groupId, let).ioMain().requestWith(consumer = { onSuccess(it) }, throwableConsumer = {})
        // The subscription is kept in compositeDisposable so it stays tracked alongside the view
        // model's other work.
        compositeDisposable.add(disposable)
    }


    fun loadThemeList(keywords: String, currentPage: Int, pageSize: Int, status: Int) {

        // Results reach screens only through keyWordMessage; no failure handler is given.
        goalRepository.searchByKeyword(keywords, currentPage, pageSize, status)
            .requestListBy(
                this,
                onSuccess = {
                    keyWordMessage.value = it
                })
    }

    fun loadNoticeCount(onSuccess: (Int) -> Unit) {
        // Reads the unread count from ChatRepository rather than MessageRepository.
        themeRepository.getUnreadCount().requestByVm(
            this,
            onSuccess = { onSuccess(it) }
        )
    }

    fun loadNoticeList(groupId: Long?, keyword: String?, onSuccess: (List<NoticeModel>) -> Unit) {
        // On failure the caller gets nothing and a toast is shown instead.
        goalRepository.getNoticeList(groupId, keyword)
            .requestListBy(
                this,
                onSuccess = { onSuccess(it) },
                onError = { showToast("请求公告列表失败") })
    }

    /**
     * This function shares its name with the systemNotices LiveData, which Kotlin allows, and
     * writes its result into that property.
     */
    fun systemNotices(size: Int, groupId: Long?) {
        goalRepository.getSystemNotices(size, groupId).requestListBy(
            this,
            onSuccess = {
                systemNotices.value = it
            })
    }

    fun loadThemeInfo(teamId: Long?, onSuccess: (MessageBean?) -> Unit) {
        // Passes teamId to getMessageById and hands back a MessageBean that may be null.
        themeRepository.getMessageById(teamId).requestByVm(this, onSuccess = { onSuccess(it) })
    }

    fun loadGoalDescription(
        businessId: Long?,
        teamId: Long?,
        messageId: Long?,
        callback: (String?) -> Unit
    ) {
        // Calls getSubjectKey and passes its possibly null String result to callback.
        goalRepository.getSubjectKey(businessId, teamId, messageId).requestByVm(
            this,
            onSuccess = { callback(it) }
        )
    }

    fun loadWorkDetail(groupId: Long?, businessId: Long?, block: (WorkDetail) -> Unit) {
        // Fetches the work detail for the group and business ids and passes it to block.
        teamRepository.getWorkDetail(groupId, businessId).requestByVm(
            this,
            onSuccess = { block(it) }
        )
    }

    fun cityList(customerId: Long?, cityType: Long?, block: (List<WorkMember>) -> Unit) {
        // Passes the current user's account as the third argument; it is null when userInfo is
        // null.
        teamRepository.listMembers(customerId, cityType, userInfo?.account).requestListBy(
            this,
            onSuccess = { block(it) },
        )
    }

    /**
     * type defaults to 1, and the result is written to cardsTitle rather than returned.
     */
    fun loadCardsTitle(groupId: Long?, type: Int? = 1) {
        goalRepository.getCardsTitle(groupId, type).requestByVm(
            this,
            onSuccess = {
                cardsTitle.value = it
            })
    }

    fun loadPageRecords(
        type: Int,
        groupId: Long?,
        pageNumber: Int,
        pageSize: Int,
        onSuccess: (ListPageBean<PageRecord>?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // On failure the caller's onError runs first, then a toast shows the message, or an empty
        // string when there is none.
        goalRepository.getPageRecords(type, groupId, pageNumber, pageSize).requestListBeanByVm(
            this,
            onSuccess = { onSuccess(it) },
            onError = {
                onError(it)
                showToast(it.message ?: "")
            }
        )
    }

    fun loadUserPageInfo(
        groupId: Long?,
        businessId: Long?,
        type: Int?,
        callback: (UserPageInfo) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The current user's id and account are added to the request around the caller's
        // arguments.
        goalRepository.getUserPageInfo(userInfo?.id, groupId, userInfo?.account, businessId, type).requestByVm(
            this,
            onSuccess = { callback(it) },
            onFailed = { onError(it) }
        )
    }

    fun loadMemberList(groupId: Long?, onSuccess: (List<MemberBean>) -> Unit) {
        // The second argument to getMemberList is always null here.
        goalRepository.getMemberList(groupId, null).requestListBy(
            this,
            onSuccess = { onSuccess(it) }
        )
    }

    fun loadMenus(businessId: Long?, block: (List<MenuItem>) -> Unit) {
        // Menu type 3 is fixed. quickMenuList is updated before block runs, so observers and the
        // caller both see the same list.
        teamRepository.listMenus(businessId, 3).requestListBy(this, onSuccess = {
            quickMenuList.value = it
            block(it)
        })
    }

    /**
     * Checks run in order: isModeOne, then isStatusCodeZero, then statusCode. statusCode 0 returns
     * true only when neither flag is set, 1 shows a toast and returns false, and any other value,
     * including null, returns false with no message.
     */
    private fun checkOperationAllowed(
        flags: NullableStatusFlags
    ): Boolean {

        when {
            flags.isModeOne -> {
                showToastRes(2131756105)
                return false
            }

            flags.isStatusCodeZero -> {
                showToastRes(2131756104)
                return false
            }

            else -> {
                when (flags.statusCode) {

                    0 -> {
                        return true
                    }

                    1 -> {
                        showToastRes(2131756104)
                    }
                }

            }
        }
        // Reached after the statusCode 1 branch and for any unmatched code.
        return false
    }

    // Passes the status on only when the operation is allowed for it
    fun checkGroupStatus(groupId: Long?, callback: (NullableStatusFlags) -> Unit) {
        // A null status is dropped silently and no failure callback exists, so callers cannot tell
        // a refusal from an error.
        goalRepository.getGroupStatus(groupId).requestByVm(
            this,
            onSuccess = { flags ->
                if (flags != null && checkOperationAllowed(flags)) {
                    callback(flags)
                }
            }
        )
    }

    fun loadMembers(
        teamId: Long?,
        pageSize: Int,
        onSuccess: (ListPageBean<WorkRecord>?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Calls listRecords with teamId and pageSize; results are paged through
        // requestListBeanByVm.
        teamRepository.listRecords(teamId, pageSize).requestListBeanByVm(
            this,
            onSuccess = { onSuccess(it) }, onError = { onError(it) }
        )
    }

    fun loadInviteNotices(
        teamId: Long?,
        memberId: Int?,
        state: Int?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Calls replyInvite with teamId, memberId and state; the outcome reaches the caller only
        // as onSuccess or onError with no data.
        goalRepository.replyInvite(teamId, memberId, state).requestByVm(
            this,
            onSuccess = { onSuccess() }, onFailed = { onError() }
        )

    }


    /**
     * Disabling the layout blocks a second pull while the badge request runs, and both outcomes
     * re-enable it through resetRefreshLayout.
     */
    fun refreshData(teamId: Long?, refreshLayout: SwipeRefreshLayout, customerId: Long?) {
        refreshLayout.isEnabled = false
        loadMemberBadges(customerId, {
            resetRefreshLayout(refreshLayout)
        }, {
            resetRefreshLayout(refreshLayout)
        })
    }

    /**
     * Re-enables pulling and stops the spinner; it must run on both paths, or the layout stays
     * disabled.
     */
    private fun resetRefreshLayout(layout: SwipeRefreshLayout) {
        layout.isEnabled = true
        layout.isRefreshing = false
    }

    fun loadMessageByType(teamId: Int, type: String, onSuccess: (ListPageBean<MessageBean>?) -> Unit, onError: (Throwable?) -> Unit) {
        // Fetches messages of one type for the team and passes the page or error through
        // unchanged.
        goalRepository.getMessages(teamId, type).requestListBeanByVm(
            this,
            onSuccess = { onSuccess(it) }, onError = { onError(it) }
        )

    }

    fun exitTeam(teamId: Long, sourceType: Int, onSuccess: () -> Unit, onError: (Throwable?) -> Unit) {
        // Leaving is sent as setMemberState with the team id and sourceType.
        goalRepository.setMemberState(teamId, sourceType).requestByVm(
            this,
            onSuccess = { onSuccess() }, onFailed = { onError(it) }
        )
    }

    fun loadUnreadCount(group2: Long?, subscribers: String?, meetingId: Long?, onSuccess: (Int) -> Unit) {
        // showLoading is false, so this count is fetched without the loading state the other calls
        // may show.
        goalRepository.countMembers(group2, subscribers, meetingId).requestByVm(
            this,
            onSuccess = { onSuccess(it) },
            showLoading = false
        )
    }


    fun loadTaskItems(teamId: Int?, projectId: Long?, callback: (ListPageBean<TaskItemX>?) -> Unit, onError: (Throwable?) -> Unit) {
        // Fetches task items for the team and project through requestByVm.
        goalRepository.getTaskItems(teamId, projectId).requestByVm(
            this,
            onSuccess = { callback(it) }, onFailed = { onError(it) }
        )
    }

    fun loadTaskList(teamId: Int?, businessId: Long?, callback: (ListPageBean<TaskItemX>?) -> Unit, onError: (Throwable?) -> Unit) {
        // Fetches unfinished tasks for the team and business.
        goalRepository.getUnfinishedTasks(teamId, businessId)
            .requestByVm(
                this,
                onSuccess = { callback(it) }, onFailed = { onError(it) }
            )
    }

    fun joinTeam(businessId: Long?, customerId: Long?, onSuccess: () -> Unit, onError: (Throwable?) -> Unit) {
        // customerId is passed before businessId, the reverse of this method's parameter order.
        goalRepository.addMucMember(customerId, businessId)
            .requestByVm(
                this,
                onSuccess = { onSuccess() },
                onFailed = { onError(it) }
            )
    }

    fun loadTeamInfo(
        teamId: Long?,
        businessId: Int?,
        status: Int?,
        callback: (TodayPage) -> Unit
    ) {
        // Calls getTeamTasks with the same arguments loadTodayPage passes to getTodayPage; both
        // return a TodayPage.
        goalRepository.getTeamTasks(teamId, businessId, status)
            .requestByVm(this, onSuccess = { callback(it) })
    }

    fun loadTodayPage(
        teamId: Long?,
        businessId: Int?,
        status: Int?,
        callback: (TodayPage) -> Unit
    ) {
        goalRepository.getTodayPage(teamId, businessId, status)
            .requestByVm(this, onSuccess = { callback(it) })
    }

    override fun reload() {

    }

    fun archiveProject(projectId: Long?) {
        // Calls leaveGroup with projectId, and the empty onSuccess discards the result.
        goalRepository.leaveGroup(projectId)
            .requestByVm(this, onSuccess = {})
    }

    fun loadReplies(currentPage: Long?, i: Int?, onSuccess: (ListPageBean<CommentReply>?) -> Unit, onError: (Throwable?) -> Unit) {
        // Calls getMembers with currentPage and i, returning a paged list of CommentReply.
        goalRepository.getMembers(currentPage, i)
            .requestListBeanByVm(
                this,
                onSuccess = { onSuccess(it) }, onError = { onError(it) }
            )
    }

    /**
     * A null id is never the current user. With no user loaded, userInfo?.id is null, so any id
     * compares false; id 5 matches only a user whose id is 5.
     */
    fun isCurrentUser(mucUserId: Long?): Boolean {
        return mucUserId != null && userInfo?.id == mucUserId
    }

    fun loadProjects(mClientId: Long?, businessId: Int?, status: Int?, callback: (TodayPage) -> Unit) {
        // The current user's id is added as the first argument.
        goalRepository.getTeamMembers(userInfo?.id, mClientId, businessId, status)
            .requestByVm(
                this,
                onSuccess = { callback(it) }
            )

    }


    fun saveMenuItems(menuItems: ArrayList<MenuItem>, block: (ArrayList<MenuItem>) -> Unit, onError: (Throwable?) -> Unit) {
        // Menu type 2 is used here. block receives the same list that was uploaded, not data from
        // the response.
        teamRepository.uploadMenu(menuItems, 2).requestByVm(
            this,
            onSuccess = { block(menuItems) }, onFailed = { onError(it) }
        )

    }

    fun saveMenuItemsForGroup(
        menuItems: ArrayList<MenuItem>,
        block: (ArrayList<MenuItem>) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // Same as saveMenuItems but with menu type 3, the type loadMenus reads back.
        teamRepository.uploadMenu(menuItems, 3).requestByVm(
            this,
            onSuccess = { block(menuItems) }, onFailed = { onError(it) }
        )

    }

    fun markNotice(
        noticeId: Long?,
        cissAdded: Boolean,
        date: String?,
        onNext: (Any) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // cissAdded true is sent as 1 and false as 2.
        goalRepository.updateMeetingStatus(noticeId, date, if (cissAdded) 1 else 2)
            .requestByVm(
                this,
                onSuccess = onNext,
                onFailed = onError
            )
    }

    fun loadTasks(
        businessId: Long?,
        i: Int?,
        b: Int?,
        onSuccess: (ListPageBean<TaskItemX>?) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // Passes businessId, i and b to getTaskPage in order.
        goalRepository.getTaskPage(businessId, i, b).requestListBeanByVm(
            this,
            onSuccess = { onSuccess(it) }, onError = { onError(it) }
        )
    }

    fun loadProjectDetail(
        projectId: Int?,
        status: Int?,
        maxDepth: Long?,
        mClientId: Long?,
        pageSize: Int?,
        pageNumber: Long?,
        handleDate: Long?,
        projectArrangementSource: String?,
        groupId: Long?,
        onSuccess: (ProjectDetailInfo) -> Unit
    ) {
        // All nine filters go to getProjectDetail in the order they are declared, and only success
        // is handled.
        goalRepository.getProjectDetail(
            projectId,
            status,
            maxDepth,
            mClientId,
            pageSize,
            pageNumber,
            handleDate,
            projectArrangementSource,
            groupId
        )
            .requestByVm(
                this,
                onSuccess = { onSuccess(it) }
            )
    }

    fun loadMemberBadges(
        customerId: Long?,
        onSuccess: (Map<String, Int>) -> Unit,
        onError: ((Throwable?) -> Unit)
    ) {
        // startDate is fixed at 2. refreshData relies on this call to restore its layout in both
        // callbacks.
        badgeRepository.queryStatusCount(
            userId = customerId,
            startDate = 2
        )
            .requestByVm(
                this,
                onSuccess = { onSuccess(it) }, onFailed = { onError(it) }
            )

    }

    fun checkFocus(teamId: Long?, onSuccess: (Boolean) -> Unit) {
        // Passes the Boolean membership result to onSuccess.
        goalRepository.isMember(teamId)
            .requestByVm(
                this,
                onSuccess = { onSuccess(it) }
            )
    }

    fun loadTaskItemsByAssignee(
        customerId: Int?,
        projectId: Long?,
        callback: (ListPageBean<TaskItemX>?) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // Fetches all task items for customerId and projectId through requestByVm.
        goalRepository.getAllTaskItems(customerId, projectId).requestByVm(
            this,
            onSuccess = { callback(it) }, onFailed = { onError(it) }
        )
    }

    fun loadGoalData(
        requestGoalInfo: RequestGoalInfo,
        currentPage: Int?,
        callback: (ListPageBean<GoalData>?) -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // Sends the goal query with the page number and returns a paged list of GoalData.
        goalRepository.searchGoals(requestGoalInfo, currentPage)
            .requestByVm(
                this,
                onSuccess = { callback(it) },
                onFailed = { onError(it) }
            )
    }

    fun subscribeTeamInfo(
        status: Long?,
        onNext: (TeamDetail) -> Unit
    ) {
        // Like subscribeStatus, errors are dropped and the subscription is kept in
        // compositeDisposable.
        val disposable =
            goalRepository.getTeamInfo(status).ioMain().requestWith(consumer = onNext, throwableConsumer = {})
        compositeDisposable.add(disposable)
    }

}
