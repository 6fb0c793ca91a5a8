/*
 * Runs the home screen's network calls and hands each result either to a caller's callback or to a
 * LiveData field that the UI observes. Four repository instances are created once per view model:
 * okrRepository takes most calls, activityRepository handles likes, comments and menu items, and
 * commentRepository posts replies. Almost every method sends one request through requestByVm or
 * requestListBeanByVm with this view model as owner, then converts null results to empty lists,
 * zero or Unit, or skips the callback. Only refreshMenuItems keeps state between calls: it holds
 * its subscription in refreshDisposable so that a newer refresh can dispose of an older one.
 * userInfo is read once from UserSession and gives the author fields and push text for replies.
 */
package com.hp.okr.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.hp.comment.model.entity.AddComment
import com.hp.comment.remote.CommentRepository
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ListPageBean
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestListBeanByVm
import com.hp.core.util.requestWith
import com.hp.okr.R
import com.hp.okr.chat.ChatRepository
import com.hp.okr.chat.MessageRepository
import com.hp.okr.chat.WorkRepository
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.AccountEffective
import com.hp.okr.model.entity.ArchivetBean
import com.hp.okr.model.entity.BulletinInfo
import com.hp.okr.model.entity.CardsTitleBean
import com.hp.okr.model.entity.CommentAndLikeBean
import com.hp.okr.model.entity.CommentReplyInfo
import com.hp.okr.model.entity.FocusPeople
import com.hp.okr.model.entity.LikeListBean
import com.hp.okr.model.entity.MarkUnreadEntity
import com.hp.okr.model.entity.MemberBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.model.entity.NoticeModel
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.model.entity.ProjectManagerInfo
import com.hp.okr.model.entity.RainBowFartInfo
import com.hp.okr.model.entity.ScreenMessageBean
import com.hp.okr.model.entity.SystemNotice
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import com.hp.task.model.entity.TaskItemX

import io.reactivex.disposables.Disposable

/**
 * Inherits showToast, showToastResource and getCompositeDisposable from BaseLoadingViewModel, and
 * the methods below use all three.
 */
class HomeViewModel(application: Application) : BaseLoadingViewModel(application) {
    /**
     * Despite its name this is a MessageRepository, and it serves messages, notices, members,
     * projects, tasks and bulletins.
     */
    private val okrRepository = MessageRepository()
    /**
     * WorkRepository handles like lists, comment-and-like data and fetching or saving menu items
     * by an integer kind.
     */
    private val activityRepository = WorkRepository()
    /**
     * Only sendReply uses this repository.
     */
    private val commentRepository = CommentRepository()
    private val chatRepository = ChatRepository()

    /**
     * Because the value is lazy, the session is read on first access only, so later changes to the
     * session's user are not seen by this instance. The value can be null, and sendReply then
     * sends null user id, account and name.
     */
    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().getUserInfo()
    }

    override fun reload() {
    }

    /**
     * Passes null as the second filter argument, and a null response becomes an empty mutable
     * list, so onSuccess always gets a non-null list. With no onError given, a failed request
     * never calls onSuccess.
     */
    fun loadMembers(projectId: Long?, onSuccess: (MutableList<MemberBean>) -> Unit) {
        okrRepository.listMembers(projectId, null).requestByVm(
            this,
            { list -> onSuccess.invoke(list?.toMutableList() ?: mutableListOf()) })
    }

    //项目固定菜单
    val mainTabItems: MutableLiveData<List<MenuItem>> by lazy {
        // Only refreshMenuItems writes this field, and it posts only the filtered subset of kind-2
        // menu items.
        MutableLiveData<List<MenuItem>>()
    }
    /**
     * Holds the subscription of the latest refreshMenuItems request so that the next refresh can
     * cancel it first.
     */
    private var refreshDisposable: Disposable? = null

    //快应用菜单
    private val quickAppItems: MutableLiveData<MutableList<MenuItem>> by lazy {
        MutableLiveData<MutableList<MenuItem>>()
    }

    //通知邀请列表
    private val inviteNotices: MutableLiveData<MutableList<NoticeModel>> by lazy {
        MutableLiveData<MutableList<NoticeModel>>()
    }

    //系统消息
    val systemNotices: MutableLiveData<MutableList<SystemNotice>> by lazy {
        // loadSystemNotices writes this field; a null response posts null, so observers must
        // handle an empty value.
        MutableLiveData<MutableList<SystemNotice>>()
    }

    /**
     * searchMessages replaces the whole list on each call, so later pages do not add to earlier
     * ones.
     */
    val keyWordMessage: MutableLiveData<MutableList<ScreenMessageBean>> by lazy {
        MutableLiveData<MutableList<ScreenMessageBean>>()
    }

    /**
     * loadCardsTitles sets this field, and a null response posts null.
     */
    val cardsTitle: MutableLiveData<MutableList<CardsTitleBean>> by lazy {
        MutableLiveData<MutableList<CardsTitleBean>>()
    }

    private val teamInfoList by lazy {
        MutableLiveData<MutableList<TeamInfo>>()
    }

    private val projectDetail by lazy {
        MutableLiveData<ProjectDetailInfo>()
    }

    private val managerList: MutableLiveData<MutableList<ProjectManagerInfo>> by lazy {
        MutableLiveData<MutableList<ProjectManagerInfo>>()
    }

    private val archiveList: MutableLiveData<MutableList<ArchivetBean>> by lazy {
        MutableLiveData<MutableList<ArchivetBean>>()
    }

    /**
     * loadMenuItems writes this field with the raw kind-3 response, which may be null.
     */
    val quickMenuList: MutableLiveData<MutableList<MenuItem>> by lazy {
        MutableLiveData<MutableList<MenuItem>>()
    }

    private val focusPeoples by lazy {
        MutableLiveData<MutableList<FocusPeople>>()
    }


    /*******回复留言**********/
    fun sendReply(
        replyInfo: CommentReplyInfo,
        content: String?,
        onSuccess: (Any) -> Unit
    ) {
        // Uses the first non-null of rootId, parentId and id. A reply to a top-level comment
        // (rootId and parentId null, id 12) gets root 12. A reply to a nested comment with rootId
        // null and parentId 7 gets root 7, while parentId below is still the replied comment's own
        // id.
        var rootId = replyInfo.rootId ?: replyInfo.parentId ?: replyInfo.id

        val ascriptionId = replyInfo.data?.ascriptionId
        val ascriptionName = replyInfo.data?.ascriptionName
        val commentType = 2
        // Despite the name, this holds the formatted notification text, and it is sent as
        // pushContent, not as a type id.
        val commentTypeId = formatReplyText(replyInfo)
        val userId = userInfo?.id
        val account = userInfo?.account
        val userName = userInfo?.userName
        // Holds at most one id, the author of the comment being replied to, so the reply mentions
        // only that user.
        val toUserIds = mutableListOf<Long>()
        replyInfo.commentUserId?.let {
            toUserIds.add(it.toLong())
        }
        // A null content is sent as an empty string; belongType is always 2 for replies built
        // here.
        val addComment = AddComment(
            content = content ?: "",
            belongId = ascriptionId,
            belongName = ascriptionName,
            belongType = commentType,
            rootId = rootId,
            parentId = replyInfo.id,
            pushContent = commentTypeId,
            type = replyInfo.type,
            typeId = replyInfo.typeId,
            userId = userId,
            userAccount = account,
            userName = userName,
            atUserIds = toUserIds
        )
        // onSuccess gets the response body, or Unit when the body is null, so any successful
        // request calls it.
        commentRepository.addComment(addComment).requestByVm(
            this,
            onNext = {
                onSuccess.invoke(it ?: Unit)
            })
    }

    /**
     * Picks one of two label strings: commentType 100 selects the rainbow label, and any other
     * value, null included, selects the comment label. It then fills a three-argument format with
     * the current user's name, that label and the original comment text.
     */
    private fun formatReplyText(commentReplyInfo: CommentReplyInfo): String {

        val type = if (commentReplyInfo.commentType == 100) {
            getStringRes(R.string.message_reply_rainbow_fart)
        } else {
            getStringRes(R.string.message_reply_comment)
        }

        val format = getStringRes(R.string.message_reply_reply_please)
        return String.format(format, userInfo?.userName, type, commentReplyInfo.commentContent)

    }

    /*******通知回复**********/
    fun confirmNotice(model: NoticeModel?, onSuccess: () -> Unit, error:()->Unit) {
        // Both callbacks take no arguments, so the response and the error details are dropped.
        okrRepository.sendNoticeReply(model).requestByVm(
            this,
            onNext = {
                onSuccess.invoke()
            },
            onError = {
                error.invoke()
            })
    }


    /**********************彩虹屁列表************************/

    fun loadRainbowFart(messageId: Long?, onSuccess: (RainBowFartInfo) -> Unit) {
        // A null response calls nothing, so the caller gets no signal for an empty result.
        okrRepository.getRainbowInfo(messageId).requestByVm(
            this,
            onNext = {
                it?.let(onSuccess)
            })
    }

    /*******评论回复**********/
    fun loadCommentReplies(
        messageId: Long?,
        type: Int?,
        onSuccess: (ListPageBean<CommentReplyInfo>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Uses the list-page request form, and onSuccess runs only when the page object is
        // non-null, while errors are passed through unchanged.
        okrRepository.listCommentReplies(messageId, type).requestListBeanByVm(this, onError = {
            onError.invoke(it)
        }, onNext = {
            it?.let(onSuccess)
        })
    }

    /*******点赞列表**********/
    fun loadLikeList(
        messageId: Long?,
        type: Int,
        onSuccess: (ListPageBean<LikeListBean>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Works like loadCommentReplies but uses activityRepository; here type is a non-null Int.
        activityRepository.getLikeList(messageId, type).requestListBeanByVm(this,
            onError = {
                onError.invoke(it)
            }, onNext = {
                it?.let(onSuccess)
            }
        )
    }

    /**
     * Here type is a Long, not the Int used by loadLikeList, and a null response calls nothing;
     * failures have no handler.
     */
    fun loadCommentLikes(messageId: Long?, type: Long?, block: (CommentAndLikeBean) -> Unit) {
        activityRepository.getComments(messageId, type).requestByVm(
            this,
            onNext = { t ->
                if (t != null) {
                    block.invoke(t)
                }
            })
    }

    /*****留言详情*******/
    fun loadMessages(
        pageNo: Int,
        pageSize: Int,
        keywords: String,
        no: String?,
        yes: String?,
        all: Boolean,
        onSuccess: (ListPageBean<MessageBean>) -> Unit,
        onError: (Throwable) -> Unit,
        showLoading: Boolean = true
    ) {
        // showLoading passes through and defaults to true, so paging or silent refreshes can turn
        // the indicator off. The remind cache is updated before onSuccess runs, so the caller sees
        // the cache already filled for that page.
        okrRepository.searchMessages(pageNo, pageSize, keywords, no, yes, all).requestListBeanByVm(
            this,
            showLoading = showLoading,
            onNext = {
                cacheMessageContent(it)
                it?.let(onSuccess)
            },
            onError = {
                onError.invoke(it)
            })
    }

    /**
     * Does nothing for a null page or null content; otherwise it passes the whole content list to
     * MessageRemindCache.
     */
    private fun cacheMessageContent(messageBean: ListPageBean<MessageBean>?) {
        messageBean?.content?.let { messageContentList ->
            MessageRemindCache.cacheRemindTypes(messageContentList)
        }
    }

    /*****根据类别展开消息详情*******/
    fun loadMessagesByType(
        messageType: Int,
        type: String,
        onSuccess: (ListPageBean<MessageBean>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Null pages are skipped; errors go straight to the caller.
        okrRepository.listMessagesByType(messageType, type).requestListBeanByVm(
            this,
            onNext = {
                it?.let(onSuccess)
            },
            onError = {
                onError.invoke(it)
            })
    }

    fun fetchNoticeModels(
        projectId: Long?,
        type: String?,
        onSuccess: (MutableList<NoticeModel>) -> Unit
    ) {
        // On failure a generic load-error toast is shown and onSuccess is not called; a null
        // success becomes an empty list.
        okrRepository.listNotices(projectId, type).requestByVm(
            this,
            onNext = {
                onSuccess.invoke(it?.toMutableList() ?: mutableListOf())
            },
            onError = {
                showToast(getStringRes(R.string.hint_load_data_error))
            }
        )
    }

    fun loadSystemNotices(type: Int, mucId: Long?) {
        // The first lambda is the onNext handler; no error handler is given, so a failure leaves
        // systemNotices unchanged.
        okrRepository.loadSystemNotices(type, mucId).requestByVm(
            this,
            { t ->
                systemNotices.setValue(
                    t?.toMutableList()
                )
            })
    }


    /*****文本编辑    保存草稿*******/
    fun saveProjectDraft(
        title: String?,
        adminId: Long?,
        period: Long?,
        status: Int,
        cycleId: Long?,
        projectId: Long?,
        desc: String?,
        onSuccess: () -> Unit
    ) {
        // The repository takes status first and then the other fields in a different order from
        // this method's parameters. On failure a toast shows the error message, or an empty string
        // when it has none.
        okrRepository.sendNotice(status, title, adminId, period, cycleId, projectId, desc).requestByVm(
            this,
            onNext = {
                onSuccess.invoke()
            },
            onError = {
                showToast(it.message ?: "")
            }
        )
    }

    /*****系统通告状态更改*******/
    fun updateNoticeStatus(
        msgId: Long?,
        accept: Boolean,
        comment: String?,
        onSuccess: (t: Any) -> Unit,
        onError: (e: Throwable) -> Unit
    ) {
        // accept true sends 1 and false sends 2; onSuccess gets the body or Unit.
        okrRepository.replyMeetingInvite(msgId, comment, if (accept) 1 else 2).requestByVm(
            this,
            onNext = { onSuccess(it ?: Unit) },
            onError = onError)
    }

    /**
     * Sends a mutable copy of noticeTypes through updateNoticeTypes. failure defaults to a no-op,
     * so errors are silent unless a handler is given.
     */
    fun loadNoticeList(id: Long?, noticeTypes: List<String>, onSuccess: (t: Any) -> Unit, failure: (e: Throwable) -> Unit = {}) {
        okrRepository.updateNoticeTypes(id, noticeTypes.toMutableList()).requestByVm(
            this,
            onNext = { onSuccess(it ?: Unit) },
            onError = failure
        )
    }

    fun markUnread(
        noticeId: Long?,
        onNext: (t: MarkUnreadEntity) -> Unit
    ) {
        // Does not use requestByVm: it moves the work to IO and results to the main thread with
        // ioMain, subscribes with requestWith and an empty error handler, so failures are silent.
        // The subscription is added to the view model's composite disposable.
        val disposable =
            okrRepository.fetchMarkUnread(noticeId)
                .ioMain()
                .requestWith({ it?.let(onNext) }, {})
        getCompositeDisposable().add(disposable)
    }

    /***********搜索*************/
    fun searchMessages(keywords: String, orgId: Int, pageNo: Int, pageSize: Int) {
        // orgId and the paging values are passed as given; only the list of the latest call is
        // kept.
        okrRepository.searchScreenMessages(keywords, orgId, pageNo, pageSize).requestByVm(
            this,
            onNext = {
                keyWordMessage.setValue(it?.toMutableList())
            })
    }

    /**
     * orgId defaults to 1 when the caller leaves it out.
     */
    fun loadCardsTitles(type: Long?, orgId: Int? = 1) {
        okrRepository.listCardsTitles(type, orgId).requestByVm(
            this,
            onNext = {
                cardsTitle.setValue(it?.toMutableList())
            })
    }

    /**
     * Disposes of any refresh still running, so an older response cannot overwrite mainTabItems or
     * re-enable the layout after a newer one starts.
     */
    fun refreshMenuItems(id: Long?, refreshLayout: SwipeRefreshLayout) {
        refreshDisposable?.let {
            if (refreshDisposable?.isDisposed == false) {
                refreshDisposable?.dispose()
            }
        }
        // Disabled while loading so the user cannot start a second pull; both the success and the
        // error path re-enable it and stop the spinner.
        refreshLayout.isEnabled = false
        // Fetches menu kind 2 and keeps only items with elementCode "103" or "113". For example,
        // items coded "101", "103" and "113" become just the last two, and a null response posts
        // null.
        refreshDisposable = activityRepository.getMenuItems(id, 2).requestByVm(this, onNext = {
            mainTabItems.setValue(it?.filter { menuItem ->
                menuItem.elementCode == "103" || menuItem.elementCode == "113"
            })
            refreshLayout.isEnabled = true
            refreshLayout.isRefreshing = false
        }, onError = {
            refreshLayout.isEnabled = true
            refreshLayout.isRefreshing = false
        })
    }

    /**
     * Fetches menu kind 3. quickMenuList gets the raw value, which may be null, but block always
     * gets a list, empty for null.
     */
    fun loadMenuItems(id: Long?, block: (t: MutableList<MenuItem>) -> Unit) {
        activityRepository.getMenuItems(id, 3).requestByVm(this, onNext = {
            quickMenuList.setValue(it)
            block.invoke(it ?: mutableListOf())
        })
    }


    /**
     * A null or false response both report false.
     */
    fun checkFollowState(id: Long?, projectId: Int, onSuccess: (Boolean) -> Unit) {
        okrRepository.isMucEnabled(id, projectId).requestByVm(
            this,
            onNext = {
                onSuccess.invoke(it == true)
            })
    }

    //操作项目成员
    fun removeTeamMember(
        type: Long?,
        mucId: Long?,
        onSuccess: () -> Unit
    ) {
        // Sends type and mucId through acceptInvite; on failure a toast is shown and onSuccess is
        // not called.
        okrRepository.acceptInvite(type, mucId).requestByVm(this, onNext = {
            onSuccess()
        }, onError = {
            showToast(getStringRes(R.string.hint_three_operate_failure))
        })
    }

    /**
     * Calls removeMember with noticeId and ignores both the result and any error.
     */
    fun loadSystemNoticeStatus(noticeId: Long?) {
        okrRepository.removeMember(noticeId).requestByVm(
            this,
            onNext = {})
    }

    fun updateQuickMenu(
        menuItems: ArrayList<MenuItem>,
        block: (ArrayList<MenuItem>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Saves under kind 2; block gets back the same list that was passed in, not a server
        // response.
        activityRepository.saveMenuItems(menuItems, 2).requestByVm(
            this,
            onNext = { block.invoke(menuItems) },
            onError = { error ->
                onError.invoke(error)
            })
    }

    fun updateMainTabs(
        menuItems: ArrayList<MenuItem>,
        block: (ArrayList<MenuItem>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Saves under kind 3 and returns the caller's own list to block on success.
        activityRepository.saveMenuItems(menuItems, 3).requestByVm(
            this,
            onNext = { block.invoke(menuItems) },
            onError = { error ->
                onError.invoke(error)
            })
    }

    fun submitCardAction(
        messageId: Long?,
        type: Int?,
        isQuit: Int?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Both callbacks take no arguments, so the response and the error details are dropped.
        okrRepository.updateMemberState(messageId, type, isQuit).requestByVm(
            this,
            onNext = { onSuccess.invoke() },
            onError = { onError.invoke() })
    }

    fun updateProjectField(
        mucId: Long?,
        jsonObject: String?,
        callback: (() -> Unit)?
    ) {
        // callback is optional; failures have no handler, so a null callback makes this
        // fire-and-forget.
        okrRepository.updateMucNote(mucId, jsonObject).requestByVm(this, onNext = { callback?.invoke() })
    }

    /*****切换消息状态*******/
    fun updateMemberRole(noticeId: Long?, flag: Int) {
        // Applies ioMain before requestByVm and ignores the result.
        okrRepository.updateMucState(noticeId, flag).ioMain().requestByVm(
            this,
            onNext = {
            })
    }

    fun submitOperation(
        id: Long?,
        targetId: Long?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // the repository takes the two ids in reverse order
        okrRepository.handleNotice(targetId, id).requestByVm(
            this,
            onNext = {
                onSuccess.invoke()
            },
            onError = {
                onError.invoke(it)
            })
    }

    fun deleteTask(
        messageId: Long?,
        type: Int?,
        mucId: Long?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Sends messageId, type and mucId through updateNoticeStatus; the callbacks take no
        // arguments.
        okrRepository.updateNoticeStatus(messageId, type, mucId).requestByVm(
            this,
            onNext = {
                onSuccess.invoke()
            },
            onError = {
                onError.invoke()
            })
    }

    fun loadPendingItems(
        type: Int,
        id: Long?,
        pageNo: Int,
        pageSize: Int,
        onSuccess: (ListPageBean<PendingBean>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // On failure it both calls onError and shows the error message as a toast, so callers
        // should not toast again.
        okrRepository.listPendingItems(type, id, pageNo, pageSize).requestListBeanByVm(
            this,
            onError = {
                onError.invoke(it)
                showToast(it.message ?: "")
            },
            onNext = {
                it?.let(onSuccess)
            }

        )
    }

    fun loadArchiveCount(userId: Long?, type: String?, projectId: Long?, onSuccess: (Int) -> Unit) {
        // A null count is reported as 0, and failures do not call onSuccess.
        okrRepository.queryMucInfo(userId, type, projectId).requestByVm(this,
            onNext = {
                onSuccess.invoke(it ?: 0)
            })
    }

    fun fetchProjectDetail(
        userId: Int?,
        setProfile: Int?,
        id: Long?,
        projectId: Long?,
        modelType: Int?,
        createdId: Long?,
        type: Long?,
        relation: String?,
        createdType: Long?,
        onSuccess: (ProjectDetailInfo) -> Unit
    ) {
        // Passes all nine arguments in the same order, and a null response calls nothing.
        okrRepository.fetchProjectDetail(
            userId,
            setProfile,
            id,
            projectId,
            modelType,
            createdId,
            type,
            relation,
            createdType
        ).requestByVm(this, onNext = {
            it?.let(onSuccess)
        }
        )
    }

    /**
     * Checks run in order: a quit bulletin is rejected with the deleted message first, then a
     * draft with the draft message, and only then the flag. For example, a quit bulletin with flag
     * 0 is still rejected. Flag 0 opens, flag 1 shows the draft message, and any other flag is
     * rejected with no toast.
     */
    private fun canOpenBulletin(bulletinInfo: BulletinInfo): Boolean {
        if (bulletinInfo.isQuit()) {
            showToastResource(R.string.message_bulletin_project_delete)
            return false
        } else if (bulletinInfo.isDraft()) {
            showToastResource(R.string.message_bulletin_draft_not_show)
            return false
        }
        return when (bulletinInfo.flag) {
            0 -> {
                return true
            }
            1 -> {
                showToastResource(R.string.message_bulletin_draft_not_show)
                false
            }
            else -> {
                return false
            }
        }

    }

    fun loadTaskItems(userId: Int?, projectId: Long?, callback: (ListPageBean<TaskItemX>) -> Unit,
                      onError: (Throwable) -> Unit) {
        // A null page calls nothing; errors are passed through.
        okrRepository.listTasks(userId, projectId).requestByVm(
            this,
            onNext = {
                it?.let(callback)
            }, onError = {
                onError.invoke(it)
            })
    }


    /**
     * A null response is treated as a failure, so the caller cannot tell it apart from a request
     * error.
     */
    fun loadAccountEffective(url: String?, onSuccess: (AccountEffective) -> Unit, onError: () -> Unit) {
        okrRepository.fetchAccountInfo(url).requestByVm(
            this,
            onNext = {
                if (it != null) {
                    onSuccess.invoke(it)
                } else {
                    onError.invoke()
                }
            },
            onError = {
                onError.invoke()
            })
    }

    fun toggleFocusPeople(projectId: Long?, type: Int?, onSuccess: () -> Unit) {
        // A null type is sent as 0. With no error handler, a failed call never calls onSuccess.
        okrRepository.deleteMessage(projectId, type ?: 0).requestByVm(
            this,
            onNext = { onSuccess.invoke() })
    }


    /*************************项目Bulletin*************************/

    fun fetchBulletin(messageId: Long?, callback: (BulletinInfo) -> Unit) {

        // callback runs only for a non-null bulletin that canOpenBulletin accepts; rejections show
        // their toast inside that check.
        okrRepository.getBulletin(messageId).requestByVm(this,
            onNext = {
                if (it != null && canOpenBulletin(it)) {
                    callback.invoke(it)
                }
            }
        )
    }
}
