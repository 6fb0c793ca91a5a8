/*
 * Holds a task's remark list and the reply draft for one remark, and sends comments or deletions
 * through the task and comment repositories. A caller first picks the reply target with setReplyTo
 * or setChildReply, which set the shared taskRemark, parentId, rootId and the parent or child
 * reference. It then fills content and calls submitComment. That call reads this state, turns
 * known mentions into markup, posts an AddComment, hands back a locally built Comment and clears
 * the draft.
 */
package com.hp.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.comment.remote.CommentRepository
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.AtPersonEntity
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestByVm
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.approval.TaskRepository
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.TaskRemark
import com.sunhapper.spedittool.view.SpEditText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RemarkCommentViewModel(application: Application) :
    BaseLoadingViewModel(application) {
    private val taskRepository by lazy { TaskRepository() }
    private val commentApi by lazy { CommentRepository() }
    var taskId: Long? = null
    private var taskRemark: TaskRemark? = null
    var remarkId: Long? = null
    var taskTitle: String? = null
    private var parentId: Long? = null
    private var rootId: Long? = null

    private var parentComment: Comment? = null
    private var childComment: ChildComment? = null
    var content = ""
    /**
     * Each successful loadRemarks replaces the whole list here rather than merging it with the old
     * one.
     */
    val remarkLiveData by lazy { MutableLiveData<List<TaskRemark>>() }

    fun loadRemarks(taskId: Long?) {
        taskRepository.getTaskRemarks(taskId).requestListByVm(this, onNext = {
            remarkLiveData.value = it
        })
    }

    override fun reload() {

    }

    /**
     * Replying to a nested comment makes it the parent, and its rootId becomes the root, falling
     * back to its own id when absent. For example, child id 7 with a null rootId gives parentId 7
     * and rootId 7.
     */
    fun setChildReply(
        taskRemark: TaskRemark,
        childComment: ChildComment
    ) {
        this.taskRemark = taskRemark
        parentComment = null
        parentId = childComment.id
        rootId = childComment.rootId ?: childComment.id
        this.childComment = childComment
    }

    /**
     * A null comment leaves parentId and rootId null. The later post then carries no parent or
     * root.
     */
    fun setReplyTo(
        commentData: TaskRemark,
        comment: Comment?
    ) {
        this.taskRemark = commentData
        childComment = null
        parentId = comment?.id
        rootId = comment?.rootId ?: comment?.id
        parentComment = comment
    }

    /**
     * This does nothing unless a reply target was set first, because curRemark is taken from
     * taskRemark. Blank content only shows a toast and sends nothing.
     */
    fun submitComment(
        pushUserIds: List<Long>?,
        members: Array<SpEditText.SpData>,
        callback: ((Comment) -> Unit)?
    ) {
        val curRemark = taskRemark ?: return
        if (content.isBlank()) {
            showToastResource(R.string.task_comment_should_not_empty)
            return
        }
        val instance = taskId
        val title = taskTitle
        val moduleId = 2
        val pushContent = buildPushContent(content)
        val createId = taskRepository.getCurrentMember().id
        val createAccount = taskRepository.getCurrentMember().account
        val createName = taskRepository.getCurrentMember().userName
        val readUserId = collectUserIds(curRemark)
        val readUserAccount = collectUserNames(curRemark)
        val newContent = linkifyMentions(content, members)
        val rIdCopy = rootId
        val pIdCopy = parentId
        val bizType = 11
        val onlyId = curRemark.opinionId
        val remarkIdCopy = remarkId
        val profile = Navigator.getCurrentUser().profile

        val addComment = AddComment(
            pushUserIds?.toMutableList(), instance, title, moduleId, newContent, rIdCopy, pIdCopy,
            pushContent, bizType, onlyId, createId, createAccount, createName,
            readUserId.toMutableList(), readUserAccount.toMutableList(), null, null, null, remarkIdCopy, profile
        )
        // The id returned by the server becomes the id of the Comment given to callback. The draft
        // is cleared only after success, so a failed post keeps content and the target.
        commentApi.addComment(addComment).requestByVm(this, onNext = {
            showToastResource(R.string.comment_success)
            callback?.invoke(buildComment(addComment, it))
            clearDraft()
        })
    }

    /**
     * taskRemark is kept, so another submit without a new target still posts against the same
     * remark, with no parent or root.
     */
    private fun clearDraft() {
        content = ""
        parentId = null
        rootId = null
        childComment = null
        parentComment = null
    }

    /**
     * The timestamp is the device's current local time at the moment of building, not a time from
     * the server. The last field is left null.
     */
    private fun buildComment(
        addComment: AddComment,
        it: Long?
    ): Comment {
        return Comment(
            it,
            addComment.userId,
            addComment.profile,
            addComment.userAccount,
            addComment.userName,
            addComment.content,
            SimpleDateFormat(
                "yyyy/MM/dd HH:mm",
                Locale.getDefault()
            ).format(Date()),
            addComment.parentId,
            addComment.rootId,
            null
        )
    }

    private fun linkifyMentions(
        content: String,
        members: Array<SpEditText.SpData>,
    ): String {
        // 找到所有@内容,判断是否是@人员,如果是,加上可点击标签
        val atAllUser = "@\u6240\u6709\u4eba "
        // Only matches whose text plus a trailing space equals a selected member's "@name " or
        // atAllUser are wrapped. Other @-text stays as typed.
        val regex = Regex("@[\\u4E00-\\u9FA5A-Za-z0-9_\\\\s{1}]+")
        val iterator = regex.findAll(content).iterator()
        val allMembers =
            arrayListOf<String>().apply {
                // Every member's customData must be an AtPersonEntity, or this cast throws.
                addAll(members.map { (it.customData as AtPersonEntity).userName }
                    .map { "@$it " })
                add(atAllUser)
            }
        var newContent = content
        var offset = 0
        while (iterator.hasNext()) {
            val result = iterator.next()
            val atMember = result.value
            if (allMembers.contains(atMember.plus(" "))) {
                val wrapped = "<button class=\"chatAt\">${result.value}</button>"
                newContent = newContent.replaceRange(
                    result.range.first + offset, result.range.last + 1 + offset, wrapped
                )
                // Match ranges refer to the original content, so each insertion shifts later
                // positions. For example, wrapping "@Ann" (4 chars) in the 36-char button adds 32
                // to offset.
                offset += wrapped.length - result.value.length
            }
        }
        return newContent
    }

    fun deleteRemark(id: Long?, success:()->Unit) {
        taskRepository.deleteRemark(id).requestByVm(this, onNext = {
            showToastResource(R.string.task_delete_remark_success)
            success()
        })
    }


    /**
     * Ids are gathered in the order parent author, child sender, child recipient, with duplicates
     * removed. With no target set, the list is empty.
     */
    private fun collectUserIds(taskRemark: TaskRemark) =
        arrayListOf<Long>().apply {
            parentComment?.userId?.let {
                add(it.toLong())
            }
            childComment?.fromUserId?.let {
                add(it.toLong())
            }
            childComment?.toUserId?.let {
                add(it.toLong())
            }
        }.distinct().toList()

    /**
     * Names follow the same order and de-duplication as collectUserIds, but are built separately,
     * so the two lists can differ in length.
     */
    private fun collectUserNames(taskRemark: TaskRemark) =
        arrayListOf<String>().apply {
            parentComment?.username?.let {
                add(it)
            }
            childComment?.fromUser?.let {
                add(it)
            }
            childComment?.toUser?.let {
                add(it)
            }
        }.distinct().toList()

    /**
     * The raw draft text is formatted with the current member's name, before linkifyMentions adds
     * any markup.
     */
    private fun buildPushContent(pushContent: String) =
        getApplication<Application>().getString(
            R.string.task_remark_comment_push_content,
            taskRepository.getCurrentMember().userName,
            pushContent
        )
}
