/*
 * Builds request bodies and parameters for chat operations and passes them to a ChatApi service
 * that is created on first use. Each call comes back as an Observable of HttpResponse, and nothing
 * is subscribed here. Most methods fill in the signed-in user's id, account or name from a cached
 * UserInfo, so the session must hold a user before the first such call. File uploads go through
 * GoFileManager first, and each response's code decides through flatMap whether the next step
 * runs; a non-zero code ends the stream with an ErrorResponse. The shared getFiles helper turns
 * GoFile lists into the record maps used for file registration and for the follow-up URL query.
 */
package com.hp.okr.chat

import com.hp.common.api.GoFileManager
import com.hp.common.model.entity.AtPersonModel
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.util.extractAfterLastDot
import com.hp.core.network.ApiClient
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.AtMemberInfo
import com.hp.okr.model.entity.ChatHistoryMessage
import com.hp.okr.model.entity.ChatRoomInfo
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.okr.model.entity.MessageReceivers
import com.hp.okr.model.entity.RoomBean
import com.hp.okr.model.entity.SearchRoomBean
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.ChatApi
import io.reactivex.Observable
import org.json.JSONObject
import java.util.UUID

class ChatRepository {
    /**
     * Created lazily, so ApiClient is only asked for the service when the first request is built.
     */
    private val imApi: ChatApi by lazy { ApiClient.getInstance().createService(ChatApi::class.java) }
    /**
     * Resolved once on first access and then kept for the life of this repository. requireNotNull
     * fails at that first access if the session has no user, and a later change of the session's
     * user is not seen by this instance.
     */
    private val userInfo: UserInfo by lazy { UserSession.getInstance().userInfo.requireNotNull("userInfo is null") }


    /**
     * Maps each GoFile to a record with dir, fileKey, fileName, fileSize and custom, and a null
     * list yields an empty list. The output keeps the input order, so index 0 is always the first
     * file passed in, which both upload methods rely on.
     */
    private fun getFiles(
        files: List<GoFile>?,
        hasCustom: Boolean,
        dir: String
    ): List<Map<String, Any?>> {
        val fileDetailModels: MutableList<Map<String, Any?>> = mutableListOf()
        files?.forEach { goFile ->
            goFile?.let {
                // Files with id -1 get the extension of their name appended to the key
                val fileKey =
                    if (goFile.id == -1) {
                        // The key gains a dot followed by whatever extractAfterLastDot returns for
                        // the file name, so it carries more than the stored fileKey alone.
                        goFile.fileKey + "." + goFile.fileName.extractAfterLastDot()
                    } else {
                        goFile.fileKey
                    }
                // hasCustom only changes the custom field: true sends an empty string and false
                // sends file_upload. The other four fields are identical in both branches.
                if (hasCustom) {
                    fileDetailModels.add(
                        mapOf(
                            "dir" to dir,
                            "fileKey" to fileKey,
                            "fileName" to goFile.fileName,
                            "fileSize" to goFile.fileSize,
                            "custom" to ""
                        )
                    )
                } else {
                    fileDetailModels.add(
                        mapOf(
                            "dir" to dir,
                            "fileKey" to fileKey,
                            "fileName" to goFile.fileName,
                            "fileSize" to goFile.fileSize,
                            "custom" to "file_upload"
                        )
                    )
                }
            }

        }
        return fileDetailModels
    }

    /**
     * Sends the same body to either the save or the cancel endpoint, so adding and removing a
     * reaction differ only in which ChatApi call is made. The operator fields always come from the
     * session user.
     */
    fun updateEmojiAppraise(
        appraiseInfo: ChatMessageEmojiAppraise,
        isAdd: Boolean
    ): Observable<HttpResponse<Any>> {
        val params: Map<String, Any?> = mapOf(
            "operateUserId" to userInfo.id,
            "operateUsername" to userInfo.userName,
            "emoticonName" to appraiseInfo.emoticonName,
            "timestamp" to appraiseInfo.timestamp,
            "chatMessageJid" to appraiseInfo.chatMessageJid
        )
        return if (isAdd) imApi.saveEmojiAppraise(body = params)
        else imApi.cancelEmojiAppraise(body = params)
    }

    fun sendAtMessage(
        atContent: String?,
        bodyTimestamp: Long?,
        mucId: Long?,
        atPersonList: List<AtMemberInfo>?
    ): Observable<HttpResponse<Any>> {
        // Each mentioned person becomes a map of id, name and account. A null list still sends
        // mucPersonRelationModels as an empty list rather than leaving the key out.
        val atMembers = mutableListOf<Map<String, Any?>>()
        atPersonList?.forEach {
            atMembers.add(
                mapOf(
                    "userId" to it.id,
                    "username" to it.userName,
                    "userAccount" to it.account
                )
            )
        }
        // The sender fields come from the session user, not from any caller argument.
        val params: Map<String, Any?> = mapOf(
            "userId" to userInfo.id,
            "bodyTimestamp" to bodyTimestamp,
            "mucId" to mucId,
            "atContent" to atContent,
            "mucPersonRelationModels" to atMembers,
            "senderAccount" to userInfo.account,
            "senderUserName" to userInfo.userName,
        )
        return imApi.pushAtPerson(body = params)
    }

    fun recallMessage(
        room: String?,
        user: String?,
        content: Long?
    ): Observable<HttpResponse<Any>> {
        // The arguments pass through unchanged, and content is a Long here, not message text.
        return imApi.recallMessage(room, user, content)
    }

    fun sendDiscussMessage(
        receivers: List<String>?,
        message: String?,
        discuss: ThemeDiscuss?,
        userName: String?,
        atPersonUserIds: List<Long>
    ): Observable<HttpResponse<Any>> {
        // A null receivers list is sent as an empty list, and a null userName falls back to the
        // session user's name. Every field read from discuss becomes null when discuss itself is
        // null.
        val params: Map<String, Any?> = mapOf(
            "userAccounts" to (receivers ?: listOf()),
            "content" to message,
            "mucContent" to mapOf(
                "fromAccount" to userInfo.account,
                "id" to discuss?.id,
                "talkType" to discuss?.talkType,
                "name" to (userName ?: userInfo.userName),
                "room" to discuss?.themeName,
                "atPersonUserIds" to atPersonUserIds
            ),
            "checkHasEmoji" to false
        )
        return imApi.pushChatMessage(body = params)
    }

    fun createPersonalRoom(
        joinUser: String?,
        joinUserAccount: String?,
        joinUserId: Int
    ): Observable<HttpResponse<ThemeDiscuss>> {


        // Each call generates a fresh random UUID as the password, so two calls for the same
        // partner send different values. createUserId is converted with toInt, the same type as
        // joinUserId.
        val params: Map<String, Any?> = mapOf(
            "belongType" to "user",
            "createUser" to userInfo.userName,
            "createUserAccount" to userInfo.account,
            "createUserId" to userInfo.id.toInt(),
            "talkType" to 0,
            "type" to "personal",
            "joinUser" to joinUser,
            "joinUserAccount" to joinUserAccount,
            "joinUserId" to joinUserId,
            "password" to UUID.randomUUID().toString()
        )
        return imApi.startTalk(body = params)
    }

    fun fetchMessage(
        jid: String?,
        mucId: Long?
    ): Observable<HttpResponse<MessageBean>> {
        // The session user's id is added between the caller's jid and mucId.
        return imApi.queryRoomInfo(jid, userInfo.id, mucId)
    }

    fun fetchChatMembers(
        mucId: Long?
    ): Observable<HttpResponse<List<ChatMember>>> {
        return imApi.findPhoneJoinChatUsers(mucId)
    }

    fun uploadFiles(files: List<GoFile>): Observable<HttpResponse<String>> {
        // Built here only to read the first file's key for the URL query; these records are not
        // sent anywhere. At least one file is required, because fileParams[0] is read.
        val fileParams = getFiles(files, true, "talk")
        return GoFileManager.getInstance().uploadFiles("talk", files)
            .flatMap { response: HttpResponse<Any> ->
                if (response.code == 0) {
                    // Only a response code of 0 continues to the URL lookup for the first file's
                    // key.
                    GoFileManager.getInstance()
                        .queryFile("http://oss.example:31547/tools//oss/get/url?dir=talk&fileName=${fileParams[0]["fileKey"]}")
                } else {
                    // Any other code ends the stream with an ErrorResponse carrying the server's
                    // code and message.
                    Observable.error(ErrorResponse(response.code, response.message))
                }
            }
    }

    fun fetchReceivers(
        jid: String?,
        time: Long?,
        body: String?
    ): Observable<HttpResponse<MessageReceivers>> {
        // Keeps the text before the first @, for example abc@x gives abc. A jid without @ is kept
        // whole, and a null jid stays null.
        val masterJid = jid?.split("@")?.get(0)
        // The session account is passed in two parameter positions, and the last flag is always
        // false.
        return imApi.getReadMessageList(
            masterJid,
            userInfo.account,
            time,
            userInfo.account,
            body,
            false
        )
    }

    fun fetchComments(
        commentType: Int?,
        messageId: Long?
    ): Observable<HttpResponse<List<CommentMessageModel>>> {
        return imApi.getCommentMessageList(commentType, messageId)
    }

    fun searchRooms(
        keywords: String
    ): Observable<HttpResponse<SearchRoomBean<RoomBean>>> {
        // The search is scoped to the session user and asks for at most 1000 results through
        // maxSize.
        return imApi.searchRoom(
            mapOf(
                "keywords" to keywords,
                "userId" to userInfo.id,
                "username" to userInfo.userName,
                "maxSize" to 1000
            )
        )
    }

    fun fetchLatestMessage(
        mrId: Long?
    ): Observable<HttpResponse<MessageBean>> {
        return imApi.getChatInfo(userInfo.id, mrId)
    }

    fun fetchAtPersons(
        handleId: Long?,
        timestamp: Long?
    ): Observable<HttpResponse<List<AtPersonModel>>> {
        return imApi.getHandleUserList(handleId, timestamp)
    }

    fun fetchDiscuss(
        muc: String?,
        mucId: Long?,
        type: Int
    ): Observable<HttpResponse<ThemeDiscuss>> {
        return imApi.findAtNewsAndMucNotice(muc, userInfo.account, mucId, type)
    }

    fun fetchChatHistory(
        roomId: Long?,
        time: Long?,
        atTime: Long?,
        isDisplayNoticeMessage: Boolean,
        startTime: Long?,
        endTime: Long?
    ): Observable<HttpResponse<MutableList<ChatHistoryMessage>>> {
        // The page size is fixed at 20 per request. time, atTime, startTime and endTime pass
        // through unchanged, so the caller picks the window.
        return imApi.queryMessage(
            roomId,
            userInfo.account,
            time,
            atTime,
            20,
            isDisplayNoticeMessage,
            startTime,
            endTime,
            userInfo.id
        )
    }

    fun uploadFilesToRoom(
        files: List<GoFile>,
        roomInfo: ChatRoomInfo,
        hasCustom: Boolean
    ): Observable<HttpResponse<String>> {
        // Unlike uploadFiles, these records are sent on to addFileInfo, and hasCustom comes from
        // the caller.
        val fileParams = getFiles(files, hasCustom, "talk")
        return GoFileManager.getInstance().uploadFiles("talk", files)
            .flatMap { response: HttpResponse<Any> ->
                if (response.code == 0) {
                    // Room type 3 files the upload under the current user, other rooms under their type id
                    val addFileInfoParams: Map<String, Any?> = mapOf(
                        "belongId" to when (roomInfo.roomType) {
                            // For other room types a null typeId falls back to 0.
                            3 -> userInfo.id
                            else -> roomInfo.typeId ?: 0L
                        },
                        "belongName" to roomInfo.roomName,
                        "belongType" to if (roomInfo.roomType == 3) 0 else 4,
                        "fromTypeId" to roomInfo.roomId,
                        "fromType" to "talk",
                        "fromTypeName" to roomInfo.roomName,
                        "uploadUserId" to userInfo.id,
                        "uploadUserName" to userInfo.userName,
                        "fileDetailModels" to fileParams
                    )
                    // File metadata is registered only after the upload returned code 0, and this
                    // call's own response code then decides whether the URL lookup runs.
                    imApi.addFileInfo(body = addFileInfoParams)
                } else {
                    Observable.error(ErrorResponse(response.code, response.message))
                }
            }
            .flatMap { response: HttpResponse<Any> ->
                if (response.code == 0) {
                    // As in uploadFiles, only the first file's key is queried, so the returned
                    // string refers to the first file however many were uploaded.
                    GoFileManager.getInstance()
                        .queryFile("http://oss.example:31547/tools//oss/get/url?dir=talk&fileName=${fileParams[0]["fileKey"]}")
                } else {
                    Observable.error(ErrorResponse(response.code, response.message))
                }
            }
    }

    fun sendJsonMessage(
        jid: String?,
        sender: String?,
        message: JSONObject?
    ): Observable<HttpResponse<Any>> {
        // Uses the same split as fetchReceivers: the part before the first @, or the whole jid if
        // there is none.
        val masterJid = jid?.split("@")?.get(0)
        // A null message is sent as an empty string; otherwise the JSON object is serialised with
        // toString.
        return imApi.saveMucLog(
            masterJid,
            userInfo.account,
            userInfo.userName,
            sender,
            message?.toString() ?: "",
            userInfo.id
        )
    }

    fun modifyRoomMember(
        muc: String?,
        timestamp: Long?,
        relevance: Int
    ): Observable<HttpResponse<Any>> {
        // relevance is forwarded unchanged together with the session account.
        return imApi.relateMucUser(muc, timestamp, userInfo.account, relevance)
    }

    fun quitRoom(
        id: Long?,
        state: Int
    ): Observable<HttpResponse<Any>> {
        // state is forwarded unchanged. The caller decides the value, because the method does not
        // fix one despite its name.
        return imApi.updateWindowState(id, state, userInfo.account)
    }

    fun openWindowByType(
        typeId: Long?,
        type: String?,
        userAccount: String?
    ): Observable<HttpResponse<Any>> {
        // Always sends state 0, and uses the caller's userAccount rather than the session user's
        // account.
        return imApi.updateWindowStateByType(typeId, type, 0, userAccount)
    }
}
