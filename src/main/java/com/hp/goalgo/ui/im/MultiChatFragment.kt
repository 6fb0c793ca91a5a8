/*
 * Helpers for the group chat screen: suspend extensions on MultiChatFragment push a room update on
 * the IO dispatcher, save or clear the typed draft, and record a sent message in the local store.
 * SendMessageLambda fills in the sender fields and then sends the message. It also uploads a push,
 * updates the stored row in the background and shows the message. The other classes leave one
 * field out of Gson output, supply the session user or throw, rename the project and close the
 * screen, and open the reply sheet.
 */
package com.hp.goalgo.ui.im

import android.view.View
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.hp.common.api.chat.ChatDraftEntity
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.Logger
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes null as the message. The callback posts RefreshEventEntity(true) when pushMessage calls
 * it, and any exception is only logged, not rethrown.
 */
private suspend fun MultiChatFragment.onDestroyCoroutine() = withContext(Dispatchers.IO) {
    try {
        viewModel.pushMessage(chatRoomInfo, null) {
            RxBus.getInstance().send(RefreshEventEntity(true))
        }
    } catch (e: Exception) {
        Logger.error(e.toString())
    }
}

// Saves the input as a draft, or deletes the draft when the input is empty
private suspend fun MultiChatFragment.sendTextCoroutine(text: String) {
    if (text.isEmpty()) {
        ChatDaoRepository.deleteByMucAndAccount(
            viewModel.getThemeDiscuss().muc,
            getUserInfo()?.account
        )
    } else {
        // The draft is keyed by the room's muc and the account, with empty strings for nulls, and
        // stores the reply state given by draftStatus.
        ChatDaoRepository.insertOrUpdate(
            ChatDraftEntity(
                viewModel.getThemeDiscuss().muc ?: "",
                getUserInfo()?.account ?: "",
                text,
                draftStatus(replyMessage)
            )
        )
    }
}

/**
 * A null roomJid or time becomes "" or 0L. The account goes to updateLastMessage as it is, but to
 * insert as "" when it is null.
 */
private suspend fun MultiChatFragment.sendMessageCoroutine(message: ChatMessage) {

    // 会话列表更新
    ChatDaoRepository.updateLastMessage(message.roomJid ?: "", message.time ?: 0L, getUserInfo()?.account)

    // 聊天消息入库
    ChatDaoRepository.insert(ChatMessageEntity(getUserInfo()?.account ?: "", message, message.time ?: 0L))
}

class EmojiAppraiseExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        // Only fields named messageEmojiAppraiseModel are skipped, and no whole class is ever
        // skipped.
        return f.name == "messageEmojiAppraiseModel"
    }
}

object ChatUserInfoProvider : () -> UserInfo {
    override fun invoke(): UserInfo {
        // Callers get either a non-null UserInfo or an IllegalArgumentException.
        return UserSession.getInstance().getUserInfo2() ?: throw IllegalArgumentException("chat user info is null")
    }
}

class SendMessageLambda(
    private val fragment: MultiChatFragment,
    private val chatMsg: ChatMessage
) : (Any?) -> Unit {
    /**
     * The result argument is ignored. Sender fields come from the current member and session user
     * at call time.
     */
    override fun invoke(result: Any?) {
        fragment.handleRecalledReply(chatMsg)
        chatMsg.subType = 5
        chatMsg.from = fragment.viewModel.getCurrentMember()?.name
        chatMsg.fromId = fragment.getUserInfo()?.id ?: 0L
        chatMsg.fromAccount = fragment.getUserInfo()?.account
        //发送消息
        fragment.multiUserChat?.let { fragment.messageSender.sendMessage(it, chatMsg) }
        //上传极光
        fragment.viewModel.jiGuangPushUpload(fragment.chatRoomInfo, chatMsg)
        // GlobalScope is not tied to the fragment, so this write can finish after insertMessage
        // below or after the screen closes.
        GlobalScope.launch {
            // 更新消息记录
            ChatDaoRepository.update(
                ChatMessageEntity(
                    fragment.getUserInfo()?.account ?: "",
                    chatMsg, chatMsg.time ?: 0L))
        }
        fragment.insertMessage(chatMsg, false)
    }
}

class ChatOptionClickListener(private val fragment: MultiChatFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each click builds a new GoalHomeViewModel. Its callback posts a RefreshEventEntity, then
        // closes the screen with onBackPressed.
        GoalHomeViewModel(fragment.mActivity.application).updateProjectName(fragment.chatRoomInfo.roomId, fragment.getUserInfo()?.account) {
            RxBus.getInstance().send(RefreshEventEntity())
            // 关闭当前页面
            fragment.mActivity.onBackPressed()
        }
    }
}

class ShowOptionsDialogAction(private val fragment: MultiChatFragment) : () -> Unit {
    override fun invoke() {
        val replyBottomSheetDialog = ReplyBottomSheetDialog.obtain(fragment.mActivity, fragment.viewModel)
        replyBottomSheetDialog.setLocationAction {
            fragment.scrollToMessageOnEvent()
        }
        replyBottomSheetDialog.show(fragment.childFragmentManager, null)
    }
}
