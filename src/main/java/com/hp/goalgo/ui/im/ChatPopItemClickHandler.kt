/*
 * Turns a tap on a chat message's popup menu into an action on the fragment or its view model,
 * chosen by the item's flag string. Forwarding and collect changes pass callback objects that run
 * once the view model reports completion, and any unmatched flag falls through to an emoji
 * appraisal.
 */
package com.hp.goalgo.ui.im

import android.view.View
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.util2.ChatPopItem
import com.hp.common.util2.HtmlUtil
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R

/**
 * Fragment stays public so ForwardSuccessAction can reach it through this handler.
 */
class ChatPopItemClickHandler(val fragment: MultiChatFragment, private val chatMsg: ChatMessage) : (View?, ChatPopItem) -> Unit {
    override fun invoke(p1: View?, popItem: ChatPopItem) {
        val message = chatMsg
        // Every matched branch returns, so only unlisted flags reach the appraisal step below.
        // Collect, uncollect and reply show the send_data_lose toast unless sendOk is 1; forward,
        // copy and btnCallback skip that check.
        when (popItem.flag) {
            "btnForward" -> { fragment.viewModel.forwardMessage(fragment.refreshData(), message, ForwardSuccessAction(this, popItem)); return }
            "btnCollectNot" -> { if (message.sendOk != 1) { val string = fragment.resources.getString(R.string.send_data_lose); if (!string.isNullOrEmpty() && fragment.activity != null) ToastUtils.showToast(fragment.activity!!, string) } else { fragment.viewModel.updateCollectStatus(message.roomJid, message.time, 0, MarkCollectedAction(message)) }; return }
            "btnCopy" -> { fragment.setupOperatorView(fragment.refreshData(), HtmlUtil.instance.replaceImages(message.message + message.address, false, "")); if (fragment.activity != null) ToastUtils.showToastRes(fragment.activity!!, R.string.copy_success); return }
            "btnCollected" -> { if (message.sendOk != 1) { val string = fragment.resources.getString(R.string.send_data_lose); if (!string.isNullOrEmpty() && fragment.activity != null) ToastUtils.showToast(fragment.activity!!, string) } else { fragment.viewModel.updateCollectStatus(message.roomJid, message.time, 1, UnmarkCollectedAction(message)) }; return }
            "btnCallback" -> { fragment.setupScrollTouchListener(message); return }
            "btnReply" -> { if (message.sendOk != 1) { val string = fragment.resources.getString(R.string.send_data_lose); if (!string.isNullOrEmpty() && fragment.activity != null) ToastUtils.showToast(fragment.activity!!, string) } else { fragment.onReplyRequested(message) }; return }
        }
        // Example: an unlisted flag with sendOk 1 and isTopOrOpen() true builds an appraisal from
        // the user id, the flag, the message time and room; otherwise nothing happens.
        if (message.sendOk != 1) { val string = fragment.resources.getString(R.string.send_data_lose); if (!string.isNullOrEmpty() && fragment.activity != null) ToastUtils.showToast(fragment.activity!!, string) } else if (popItem.isTopOrOpen()) { fragment.observeViewModel(ChatMessageEmojiAppraise(null, fragment.getUserInfo20()?.id, null, popItem.flag, message.time, message.roomJid), message) }
    }
}
