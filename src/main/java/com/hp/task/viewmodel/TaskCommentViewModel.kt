/*
 * Holds the state behind a task's dynamics list and its comment box, and publishes results through
 * LiveData. Setters first fix the query (task, max level, dynamic types); loadDynamics then
 * fetches, adjusts the level limit and posts the filtered list. To comment, a caller picks a reply
 * target with one of the setReply methods and sets the content, then calls submitComment. That
 * call posts an AddComment, rebuilds a local Comment from it and clears the reply fields, while
 * reportDynamic, groupId and remark stay set.
 */
package com.hp.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.comment.remote.CommentRepository
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.task.R
import com.hp.task.approval.TaskRepository
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.ReportDynamic
import com.hp.task.model.entity.TaskDynamic
import com.hp.task.model.entity.TaskDynamicBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskCommentViewModel(application: Application) : BaseLoadingViewModel(application) {

    val dynamicLiveData: MutableLiveData<List<TaskDynamic>> by lazy {
        MutableLiveData<List<TaskDynamic>>()
    }

    val levelLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    private val taskRepository: TaskRepository by lazy { TaskRepository() }

    private val commentApi: CommentRepository by lazy { CommentRepository() }

    private var taskId: Long? = null
    private var groupId: Long? = null
    private var remark: String? = null

    /**
     * Last levels value seen from the server; starting at 0 makes the first load publish unless
     * the response reports 0 levels.
     */
    private var level = 0


    private var content: String? = null
    private var commentType: Int = 0
    private var commentTypeId: Long? = null
    private var rootCommentId: Long? = null
    private var parentCommentId: Long? = null

    private var replyComment: Comment? = null
    private var replyChildComment: ChildComment? = null
    private var reportDynamic: ReportDynamic? = null

    /**
     * Depth sent with each dynamics query; applyLevels can only lower it.
     */
    private var maxLevel: Int = 3

    /**
     * Dynamic types requested, passed to the repository as a list copy; defaults to type 2.
     */
    private var types: MutableSet<Int> = mutableSetOf(2)

    fun getMaxLevel (): Int = maxLevel
    fun getTypes(): List<Int> = types.toList()

    fun loadDynamics(keyword: String?) {
        // The success callback updates levels before posting the list, so observers of
        // levelLiveData see the new limit first.
        taskRepository.getTaskDynamics(taskId, keyword, maxLevel, types.toList()).requestByVm(this, {
            applyLevels(it)
            // Dynamics of type 21 and 3 are left out of the list
            val data = it?.taskDynamicList?.filter { dynamic -> dynamic.type != 21 && dynamic.type != 3 }
            dynamicLiveData.value = data
        })
    }

    /**
     * Marks a type-10 reply; the root falls back to the comment's own id, so comment id 5 with no
     * rootId gives parent 5 and root 5. It leaves replyComment untouched, so that comment's author
     * is not added as a recipient here.
     */
    fun setReplyToRootComment(reportDynamic: ReportDynamic, taskOrWorkFlowId: Long?, comment: Comment?) {
        this.reportDynamic = reportDynamic
        commentType = 10
        commentTypeId = taskOrWorkFlowId
        parentCommentId = comment?.id
        rootCommentId = comment?.rootId ?: comment?.id
    }

    /**
     * The caller supplies the comment type; the child comment is kept so its from and to users
     * become recipients.
     */
    fun setReplyToChildComment(reportDynamic: ReportDynamic, taskOrWorkFlowId: Long?, childComment: ChildComment, type: Int) {
        this.reportDynamic = reportDynamic
        commentType = type
        commentTypeId = taskOrWorkFlowId
        parentCommentId = childComment.id
        rootCommentId = childComment.rootId ?: childComment.id
        replyChildComment = childComment
    }

    /**
     * The type id here is the dynamic's own id rather than a task or workflow id.
     */
    fun setReplyToComment(reportDynamic: ReportDynamic, comment: Comment?) {
        this.reportDynamic = reportDynamic
        commentType = 0
        commentTypeId = reportDynamic.id
        parentCommentId = comment?.id
        rootCommentId = comment?.rootId ?: comment?.id
        replyComment = comment
    }

    fun setGroupId(groupId: Long?) {
        this.groupId = groupId
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setMaxLevel(maxLevel: Int) {
        this.maxLevel = maxLevel
    }

    fun setTaskId(taskId: Long?) {
        this.taskId = taskId
    }

    fun setTypes(types: List<Int>) {
        // Clears and refills the same set, so the default type 2 is dropped unless the new list
        // includes it.
        this.types.clear()
        this.types.addAll(types)
    }

    override fun reload() = Unit

    fun submitComment(onSuccess: ((Comment) -> Unit)?) {
        // Without a prior setReply call, nothing is sent and no toast is shown.
        reportDynamic?.let {
            if (content.isNullOrBlank()) {
                showToastResource(R.string.task_comment_should_not_empty)
                return
            }
            val comment = AddComment(
                belongId = groupId,
                belongName = remark,
                belongType = 2,
                content = content ?: "",
                rootId = rootCommentId,
                parentId = parentCommentId,
                pushContent = buildPushContent(it.taskName),
                type = commentType,
                typeId = commentTypeId ?: it.id,
                userId = taskRepository.getCurrentMember().id,
                userAccount = taskRepository.getCurrentMember().account,
                userName = taskRepository.getCurrentMember().userName,
                userIds = collectUserIds(it).toMutableList(),
                userNames = collectUserNames(it).toMutableList()
            )
            // On success the callback receives the new comment's id, which becomes the id of the
            // locally built Comment.
            commentApi.addComment(comment).requestByVm(this, {
                showToastResource(R.string.comment_success)
                onSuccess?.invoke(buildComment(comment, it))
                // Must run after buildComment, which still reads commentType, commentTypeId and
                // replyChildComment.
                resetReplyState()
            })
        }
    }

    fun clearTypes() {
        types.clear()
    }

    /**
     * Report user, replied comment author, then child comment from and to users, with duplicates
     * removed in first-seen order: ids 7, 7, 9 give [7, 9]. Names are deduplicated on their own,
     * so the two lists can differ in length.
     */
    private fun collectUserIds(dynamic: ReportDynamic): List<Long> {
        val userIds = mutableListOf<Long>()
        dynamic.reportUserId?.let { userIds.add(it) }
        replyComment?.userId?.let { userIds.add(it) }
        replyChildComment?.fromUserId?.let { userIds.add(it) }
        replyChildComment?.toUserId?.let { userIds.add(it) }
        return userIds.toSet().toList()
    }

    private fun collectUserNames(dynamic: ReportDynamic): List<String> {
        val userNames = mutableListOf<String>()
        dynamic.reportUserName?.let { userNames.add(it) }
        replyComment?.username?.let { userNames.add(it) }
        replyChildComment?.fromUser?.let { userNames.add(it) }
        replyChildComment?.toUser?.let { userNames.add(it) }
        return userNames.toSet().toList()
    }

    private fun buildPushContent(taskName: String?): String {
        return getApplication<Application>().getString(
            R.string.task_dynamic_comment_push,
            taskRepository.getCurrentMember().userName,
            taskName
        )
    }

    /**
     * Acts only when levels changes. With maxLevel 3 and levels 2, maxLevel drops to 2; with
     * levels 5 it stays 3. The cap of 3 matters only when maxLevel is above a value over 3, e.g.
     * maxLevel 5 and levels 4 gives 3.
     */
    private fun applyLevels(data: TaskDynamicBean?) {
        val value = data?.levels ?: 1
        if (level != value) {
            level = value
            if (maxLevel > value) {
                maxLevel = if (value > 3) 3 else value
            }
            levelLiveData.value = value
        }
    }

    private fun resetReplyState() {
        content = null
        commentType = 0
        commentTypeId = null
        parentCommentId = null
        rootCommentId = null
        replyChildComment = null
        replyComment = null
    }

    /**
     * Builds a display copy without waiting for a reload: the time is the device clock in the
     * default locale, and the reply target is the author of the child comment being answered.
     */
    private fun buildComment(comment: AddComment, id: Long?): Comment {
        return Comment(
            id = id,
            userId = comment.userId,
            userAccount = comment.userAccount,
            profile = taskRepository.getCurrentMember().profile,
            username = comment.userName,
            content = comment.content,
            createTime = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date()),
            parentId = comment.parentId,
            rootId = comment.rootId
        ).also { item ->
            item.commentType = this.commentType
            item.commentTypeId = this.commentTypeId
            item.toUserId = this.replyChildComment?.fromUserId
            item.toUserName = this.replyChildComment?.fromUser
        }
    }
}
