/*
 * Models one chat message, used both as the JSON body exchanged for group chat and as a row of the
 * local message table. @Transient keeps clickable and videoPic out of Java serialization, so they
 * hold only local state. The secondary constructor fills the fields of a locally sent message
 * through the primary one and then sets clickable. Helpers classify file messages by suffix and
 * update the unread-user list and the emoji appraisal list in place. DaoConverters turn those two
 * lists into JSON text columns and back.
 */
package com.hp.common.model.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * 描述: 聊天消息（群聊 body 的 JSON，也是本地消息表 user_chat_message_table 的一行）
 */
class ChatMessage(
        var isAdmin: Boolean = false,
        var isMine: Boolean = false,
        // 发送状态（null 已送达，0 发送中，1 成功，其他失败）
        var sendOk: Int? = null,
        var from: String? = "",
        var fromId: Long = 0L,
        var fromAccount: String? = "",
        var type: Int? = 0,
        var subType: Int? = 0,
        var roomId: Long? = 0L,
        var roomJid: String? = "",
        var roomName: String? = "",
        var reMessage: String? = "",
        var message: String? = "",
        var fileUrl: String? = "",
        var fileName: String? = "",
        var fileSize: Long = 0L,
        var fileKey: String? = "",
        var time: Long? = null,
        var roomType: Int = 0,
        var ascriptionId: Long? = 0L,
        var ascriptionName: String? = "",
        var ascriptionType: String? = "",
        var spareType: String? = "",
        var spareId: Long? = 0L,
        var spareName: String? = "",
        var spareContent: String? = "",
        var read: Int = 0,
        var unRead: Int = 0,
        var user: String? = "",
        var likeId: Long? = null,
        var commentCount: Int? = 0,
        var likeCount: Int? = 0,
        var collectNum: Int? = 0,
        var isNew: Boolean = false,
        var serverTime: Long? = null,
        var underlineId: Long? = null,
        var handleId: Long? = null,
        var know: Int? = null,
        var handleCount: Int = 0,
        var totalCount: Int = 0,
        var makeTop: Int? = 0,
        var remindType: Int? = 0,
        var profile: String? = "",
        var latitude: Double? = null,
        var longitude: Double? = null,
        var address: String? = "",
        var mapUrl: String? = "",
        var messageEmojiAppraiseModel: MutableList<ChatMessageEmojiAppraise>? = null,
        var unreadUserList: MutableList<Long>? = null,
        var quoteMsg: ReferenceMessage? = null,
        var replyMessageModel: ReplyMessageModel? = null
) : Serializable {

    /**
     * 本机发出消息时的构造：发送者取当前用户，clickable 标记消息可点击（发送中的消息在本地显示）。
     */
    constructor(realFromUserName: String?, mine: Boolean, fromUserId: Long, pic: String?, fromUserJid: String?,
                type: Int?, subType: Int?, reMessage: String?, quoteMsg: ReferenceMessage?, message: String?,
                fileUrl: String?, fileName: String?, fileSize: Long, fileKey: String?, time: Long?,
                ascriptionId: Long?, ascriptionName: String?, spareType: String?, spareId: Long?,
                spareName: String?, spareContent: String?, clickable: Boolean) : this(
            isMine = mine, from = realFromUserName, fromId = fromUserId, profile = pic, fromAccount = fromUserJid,
            type = type, subType = subType, reMessage = reMessage, quoteMsg = quoteMsg, message = message,
            fileUrl = fileUrl, fileName = fileName, fileSize = fileSize, fileKey = fileKey, time = time,
            ascriptionId = ascriptionId, ascriptionName = ascriptionName, spareType = spareType, spareId = spareId,
            spareName = spareName, spareContent = spareContent) {
        // clickable is declared in the body rather than the primary constructor, so only this
        // constructor can set it. Every other construction leaves it false.
        this.clickable = clickable
    }

    /** 是否可点击（本地状态，不入库） */
    @Transient
    var clickable: Boolean = false

    /** 视频消息的封面（本地状态，不入库） */
    @Transient
    var videoPic: String? = null

    // The JvmName renames are needed because isMine already compiles to a setter named setMine. A
    // plain mine property would produce a second setMine and clash on the JVM.
    var mine: Boolean
        @JvmName("mineFlag") get() = isMine
        @JvmName("setMineFlag") set(value) {
            isMine = value
        }

    /** 发送时间：用于发送超时计时 */
    val sendTime: Long?
        get() = time

    /** 回复/引用时显示的简短文本：图片、视频、文件消息显示文件名 */
    val simpleMessage: String?
        get() = when {
            // Subtype 2 marks file messages; for example, a picture shows its fileName instead of
            // its message text.
            subType == 2 -> fileName
            else -> message
        }

    /** 图片消息：文件消息（子类型 2）且附件为图片 */
    fun defineIsPicture(): Boolean = subType == 2 && fileSuffix() in PICTURE_SUFFIX

    /** 视频消息：文件消息（子类型 2）且附件为视频 */
    fun defineIsVideo(): Boolean = subType == 2 && fileSuffix() in VIDEO_SUFFIX

    // fileUrl is used only when fileName is null, not when it is the default "". For example,
    // "IMG.JPG" gives "jpg", while a name with no dot gives "", which matches neither suffix set.
    private fun fileSuffix(): String = (fileName ?: fileUrl ?: "").substringAfterLast('.', "").lowercase()

    /** 由手机端发出（发送时带 "isMobile"） */
    var isMobile: Boolean = false

    /** userId 还在未读名单里 */
    fun isUpdateUnRead(userId: Long): Boolean = unreadUserList?.contains(userId) == true

    /** userId 已进入聊天室：从未读名单中移除 */
    fun updateUnReadList(userId: Long) {
        // Does nothing when the list is null. Because the argument is a Long, this removes by
        // value, not by index.
        unreadUserList?.remove(userId)
    }

    /** 当前表态是否已由同一用户点过 */
    fun isAppraised(appraise: ChatMessageEmojiAppraise): Boolean =
            messageEmojiAppraiseModel?.any { it.isSameAppraise(appraise) } ?: false

    /**
     * 把一次表态变更合入表态列表：operateType 为 1 时增加（已存在则不重复），其他值时取消。
     */
    fun getUpdateEmojiAppraise(appraise: ChatMessageEmojiAppraise, operateType: Int): MutableList<ChatMessageEmojiAppraise> {
        // When no list exists yet, the new one is stored back on the message below, so later calls
        // share it.
        val list = messageEmojiAppraiseModel ?: mutableListOf()
        if (operateType == 1) {
            // Skips the add if an appraisal that isSameAppraise matches is already present, so
            // repeated events add no duplicates.
            if (list.none { it.isSameAppraise(appraise) }) list.add(appraise)
        } else {
            // Any operateType other than 1 cancels, and every matching entry is removed.
            list.removeAll { it.isSameAppraise(appraise) }
        }
        messageEmojiAppraiseModel = list
        return list
    }

    /** 按表情分组的表态，保持首次出现的顺序 */
    fun msgEmotion2List(): MutableList<EmoticonData> =
            (messageEmojiAppraiseModel ?: mutableListOf<ChatMessageEmojiAppraise>())
                    .groupBy { it.emoticonName }
                    .map { (name, users) -> EmoticonData(name, null, users.toMutableList()) }
                    .toMutableList()

    /**
     * Room 列转换：表态列表与未读用户列表各存为一列 JSON 文本。
     */
    class DaoConverters {
        // One Gson instance serves all four conversions.
        private val gson = Gson()

        fun emotionList2String(list: List<ChatMessageEmojiAppraise>?): String? = list?.let { gson.toJson(it) }

        // Null text gives a null list. The TypeToken keeps the element type so Gson builds
        // ChatMessageEmojiAppraise objects rather than generic maps.
        fun string2emotionList(text: String?): MutableList<ChatMessageEmojiAppraise>? = text?.let {
            gson.fromJson<MutableList<ChatMessageEmojiAppraise>>(it, object : TypeToken<MutableList<ChatMessageEmojiAppraise>>() {}.type)
        }

        fun longList2String(list: List<Long>?): String? = list?.let { gson.toJson(it) }

        // The TypeToken is needed because without it Gson would read the numbers as Doubles
        // instead of Longs.
        fun string2LongList(text: String?): MutableList<Long>? = text?.let {
            gson.fromJson<MutableList<Long>>(it, object : TypeToken<MutableList<Long>>() {}.type)
        }
    }

    companion object {
        /**
         * Entries are lowercase because fileSuffix lowercases before the lookup.
         */
        private val PICTURE_SUFFIX = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
        private val VIDEO_SUFFIX = setOf("mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv")
    }
}
