/*
 * Holds one entry of an IM conversation list and works out its preview text, label and sort order.
 * A bean comes from Gson-style fields, from a ThemeDiscuss, or from the latest ChatMessage. The
 * ChatMessage constructor stores the user account, computes lastMessage and sets the @-mention
 * state. The lastMessage getter re-parses the escaped JSON in content into a ChatMessage, and both
 * paths go through parsingChatMessage, which dispatches on type and subType. getPrefixLabel picks
 * one bracketed label by priority, and compareTo puts pinned entries first and newer entries
 * before older ones.
 */
package com.hp.common.model.entity

import android.os.Parcelable
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.hp.common.R
import com.hp.common.ui.FileTypeChecker
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.HtmlEscaper
import com.hp.common.util2.HtmlUtil
import com.hp.core.util2.Logger
import com.hp.okr.extensions.getStringRes
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 描述:IM 会话Bean
 */
data class MessageBean(

        //消息标识
        var id: Long? = 0L,
        //消息类型（公司，部门，目标，私人）
        var type: String? = "",
        //类型标识
        var typeId: Long? = 0L,
        //头像
        var profile: String? = "",
        //所属单位名称
        var belongOrg: String? = "",
        //所属单位类型
        var belongType: String? = "",
        //所属单位标识
        var belongTypeId: Long? = 0L,
        //身份所属实体标识
        var identityBelongId: Long? = 0L,
        //身份所属实体名称
        var identityBelongName: String? = "",
        //身份所属实体类型
        var identityBelongType: Int? = 0,
        //身份标识
        var identityId: Int? = 0,
        //@消息对象
        @SerializedName("messageInfoModels")
        var messageInfoModel: List<AtMessageInfo>? = null,
        //聊天muc
        var muc: String = "",
        //讨论组信息
        var mucRelationNoticeModel: DiscussReportNotice? = null,
        //用户身份标识
        var mucState: Int? = 0,
        //人员身份申请框中的身份code
        var personIdentity: Int? = 0,
        //项目状态
        var projectState: Int? = 0,
        //提醒方式（0：消息通知及红点，1：仅红点）
        var remindType: Int? = 0,
        //状态（默认999）
        var state: Int? = 999,
        //描述
        var subject: String? = "",
        //群聊房间类型
        var talkType: Int = 0,
        //时间
        var time: String? = "",
        //消息内容
        var content: String? = "",

        // 未读消息数
        var unreadCount: Int = 0,

        // 任务关联主题
        var projectMemberRelationTaskModels: List<ProjectMemberRelationTaskModels>? = null,
        //对外可见
        var userVisible: Int? = 0,
        var icon: String? = "",
        // 是否置顶
        @SerializedName("isTop")
        var makeTop: Int? = 0,
        var timeStamp: Long? = 0,
        var atMe: Boolean = false
) : Serializable, Comparable<MessageBean> {

    /**
     * The backing field is only a fallback. Whenever content is non-empty, each read decodes
     * content into a ChatMessage and returns its preview. The field is returned only when content
     * is empty or parsing throws.
     */
    var lastMessage: String? = "" // 最近一条消息
        get() {
            if (content.isNullOrEmpty()) return field
                  try {
                      // content holds HTML-escaped JSON, so it is unescaped before JSONObject
                      // parses it. A missing subType makes getInt throw, which lands in the catch
                      // and returns the field.
                      val contentModelStr = HtmlEscaper.unescapeHtml(content)
                      val contentModel = JSONObject(contentModelStr)
                      // subType 8 is a quote message. For it, Gson keeps ascriptionName,
                      // ascriptionId and quoteMsg and drops message. For every other subType, Gson
                      // drops those three fields and keeps message.
                      val gson = if (contentModel.getInt("subType") != 8) {
                          GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {                //非引用消息忽略归属及引用属性
                              override fun shouldSkipClass(clazz: Class<*>): Boolean {
                                  return false
                              }
                              override fun shouldSkipField(f: FieldAttributes): Boolean {
                                  return (f.name == "ascriptionName") or (f.name == "ascriptionId") or (f.name == "quoteMsg")
                              }
                          }).create()
                      } else {
                          GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {              // 引用消息忽略 message 属性
                              override fun shouldSkipClass(clazz: Class<*>): Boolean {
                                  return false
                              }
                              override fun shouldSkipField(f: FieldAttributes): Boolean {
                                  return f.name == "message"
                              }
                          }).create()
                      }

            // fileSize is turned into a number before Gson reads it. A numeric string such as
            // "2048" becomes 2048L, while a missing value, an empty string or the literal "null"
            // becomes 0. A non-numeric string makes toLong throw, and the getter falls back to the
            // field.
            val fileSize = contentModel.optString("fileSize")
            if (!fileSize.isNullOrEmpty() && contentModel.optString("fileSize") != "null") {
                contentModel.put("fileSize", contentModel.optString("fileSize").toLong())
            } else {
                contentModel.put("fileSize", 0)
            }
                      val json = contentModel.toString()
                      // The adjusted JSON becomes a ChatMessage through the chosen Gson, then is
                      // formatted by the same routine the ChatMessage constructor uses.
                      val bean = gson.fromJson(json, ChatMessage::class.java)
                      return parsingChatMessage(bean)
                  } catch (e: Exception) {
                      Logger.e(e.message.toString())
                      return field
                 }
            }

    /**
     * 当前用户账号
     */
    var userAccounts: String? = ""


    companion object {
        // 消息免打扰
        const val REMIND_TYPE_NOTIFICATION = 0 // 消息通知及红点
        const val REMIND_TYPE_ONLY_RED_POINT = 1 // 仅红点
        /**
         * 获取会话列表中会话的类型
         * @param messageBean 消息实体
         * @return String 返回消息实体针对于会话列表中消息类型的描述
         */
        fun getMessageItemHead(messageBean: MessageBean): String {
            // Only the type string "personal" maps to the private-chat label; every other value,
            // including null, gets the group-chat label.
            return if (messageBean.type.equals("personal")) {
                getStringRes(R.string.private_chat)
            } else {
                getStringRes(R.string.group_chat)
            }
        }
    }

    /**
     * 由ThemeDiscuss转化得到会话bean
     * @param themeDiscuss ThemeDiscuss数据
     */
    constructor(themeDiscuss: ThemeDiscuss) : this(
            id = themeDiscuss.id,
            type = themeDiscuss.type,
            typeId = themeDiscuss.typeId,
            belongOrg = themeDiscuss.belongOrg,
            belongType = themeDiscuss.belongType,
            belongTypeId = themeDiscuss.belongTypeId,
            identityBelongId = themeDiscuss.identityBelongId,
            identityBelongType = themeDiscuss.identityBelongType,
            muc = themeDiscuss.muc ?: "",
            personIdentity = themeDiscuss.identityBelongType,
            state = themeDiscuss.status,
            subject = themeDiscuss.themeName,
            talkType = themeDiscuss.talkType,
            unreadCount = themeDiscuss.unreadCount,
            userVisible = themeDiscuss.userVisiable,
            makeTop = themeDiscuss.isTop
    )

    /**
     * 由最新聊天消息转化为会话bean
     * @param msg 最新聊天消息
     * @param userAccount 用户账号
     */
    constructor(msg: ChatMessage, userAccount: String) : this(
            id = msg.roomId,
            type = when (msg.roomType) {
                // roomType codes 3 to 6 map to personal, dept, subject and org. Any other code
                // leaves type empty, while talkType still keeps the raw code.
                3 -> "personal"
                4 -> "dept"
                5 -> "subject"
                6 -> "org"
                else -> ""
            },
            typeId = msg.spareId,
            profile = msg.profile,
            belongOrg = msg.ascriptionName,
            belongType = msg.ascriptionType,
            belongTypeId = msg.ascriptionId,
            muc = msg.roomJid ?: "",
            mucRelationNoticeModel = when {
                // Only a message of type 4 produces a notice, built from the message's HTML turned
                // into text. Any other or null type leaves no notice, and getPrefixLabel reads
                // this field to show the notice label.
                msg.type == null || msg.type != 4 -> null
                else -> DiscussReportNotice(HtmlUtil.htmlToText(msg.message))
            },
            subject = msg.roomName,
            talkType = msg.roomType,
            time = DateFormatter.formatTime(msg.time ?: Date().time, SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())),
            unreadCount = 0,
            makeTop = msg.makeTop,
            timeStamp = msg.time
    ) {
        // userAccounts must be set before parsingChatMessage runs, because the recall case in
        // getMessageForSubType compares fromAccount with it to decide whether to show "我".
        this.userAccounts = userAccount
        // This stores the preview in the backing field. Since this constructor leaves content
        // empty, later reads of lastMessage return this stored value.
        lastMessage = parsingChatMessage(msg)
        //解析是否是@消息,并解析 @消息的内容
        (if (msg.spareContent.isNullOrEmpty() || msg.spareContent == "[]") false else {
            try {
                val list = msg.spareContent!!.contains(userAccount) || msg.spareContent!!.contains("@" + getStringRes(R.string.all_persons))
                list
            } catch (e: Exception) {
                Logger.e(e.toString())
                true
            }
        }).apply {
            atMe = this
            if (this) messageInfoModel = listOf(AtMessageInfo(content = msg.message, user = msg.from))
        }
    }

    /**
     * 最近信息
     */
    private fun getDefaultMessage(message: ChatMessage): String {
        // An image tag with text after it yields the picture label plus the text after the first
        // ">". For example, "<img src=a.png>hi" gives the picture label followed by "hi". A tag
        // with no ">" yields only the label, and anything else shows as sender, full-width colon,
        // then message.
        return if (message.message!!.contains("<img src") && message.message!!.contains(">")) {
            getStringRes(R.string.module_picture) + message.message!!.split(">")[1]
        } else if (message.message!!.contains("<img src")) {
            getStringRes(R.string.module_picture)
        } else {
            return message.from + "：" + message.message
        }
    }

    /**
     * Used for type 2 messages, where subType picks a fixed preview and unknown values fall back
     * to getDefaultMessage. For files, the name's extension picks the picture, video or generic
     * file label.
     */
    private fun getMessageForSubType(message: ChatMessage): String {
        return when (message.subType) {
                8 -> {
                    // 引用消息
                    message.from + "：【引用消息】"
                }
                2 -> {
                    // 文件消息
                    message.from + "：" + (if (isPhoto(message.fileName
                                    ?: "")) getStringRes(R.string.module_picture) else if (isVideo(message.fileName
                                    ?: "")) getStringRes(R.string.message_video) else "【文件】")
                }
                5 -> {
                    // 撤回消息
                    (if (message.fromAccount == userAccounts) "我" else message.from) + "撤回了一条消息"
                }
                10 -> {
                    // 位置消息
                    message.from + "：【位置】"
                }
                // subType 0 shows the message text without the sender prefix, and a null message
                // becomes empty.
                0 -> {
                    // 默认消息
                    message.message ?: ""
                }
                else -> getDefaultMessage(message)
            }
    }

    private fun isPhoto(fileName: String): Boolean {
        // The extension is the text after the last dot, lower-cased, so "A.JPG" counts as a photo.
        // A name with no dot is compared whole, because lastIndexOf returns -1 and substring then
        // starts at 0.
        return when (fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT)) {
            "bmp", "gif", "jpg", "png", "jpeg", "webp" -> true
            else -> false
        }
    }

    private fun isVideo(fileName: String): Boolean {
        // Uses the same extension rule as isPhoto but keeps the case, and FileTypeChecker makes
        // the video decision.
        val type = fileName.substring(fileName.lastIndexOf(".") + 1)
        return FileTypeChecker.isVideoExtension(type)
    }

    /**
     * Labels are chosen by priority. A non-null draft argument, even an empty one, wins over a new
     * notice, which wins over an @-mention; with none of these the prefix is empty.
     */
    fun getPrefixLabel(message: String?): String {
        return when {
            null != message -> {
                // 草稿
                "【草稿】"
            }
            mucRelationNoticeModel != null -> {
                // 有新公告
                "【有新公告】"
            }
            // Either the atMe flag or a non-empty mention list is enough, so a bean whose list was
            // filled without setting atMe still shows the mention label.
            atMe || !messageInfoModel.isNullOrEmpty() -> {
                // @我的消息
                "【有人@我】"
            }
            else -> ""
        }
    }

    /**
     * A null message gives an empty string. Type 2 is routed by subType, and type 4 shows the
     * announcement label when subType is 0 and the default preview otherwise. Every other type
     * uses the default preview.
     */
    fun parsingChatMessage(message: ChatMessage?): String {
        return message?.let {
            when (it.type) {
                2 -> getMessageForSubType(message)
                4 -> if (message.subType == 0) getStringRes(R.string.announcement_message) else getDefaultMessage(it)
                else -> getDefaultMessage(it)
            }
        } ?: ""
    }

    fun setAtMe() {
        // Makes atMe true exactly when messageInfoModel has at least one entry, for beans whose
        // mention list was filled outside the ChatMessage constructor.
        atMe = !messageInfoModel.isNullOrEmpty()
    }
    /**
     * Sorts a higher makeTop first, and within the same makeTop the larger timeStamp first.
     * Example: makeTop 1 sorts before 0, and timeStamp 200 before 100. A null makeTop throws here,
     * and a null timeStamp sorts as 0.
     */
    override fun compareTo(other: MessageBean): Int {
        // Both makeTop values being null also counts as equal, so that pair goes to the timestamp
        // comparison without throwing.
        return if (this.makeTop == other.makeTop) {
           -(this.timeStamp ?: 0L).compareTo(other.timeStamp ?: 0L)
        } else {
           - this.makeTop!!.compareTo(other.makeTop!!)
        }
    }

    @Parcelize
    data class AtMessageInfo(
            var time: Long = 0L,
            var content: String? = "",
            var user: String? = ""
    ) : Parcelable, Serializable
}
