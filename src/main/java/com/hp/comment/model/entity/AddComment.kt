/*
 * Holds the data for posting a comment or reply, and is passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them. setReCommentInfo fills the thread ids and target users from existing Comment
 * objects. setPushContent builds notification text from the userName, content, name and
 * commentType already stored, so those fields should be set before it is called.
 */
package com.hp.comment.model.entity

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import com.hp.comment.R

data class AddComment(
        var atUserIds: MutableList<Long>? = mutableListOf(),
        /** 业务id，如：汇报id  */
        var belongId: Long? = 0,
        /** 显示的名称  */
        var belongName: String? = "",
        /** 业务类型  */
        var belongType: Int? = 0,
        /** 内容  */
        var content: String? = "",
        var rootId: Long? = null,
        var parentId: Long? = null,
        /**
         * 推送的内容
         */
        var pushContent: String? = "",
        /**
         * 一级类型
         */
        var type: Int? = 0,
        /**
         * 汇报类型
         */
        var typeId: Long? = 0,
        /**
         * 当前登录用户id
         */
        var userId: Long? = 0,
        var userAccount: String? = "",
        /**
         * 当前登录用户名称
         */
        var userName: String? = "",
        /**
         * 汇报人id
         */
        var userIds: MutableList<Long>? = mutableListOf(),
        /**
         * 汇报人名称
         */
        var userNames: MutableList<String>? = mutableListOf(),
        var name: String? = "",
        /**
         * 评论类型中文（点赞）
         */
        var commentType: String? = "",
        /**
         * 被评论人
         */
        var beCommentUser: String? = "",
        var taskId: Long? = 0,
        /**
         * 评论类型：点赞、已阅、偷赞、好评等
         */
        var profile: String? = ""
) : Parcelable {
    /**
     * Business-type codes kept as plain Int constants; nothing else shown in this class reads
     * them.
     */
    companion object {
        /** 任务汇报  */
        const val TYPE_TASK_REPORT = 0
        /** 工作汇报  */
        const val TYPE_WORK_REPORT = 1
        /** 3、问答  */
        const val TYPE_QUESTION = 3
        /** 4、公告  */
        const val TYPE_BULLETIN = 4
        /** 5、聊天  */
        const val TYPE_CHAT = 5
        /** 6、聊天 任务已完成   */
        const val TYPE_CHAT_TASK_REPORT = 6
        /** 7、聊天  工作汇报   */
        const val TYPE_CHAT_WORK_REPORT = 7
        /** 8、聊天  审批   */
        const val TYPE_CHAT_APPROVAL = 8
        /** 9、日程分享   */
        const val TYPE_SCHEDULE_SHARE = 9
        /** 10、下一步计划备注   */
        const val TYPE_NEXT_PLAN = 10
        /** 11、任务备注   */
        const val TYPE_TASK_REMARK = 11

        @JvmField
        val CREATOR: Parcelable.Creator<AddComment> = object : Parcelable.Creator<AddComment> {
            override fun createFromParcel(source: Parcel): AddComment = AddComment(source)
            override fun newArray(size: Int): Array<AddComment?> = arrayOfNulls(size)
        }
    }

    /**
     * Each read matches the write at the same position in writeToParcel, so adding, removing or
     * reordering a field must change both. readValue gives back null for a null written by
     * writeValue. A null list comes back as an empty list, because readList adds nothing for a
     * null entry.
     */
    constructor(source: Parcel) : this(
            ArrayList<Long>().apply { source.readList(this as List<Long?>, Long::class.java.classLoader) },
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            ArrayList<Long>().apply { source.readList(this as List<Long?>, Long::class.java.classLoader) },
            ArrayList<String>().apply { source.readList(this as List<String?>, String::class.java.classLoader) },
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * writeValue keeps nullable boxed numbers distinct from zero, and writeString accepts null, so
     * null properties survive a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeList(atUserIds as List<*>)
        writeValue(belongId)
        writeString(belongName)
        writeValue(belongType)
        writeString(content)
        writeValue(rootId)
        writeValue(parentId)
        writeString(pushContent)
        writeValue(type)
        writeValue(typeId)
        writeValue(userId)
        writeString(userAccount)
        writeString(userName)
        writeList(userIds as List<*>)
        writeList(userNames as List<*>)
        writeString(name)
        writeString(commentType)
        writeString(beCommentUser)
        writeValue(taskId)
        writeString(profile)
    }

    /**
     * 设置回复评论信息
     */
    fun setReCommentInfo(reComment: Comment?, comment: Comment) {
        // The author of the replied-to comment is added before the author of the comment; inside
        // apply, userId and userAccount refer to that Comment, not to this object.
        reComment?.apply {
            userId?.apply { userIds?.add(toLong()) }
            userAccount?.apply { userNames?.add(this) }
        }
        comment.apply {
            userId?.apply { userIds?.add(toLong()) }
            userAccount?.apply { userNames?.add(this) }
        }
        // parentId is the comment directly replied to.
        parentId = comment.id
        // A top-level comment has a null parentId, so it becomes the root itself. Otherwise its
        // rootId is inherited: replying to comment 7 whose parentId is 3 and rootId is 3 gives
        // parentId 7 and rootId 3.
        rootId = if (comment.parentId == null) comment.id else comment.rootId
        // Here userId is this object's own field. Duplicates are removed when both authors are the
        // same, then the current user's own id and account are dropped; the two lists are filtered
        // separately.
        userIds = userIds?.distinct()?.filterNot { it == userId }?.toMutableList()
        userNames = userNames?.distinct()?.filterNot { it == userAccount }?.toMutableList()
    }

    fun setPushContent(application: Application?, value: Any?) {
        // With no Application, pushContent keeps its previous value.
        val context = application ?: return
        // A Comment argument selects the reply format, using the replied author's username; any
        // other value, including null, selects the comment format.
        val pushContent = when (value) {
            is Comment -> String.format(context.getString(R.string.push_content_reply), userName, value.username, content)
            else -> {
                // For example, name "A" becomes "【A】" and is appended to commentType. If
                // commentType is null, the whole middle argument is "", even when name is set.
                val branchName = if (name.isNullOrEmpty()) "" else "【" + name + "】"
                String.format(context.getString(R.string.push_content_comment), userName, commentType?.plus(branchName) ?: "", content)
            }
        }

        // The explicit this is needed because the local val shadows the property.
        this.pushContent = pushContent
    }
}
