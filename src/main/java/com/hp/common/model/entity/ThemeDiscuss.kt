/*
 * Models one chat conversation entry (a themed discussion, group chat or private chat) for list
 * display, buildable from Gson JSON, from a MessageBean, or from a single incoming ChatMessage.
 * The two secondary constructors copy what their source offers into the primary-constructor fields
 * and reset the rest to zero, empty or null. Computed properties then derive the header text, the
 * notice and @-mention tags, a preview line and a numeric belonging code. The object crosses
 * Android component boundaries as a Parcelable, so writeToParcel and CREATOR must handle the same
 * fields in the same order.
 */
package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.MessageBean.AtMessageInfo
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.HtmlEscaper
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * With Gson, themeName is filled from either the "them" or the "subject" key, and messageInfoModel
 * from "messageInfoModels". Most numeric fields are nullable so the parcel code can preserve null.
 * talkType, new and unreadCount are not nullable and are written without a presence flag.
 */
data class ThemeDiscuss(
        var id: Long? = 0, var type: String? = "",
        var typeId: Long? = 0, var muc: String? = "", var createUser: String? = "",
        var createUserId: Long? = 0L, var createUserAccount: String? = "", var resultCount: Int? = 0,
        @SerializedName(value = "them", alternate = ["subject"])
        var themeName: String? = "",
        var belongOrg: String? = "", var belongType: String? = "", var belongTypeId: Long? = 0,
        var identityBelongId: Long? = 0, var identityBelongType: Int? = 0, var personIdentity: Int? = 0,
        var status: Int? = 0, var createTime: String? = "", var talkType: Int = 0,
        var toPerson: List<String>? = emptyList(), var mucPersonRelations: List<ChatMember>? = emptyList(),
        var flag: Int? = 0, var time: String? = "", var taskId: Long? = 0,
        var taskFlag: Int? = 0, var state: Int? = 0, var mucState: Int? = 0,
        var new: Boolean = false, var unreadCount: Int = 0, var mucRelationNoticeModel: DiscussReportNotice? = null,
        @SerializedName("messageInfoModels")
        var messageInfoModel: List<AtMessageInfo>? = null, var joinUserAccount: String? = "",
        var joinUser: String? = "", var content: String? = "", var userVisiable: Int? = 0,

        var remindType: Int? = 0,
        var isTop: Int? = 0,
        var profile: String? = ""

) : Serializable, Parcelable {


    /**
     * Builds an entry from a MessageBean, with the creator taken from its member list.
     * personIdentity is copied from identityBelongType, and fields with no counterpart get fixed
     * values. The property initializers for isAtMe and lastMessage run inside this() before this
     * body, so nothing here is overwritten by them.
     */
    constructor(messageBean: MessageBean) : this() {
        // Each project member becomes a ChatMember with a null first argument; a null member list
        // gives an empty list.
        val chatMem = messageBean.projectMemberRelationTaskModels.orEmpty().map {
            ChatMember(
                    null,
                    it.userId,
                    it.userType,
                    it.userAccount,
                    it.userName,
                    profile = it.userProfile
            )
        }
        // The creator is the first member whose userType is 0. If the list is null, the user is
        // null; if no such member exists, the user is "". For example, members with types [1, 0,
        // 0] pick the second member's name.
        val user = if (messageBean.projectMemberRelationTaskModels == null) null
        else if (messageBean.projectMemberRelationTaskModels!!.none { it.userType == 0 }) "" else messageBean.projectMemberRelationTaskModels!!.first { it.userType == 0 }.userName
        // Uses the same three cases as the name: null for no list, 0L when no member has userType
        // 0, otherwise that member's id.
        val userId = if (messageBean.projectMemberRelationTaskModels == null) null
        else if (messageBean.projectMemberRelationTaskModels!!.none { it.userType == 0 }) 0L else messageBean.projectMemberRelationTaskModels!!.first { it.userType == 0 }.userId
        val userAccount = if (messageBean.projectMemberRelationTaskModels == null) null
        else if (messageBean.projectMemberRelationTaskModels!!.none { it.userType == 0 }) "" else messageBean.projectMemberRelationTaskModels!!.first { it.userType == 0 }.userAccount
        id = messageBean.id
        type = messageBean.type
        typeId = messageBean.typeId
        muc = messageBean.muc
        createUser = user
        createUserId = userId
        createUserAccount = userAccount
        resultCount = 0
        themeName = messageBean.subject
        belongOrg = messageBean.belongOrg
        belongType = messageBean.belongType
        belongTypeId = messageBean.belongTypeId
        identityBelongId = messageBean.identityBelongId
        identityBelongType = messageBean.identityBelongType
        personIdentity = messageBean.identityBelongType
        status = messageBean.state
        createTime = ""
        talkType = messageBean.talkType
        toPerson = emptyList()
        mucPersonRelations = chatMem
        flag = 0
        time = ""
        taskId = 0
        taskFlag = 0
        state = 0
        mucState = 0
        new = false
        unreadCount = messageBean.unreadCount
        mucRelationNoticeModel = messageBean.mucRelationNoticeModel
        messageInfoModel = null
        // The join user fields reuse the creator values computed above rather than reading
        // separate data from the bean.
        joinUserAccount = userAccount
        joinUser = user
        content = ""
        userVisiable = messageBean.userVisible
        remindType = messageBean.remindType
        isTop = messageBean.makeTop
        profile = messageBean.profile
    }


    /**
     * Builds an entry from one chat message so it can be shown as the latest item in a room. Only
     * the room, sender, belonging, time, new-state and top-flag values come from the message; the
     * userAccount parameter is not read here.
     */
    constructor(msg: ChatMessage, userAccount: String) : this() {
        id = msg.roomId
        type = msg.spareType
        typeId = msg.spareId
        muc = msg.roomJid
        createUser = msg.from
        createUserId = 0
        createUserAccount = ""
        resultCount = 0
        themeName = msg.roomName
        belongOrg = msg.ascriptionName
        belongType = msg.ascriptionType
        belongTypeId = msg.ascriptionId
        identityBelongId = 0
        identityBelongType = 0
        personIdentity = 0
        status = 0
        createTime = ""
        talkType = msg.roomType
        toPerson = null
        mucPersonRelations = emptyList()
        flag = 0
        // Falls back to the current time when the message has no timestamp, formatted as
        // year/month/day hour:minute.
        time = DateFormatter.formatTime(msg.time ?: Date().time, SimpleDateFormat("yyyy/MM/dd HH:mm"))
        taskId = 0
        taskFlag = 0
        state = 0
        mucState = 0
        new = msg.isNew
        // A new message counts as exactly one unread item; subtype 5 below overrides this with -1.
        unreadCount = if (msg.isNew) 1 else 0
        // For a type 4 message, an empty notice object is attached, so prefixLabel reports a new
        // notice even though the object carries no content.
        mucRelationNoticeModel = if (msg.type == 4) DiscussReportNotice() else null
        messageInfoModel = null
        joinUserAccount = ""
        joinUser = ""
        content = ""
        userVisiable = 0
        remindType = 0
        isTop = msg.makeTop
        profile = ""
        // Quoted text is split on "###" and only the last two segments are kept. For example,
        // "a###b###c" gives "\" b c". Without any "###", the whole message is kept as one segment.
        lastMessage = if (msg.type == 2 && msg.subType == 8) {
            // Null and empty quoted text both give the fixed quote label instead of a split
            // result.
            if (msg.message.isNullOrEmpty()) {
                "【引用消息】"
            } else
                "" + "\" " + (msg.message?.split("###")
                    ?.let { (it.getOrNull(it.size - 2)?.plus(" ") ?: "") + it.last() } ?: "")
        } else if (msg.type == 4 && msg.subType == 0) {
            "公告消息"
        } else if (msg.type == 2 && msg.subType == 2) {//文件消息
            // For a file message, the preview is the bare file name with no sender prefix, unlike
            // the getter's file branch.
            msg.fileName
        } else if (msg.type == 2 && msg.subType == 5) {
            // For subtype 5, this branch sets unreadCount to -1 and leaves the preview empty.
            unreadCount = -1
            ""
        } else if (msg.type == 2 && msg.subType == 1) {
            // If the sender is null, the whole preview is null rather than showing a text without
            // a sender.
            msg.from?.let { it + "：" + msg.message }
        } else if (msg.type == 2 && msg.subType == 6) {
            (msg.from ?: "") + "：" + (msg.message ?: "")
        } else {
            // Every other type/subtype pair shows the raw message text, which may be null.
            msg.message
        }

        // Any non-empty spareContent is treated as a mention of the current user. The entry is
        // then flagged, and a single mention record holding the message text and sender is
        // attached.
        if (!msg.spareContent.isNullOrEmpty()) {
            isAtMe = true
            messageInfoModel = listOf(
                AtMessageInfo(
                    content = msg.message,
                    user = msg.from
                )
            )
        }

    }

    /**
     * Set only by the ChatMessage constructor and not written to the parcel, so it is false again
     * after unparceling.
     */
    var isAtMe: Boolean = false
    /**
     * For talkType 0, the header is the first toPerson entry, or a fixed label when the list is
     * null or empty. Any other talkType gives the group label.
     */
    val messageItemHead: String?
        get() {
            return if (talkType == 0) {
                if (this.toPerson.isNullOrEmpty()) "私聊" else this.toPerson!![0]
            } else {
                "群聊"
            }
        }
    /**
     * Joins up to two fixed tags in order: the notice tag first, then the mention tag. With
     * neither, the result is the empty string.
     */
    val prefixLabel: String
        get() {
            return StringBuffer().apply {
                if (mucRelationNoticeModel != null) {
                    append("【有新公告】")
                }
                // A mention is shown if it was flagged locally or if the server supplied at least
                // one mention record.
                if (isAtMe || !messageInfoModel.isNullOrEmpty()) {
                    append("【有人@我】")
                }
            }.toString()
        }

    /**
     * The getter prefers a preview derived from content, and the stored field is used only when
     * content is null or empty or cannot be handled.
     */
    var lastMessage: String? = ""
        get() {
            return if (!content.isNullOrEmpty()) {
                try {
                    // content holds a ChatMessage as HTML-escaped JSON. It is unescaped, then
                    // parsed, and the preview is built with a "sender：" prefix.
                    val msg = Gson().fromJson(HtmlEscaper.unescapeHtml(content), ChatMessage::class.java)
                    // A quote is recognised here by subtype 8 or by spareType "8". The split takes
                    // the last two segments, so "x###y" gives "\" x y".
                    if (msg.type == 2 && (msg.subType == 8 || msg.spareType == 8.toString())) {
                        "${msg.from}：${if (msg.message.isNullOrEmpty()) {
                            "【引用消息】"
                        } else
                            "" + "\" " + (msg.message?.split("###")
                                ?.let { it[it.size - 2] + " " + it.last() } ?: "")}"
                    } else if (msg.type == 4 && msg.subType == 0) {
                        "公告消息"
                    } else if (msg.type == 2 && msg.subType == 2) {//文件消息
                        "${msg.from}：${msg.fileName}"
                    } else if (msg.type == 2 && msg.subType == 5) {
                        ""
                    } else {
                        "${msg.from}：${msg.message}"
                    }
                } catch (e: Exception) {
                    // Any exception thrown while unescaping, parsing or building the text falls
                    // back to the stored field. This includes a quote with no "###" separator,
                    // whose split has a single segment.
                    field
                }
            } else
                field
        }

    /**
     * Maps belongType to a small code: "" is 0, "team" is 1, "org" is 2, "project" is 3. Null or
     * any other string gives -1, because null does not match "".
     */
    val belongTypeCode: Int
        get() {
            return when (belongType) {
                "" -> 0
                "team" -> 1
                "org" -> 2
                "project" -> 3
                else -> -1
            }
        }

    companion object {
        /**
         * Chat type codes; TYPE_ALL_CHAT (6) sits after the five concrete types.
         */
        const val TYPE_PROJECT_CHAT = 0
        const val TYPE_COMPANY_CHAT = 1
        const val TYPE_TASK_CHAT = 2
        const val TYPE_PERSONAL_CHAT = 3
        const val TYPE_DEPT_CHAT = 4        //部门
        const val TYPE_THEME_CHAT = 5
        const val TYPE_ALL_CHAT = 6         //全部

        @JvmField
        val CREATOR: Parcelable.Creator<ThemeDiscuss> = object :
                Parcelable.Creator<ThemeDiscuss> {
            // Reads fields in exactly the order writeToParcel writes them. Each nullable number is
            // preceded by an int flag, where 0 means null and anything else means a value follows.
            // A mismatch in order or type would shift every later read.
            override fun createFromParcel(parcel: Parcel): ThemeDiscuss {
                return ThemeDiscuss(
                        id = if (parcel.readInt() != 0) parcel.readLong() else null,
                        type = parcel.readString(),
                        typeId = if (parcel.readInt() != 0) parcel.readLong() else null,
                        muc = parcel.readString(),
                        createUser = parcel.readString(),
                        createUserId = if (parcel.readInt() != 0) parcel.readLong() else null,
                        createUserAccount = parcel.readString(),
                        resultCount = if (parcel.readInt() != 0) parcel.readInt() else null,
                        themeName = parcel.readString(),
                        belongOrg = parcel.readString(),
                        belongType = parcel.readString(),
                        belongTypeId = if (parcel.readInt() != 0) parcel.readLong() else null,
                        identityBelongId = if (parcel.readInt() != 0) parcel.readLong() else null,
                        identityBelongType = if (parcel.readInt() != 0) parcel.readInt() else null,
                        personIdentity = if (parcel.readInt() != 0) parcel.readInt() else null,
                        status = if (parcel.readInt() != 0) parcel.readInt() else null,
                        createTime = parcel.readString(),
                        talkType = parcel.readInt(),
                        toPerson = parcel.createStringArrayList(),
                        mucPersonRelations = if (parcel.readInt() != 0) {
                            // A flag of 1 is followed by the element count and then each
                            // ChatMember in sequence; an empty list is count 0.
                            ArrayList<ChatMember>().apply {
                                val n = parcel.readInt()
                                for (i in 0 until n) {
                                    add(ChatMember.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else null,
                        flag = if (parcel.readInt() != 0) parcel.readInt() else null,
                        time = parcel.readString(),
                        taskId = if (parcel.readInt() != 0) parcel.readLong() else null,
                        taskFlag = if (parcel.readInt() != 0) parcel.readInt() else null,
                        state = if (parcel.readInt() != 0) parcel.readInt() else null,
                        mucState = if (parcel.readInt() != 0) parcel.readInt() else null,
                        new = parcel.readInt() != 0,
                        unreadCount = parcel.readInt(),
                        mucRelationNoticeModel = if (parcel.readInt() != 0) DiscussReportNotice.CREATOR.createFromParcel(
                                parcel)
                        else null,
                        messageInfoModel = if (parcel.readInt() != 0) {
                            // AtMessageInfo's creator is fetched through its static CREATOR field
                            // by reflection. This throws if that class has no public CREATOR
                            // field.
                            ArrayList<AtMessageInfo>().apply {
                                val n = parcel.readInt()
                                for (i in 0 until n) {
                                    @Suppress("UNCHECKED_CAST")
                                    add((AtMessageInfo::class.java.getField("CREATOR").get(null) as Parcelable.Creator<AtMessageInfo>).createFromParcel(parcel))
                                }
                            }
                        } else null,
                        joinUserAccount = parcel.readString(),
                        joinUser = parcel.readString(),
                        content = parcel.readString(),
                        userVisiable = if (parcel.readInt() != 0) parcel.readInt() else null,
                        remindType = if (parcel.readInt() != 0) parcel.readInt() else null,
                        isTop = if (parcel.readInt() != 0) parcel.readInt() else null,
                        profile = parcel.readString()
                )
            }

            // Required by Parcelable.Creator for array creation; the slots start out null.
            override fun newArray(size: Int): Array<ThemeDiscuss?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
            dest: Parcel,
            flags: Int
    ) {
        // Writes in the same order that CREATOR reads. Nullable numbers get a 0 flag, or a 1 flag
        // followed by the value, and strings are written directly since Parcel handles null
        // strings itself.
        dest.let {
            if (id == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(id!!)
            }
            it.writeString(type)
            if (typeId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(typeId!!)
            }
            it.writeString(muc)
            it.writeString(createUser)
            if (createUserId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(createUserId!!)
            }
            it.writeString(createUserAccount)
            if (resultCount == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(resultCount!!)
            }
            it.writeString(themeName)
            it.writeString(belongOrg)
            it.writeString(belongType)
            if (belongTypeId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(belongTypeId!!)
            }
            if (identityBelongId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(identityBelongId!!)
            }
            if (identityBelongType == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(identityBelongType!!)
            }
            if (personIdentity == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(personIdentity!!)
            }
            if (status == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(status!!)
            }
            it.writeString(createTime)
            it.writeInt(talkType)
            // writeStringList handles null itself, so toPerson needs no separate presence flag.
            it.writeStringList(toPerson)
            if (mucPersonRelations == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(mucPersonRelations!!.size)
                // Inside this lambda, it refers to the ChatMember, which writes itself into the
                // same dest parcel.
                mucPersonRelations!!.forEach {
                    it.writeToParcel(dest, 0)
                }
            }
            if (flag == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(flag!!)
            }
            it.writeString(time)
            if (taskId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(taskId!!)
            }
            if (taskFlag == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(taskFlag!!)
            }
            if (state == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(state!!)
            }
            if (mucState == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(mucState!!)
            }
            // The boolean is stored as an int, 0 or 1, which the reader turns back with != 0.
            it.writeInt(
                    when (new) {
                        false -> 0
                        true -> 1
                    }
            )
            // unreadCount is non-null and is written bare, matching the plain readInt in CREATOR.
            // This includes the -1 set for subtype 5.
            it.writeInt(unreadCount)

            if (mucRelationNoticeModel == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                // The notice writes itself inline right after its flag, so its own read must
                // consume exactly what it wrote.
                mucRelationNoticeModel!!.writeToParcel(dest, 0)
            }

            if (messageInfoModel == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(messageInfoModel!!.size)
                // Each mention record writes itself after the count, matching the reflective
                // creator loop on the read side.
                messageInfoModel!!.forEach {
                    it.writeToParcel(dest, 0)
                }
            }

            it.writeString(joinUserAccount)
            it.writeString(joinUser)
            it.writeString(content)

            if (userVisiable == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(userVisiable!!)
            }


            if (remindType == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(remindType!!)
            }

            if (isTop == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(isTop!!)
            }
            // profile is the final field, which CREATOR also reads last.
            it.writeString(profile)

        }
    }

}
