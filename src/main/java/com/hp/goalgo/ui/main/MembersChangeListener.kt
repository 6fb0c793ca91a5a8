/*
 * Stores a new group-chat list on the activity, then joins every room except the current one on a
 * new background thread.
 */
package com.hp.goalgo.ui.main

import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.ChatMucInfo
import com.hp.goalgo.im.ImManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * 群聊成员变化监听器
 */
internal class MembersChangeListener(
    private val activity: MainTabActivity,
    private val currentRoomJId: String,
    private val smackApiManager: ImManager
) : (CopyOnWriteArrayList<ChatMucInfo>?) -> Unit {
    override fun invoke(mucList: CopyOnWriteArrayList<ChatMucInfo>?) {
        activity.updateMucList(mucList = mucList)
        // 在子线程中逐个处理当前房间以外的群聊
        thread(start = true) {
            // Reads activity.mucList rather than the mucList argument, and skips the room that
            // equals currentRoomJId.
            activity.mucList?.filter { it.muc != currentRoomJId }?.forEach { chat ->
                val account = UserSession.getInstance().userInfo2?.imAccount ?: ""
                // A room is skipped when the user has no IM account or the room JID is null or
                // empty.
                if (account.isNotEmpty() && chat.muc?.isNotEmpty() == true) {
                    smackApiManager.joinRoom(jid = chat.muc!!)
                    smackApiManager.getMultiUserChat(userId = account, jid = chat.muc!!)
                    // Waits 200 ms between rooms, so five rooms take at least one second.
                    Thread.sleep(200)
                }
            }
        }
    }
}
