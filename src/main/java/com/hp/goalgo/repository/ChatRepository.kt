/*
 * Builds request bodies for ImApi's chat endpoints from the caller's arguments plus the signed-in
 * user's id, account and name, and returns whatever those calls give back. The ImApi service and
 * the user info are each created lazily on first use and then reused. The session must therefore
 * hold a user before any method that reads userInfo runs, and this instance does not see a later
 * change to the session. File uploads go through GoFileRepository first. buildFileParams turns the
 * same file list into per-file maps, and the follow-up steps read them once the upload response
 * carries code 0.
 */
package com.hp.goalgo.repository

import com.hp.common.api.GoFileRepository
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.util.extractAfterLastDot
import com.hp.core.network.ApiClient
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.AtMemberInfo2
import com.hp.goalgo.model.entity.ChatRoomInfo
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.repository.remote.api.ImApi
import io.reactivex.Observable
import org.json.JSONObject
import java.util.UUID

class ChatRepository {
    /**
     * Created through ApiClient's holder on the first call that needs it, then shared by every
     * later call on this instance.
     */
    private val imApi by lazy {
        ApiClient.getInstanceHolder().createService(ImApi::class.java)
    }

    /**
     * Read from UserSession once, on the first method that needs it; a user who signs in or out
     * afterwards is not reflected here.
     */
    private val userInfo: UserInfo by lazy {
        val info = UserSession.getInstance().getUserInfo()
        info.requireNotNull("userInfo is null")
        info
    }

    /**
     * Gives one map per file with dir, fileKey, fileName, fileSize and custom. A null list gives
     * an empty result and null entries are skipped, so an index in the result need not match the
     * same index in the input.
     */
    private fun buildFileParams(
        files: List<GoFile?>?,
        emptyCustom: Boolean,
        dir: String
    ): List<Map<String, Any?>> {
        val fileDetailModels = mutableListOf<Map<String, Any?>>()
        files?.forEach { goFile ->
            if (goFile == null) return@forEach
            // An id of -1 makes the key fileKey, a dot, then whatever extractAfterLastDot returns
            // for fileName; any other id sends fileKey unchanged.
            val fileKey =
                if (goFile.id == -1) {
                    val suffixName = goFile.fileName.extractAfterLastDot()
                    goFile.fileKey + "." + suffixName
                } else {
                    goFile.fileKey
                }
            // Both branches build the same map except custom, which is "file_upload" when
            // emptyCustom is false and an empty string when it is true.
            if (!emptyCustom) {
                fileDetailModels.add(
                    mapOf(
                        Pair("dir", dir),
                        Pair("fileKey", fileKey),
                        Pair("fileName", goFile.fileName),
                        Pair("fileSize", goFile.fileSize),
                        Pair("custom", "file_upload")
                    )
                )
            } else {
                fileDetailModels.add(
                    mapOf(
                        Pair("dir", dir),
                        Pair("fileKey", fileKey),
                        Pair("fileName", goFile.fileName),
                        Pair("fileSize", goFile.fileSize),
                        Pair("custom", "")
                    )
                )
            }
        }
        return fileDetailModels
    }

    /**
     * 消息贴表情
     *
     */
    fun setEmojiAppraise(appraiseInfo: ChatMessageEmojiAppraise, save: Boolean): Observable<HttpResponse<Any>> {
        // Both endpoints get identical params, and only save chooses between them: true saves the
        // emoji, false cancels it.
        val params = mapOf(
            Pair("operateUserId", userInfo.id),
            Pair("operateUsername", userInfo.userName),
            Pair("emoticonName", appraiseInfo.emoticonName),
            Pair("timestamp", appraiseInfo.timestamp),
            Pair("chatMessageJid", appraiseInfo.chatMessageJid)
        )
        return if (save) {
            imApi.saveEmojiAppraise(params)
        } else {
            imApi.cancelEmojiAppraise(params)
        }
    }

    fun sendAtMessage(
        atContent: String?,
        bodyTimestamp: Long?,
        mucId: Long?,
        persons: List<AtMemberInfo2>?
    ): Observable<HttpResponse<Any>> {
        // One map per mentioned member; a null persons list sends an empty mucPersonRelationModels
        // list.
        val params = mutableListOf<Map<String, Any?>>()
        persons?.forEach { person ->
            params.add(
                mapOf(
                    Pair("userId", person.id),
                    Pair("username", person.userName),
                    Pair("userAccount", person.account)
                )
            )
        }
        // The sender id, account and name come from the cached user, not from the arguments.
        return imApi.pushAtPerson(
            mapOf(
                Pair("userId", userInfo.id),
                Pair("bodyTimestamp", bodyTimestamp),
                Pair("mucId", mucId),
                Pair("atContent", atContent),
                Pair("mucPersonRelationModels", params),
                Pair("senderAccount", userInfo.account),
                Pair("senderUserName", userInfo.userName)
            )
        )
    }

    /**
     * 撤回消息
     *
     */
    fun updateMessage(messageId: String?, content: String?, time: Long?) =
        imApi.recallMessage(messageId, content, time)

    /**
     * A null userAccounts becomes an empty list and a null name falls back to the user's name.
     * With discuss null, id, talkType and room are sent as null, and checkHasEmoji is always
     * false.
     */
    fun createGroupChat(
        userAccounts: List<String>?,
        content: String?,
        discuss: ThemeDiscuss?,
        name: String?,
        atPersonUserIds: List<Long>
    ) = imApi.pushChatMessage(
        mapOf(
            Pair("userAccounts", userAccounts ?: listOf()),
            Pair("content", content),
            Pair(
                "mucContent",
                mapOf(
                    Pair("fromAccount", userInfo.account),
                    Pair("id", discuss?.id),
                    Pair("talkType", discuss?.talkType),
                    Pair("name", name ?: userInfo.userName),
                    Pair("room", discuss?.themeName),
                    Pair("atPersonUserIds", atPersonUserIds)
                )
            ),
            Pair("checkHasEmoji", false)
        )
    )

    /**
     * The creator fields come from the current user, with its id narrowed by toInt(). talkType 0
     * and type "personal" are fixed, and each call sends a newly generated random UUID string as
     * password.
     */
    fun createPersonalRoom(joinUser: String?, joinUserAccount: String?, joinUserId: Int) =
        imApi.startTalk(
            mapOf(
                Pair("belongType", "user"),
                Pair("createUser", userInfo.userName),
                Pair("createUserAccount", userInfo.account),
                Pair("createUserId", userInfo.id.toInt()),
                Pair("talkType", 0),
                Pair("type", "personal"),
                Pair("joinUser", joinUser),
                Pair("joinUserAccount", joinUserAccount),
                Pair("joinUserId", joinUserId),
                Pair("password", UUID.randomUUID().toString())
            )
        )

    fun listChatRooms() = imApi.findUserAllJoinMuc(userInfo.id)

    fun searchChatMessages(keyword: String?, roomId: Long?) =
        imApi.queryRoomInfoByMucAndUserId(keyword, userInfo.id, roomId)

    fun listChatMembers(mucId: Long?) = imApi.findPhoneJoinChatUsers(mucId)

    /**
     * The maps are built here only so the follow-up query can read the first entry's fileKey;
     * files holds no nulls, so entry 0 belongs to files[0].
     */
    fun uploadFiles(files: List<GoFile>): Observable<HttpResponse<String>> {
        val fileDetailModels =
            buildFileParams(files, true, "talk")
        return GoFileRepository.getInstance().uploadFiles("talk", files)
            .z {
                // Upload code 0 leads to queryFile with dir talk and the first file's key,
                // including the added suffix when its id is -1; any other code becomes
                // Observable.error carrying that code and message.
                return@z if (it.code == 0) {
                    GoFileRepository.getInstance().queryFile(
                        "http://gateway.example:31380/tools//oss/get/url?dir=talk&fileName=${fileDetailModels[0]["fileKey"]}"
                    )
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * Only the part of keyword before its first @ is sent, e.g. "alice@team" gives "alice". A
     * keyword without @ is sent whole and null stays null; the user's account fills two arguments
     * and false is fixed.
     */
    fun listMentionMessages(keyword: String?, mucId: Long?, content: String?) =
        imApi.readMessageList(
            keyword?.split("@")?.get(0),
            userInfo.account,
            mucId,
            userInfo.account,
            content,
            false
        )

    /**
     * maxSize is fixed at 1000, and the keywords go out with the user's id and name.
     */
    fun searchMessages(keywords: String) = imApi.searchRoom(
        mapOf(
            Pair("keywords", keywords),
            Pair("userId", userInfo.id),
            Pair("username", userInfo.userName),
            Pair("maxSize", 1000)
        )
    )

    fun getMessageById(messageId: Long?) = imApi.findPhoneChatInfo(userInfo.id, messageId)

    fun getUnreadCount() = imApi.findUnReadCount(userInfo.account)

    fun listAtPersons(mucId: Long?, userId: Long?) = imApi.findHandleUserList(mucId, userId)

    /**
     * type is passed through unchanged next to the user's account.
     */
    fun getThemeDiscuss(keyword: String?, mucId: Long?, type: Int) =
        imApi.findAtNewsAndMucNotice(keyword, userInfo.account, mucId, type)

    /**
     * Passes a fixed 20 between toId and isAsc, plus the user's account and id; the nullable
     * filters go out as given.
     */
    fun listRoomMessages(
        roomId: Long?,
        fromId: Long?,
        toId: Long?,
        isAsc: Boolean,
        startTime: Long?,
        endTime: Long?
    ) = imApi.queryMessage(
        roomId,
        userInfo.account,
        fromId,
        toId,
        20,
        isAsc,
        startTime,
        endTime,
        userInfo.id
    )

    /**
     * Unlike uploadFiles, custom follows emptyCustom, and the whole map list is registered through
     * addFileInfo before the query for the first file.
     */
    fun uploadRoomFiles(
        files: List<GoFile>,
        roomInfo: ChatRoomInfo,
        emptyCustom: Boolean
    ): Observable<HttpResponse<String>> {
        val fileDetailModels =
            buildFileParams(files, emptyCustom, "talk")
        return GoFileRepository.getInstance().uploadFiles("talk", files)
            .z {
                return@z if (it.code == 0) {
                    // For room types other than 3, belongId is the room's typeId (0 when null) and
                    // belongType is 4; for type 3 it is the current user's id with belongType 0.
                    // Example: roomType 1 with typeId null sends belongId 0 and belongType 4.
                    imApi.addFileInfo(
                        mapOf(
                            Pair(
                                "belongId",
                                if (roomInfo.roomType != 3) {
                                    roomInfo.typeId ?: 0L
                                } else {
                                    userInfo.id
                                }
                            ),
                            Pair("belongName", roomInfo.roomName),
                            Pair(
                                "belongType",
                                if (roomInfo.roomType != 3) 4 else 0
                            ),
                            Pair("fromTypeId", roomInfo.roomId),
                            Pair("fromType", "talk"),
                            Pair("fromTypeName", roomInfo.roomName),
                            Pair("uploadUserId", userInfo.id),
                            Pair("uploadUserName", userInfo.userName),
                            Pair("fileDetailModels", fileDetailModels)
                        )
                    )
                } else {
                    // A non-zero upload code skips addFileInfo and emits an ErrorResponse with
                    // that code and message.
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
            .z {
                // Handles the addFileInfo response: code 0 queries the first file's key exactly as
                // uploadFiles does, and any other code becomes an ErrorResponse.
                return@z if (it.code == 0) {
                    GoFileRepository.getInstance().queryFile(
                        "http://gateway.example:31380/tools//oss/get/url?dir=talk&fileName=${fileDetailModels[0]["fileKey"]}"
                    )
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * keyword is cut at its first @ as in listMentionMessages; a null extra is sent as an empty
     * string, otherwise as its JSON text.
     */
    fun sendMessage(
        keyword: String?,
        content: String?,
        extra: JSONObject?
    ) = imApi.logMessage(
        keyword?.split("@")?.get(0),
        userInfo.account,
        userInfo.userName,
        content,
        extra?.toString() ?: "",
        userInfo.id
    )

    fun markMessageRead(messageId: String?, mucId: Long?, type: Int) =
        imApi.relateMuc(messageId, mucId, userInfo.account, type)

    /**
     * Sends the caller's type together with the current account.
     */
    fun deleteMessage(messageId: Long?, type: Int) =
        imApi.updateWindowState(messageId, type, userInfo.account)

    /**
     * Sends a fixed 0 as the type and no account, unlike deleteMessage.
     */
    fun revokeMessage(messageId: Long?, content: String?, extra: String?) =
        imApi.updateWindowStateByType(messageId, content, 0, extra)
}
