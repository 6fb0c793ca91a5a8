/*
 * Handles a tap on a chat message's popup menu item by branching on the item's flag. It runs
 * inside the scopes of both the fragment and the message, so their members resolve directly.
 * Forward, copy and recall run at once. Collect, uncollect, reply and emoji reactions first need
 * sendOk to equal 1; otherwise a network-error toast is shown. Results come back through presenter
 * callbacks or the fragment's bridge helpers.
 */
package com.hp.okr.ui.im

import android.view.View
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.util2.ChatPopItem
import com.hp.common.util2.HtmlUtil
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.ToastUtils
import com.hp.okr.R

internal class PopItemClickHandler(
    private val fragment: MultiChatFragment,
    private val chatMsg: ChatMessage,
) : (View?, ChatPopItem) -> Unit {
    override fun invoke(p1: View?, p2: ChatPopItem) {
        with(fragment) {
            with(chatMsg) {
                // Any flag not matched here falls to the else branch, which uses the flag itself
                // as the emoji to appraise.
                when (p2.flag) {
                    "btnForward" -> {
                        // The callback posts a RefreshEventEntity and shows the forward_success
                        // string.
                        presenter.forwardMessage(hostActivity, this) {
                            RxBus.getInstance().post(RefreshEventEntity())
                            showMessage(getString(R.string.forward_success))
                        }
                    }
                    "btnCollectNot" -> {
                        if (sendOk != 1) {
                            // The toast is skipped if the string is empty or the fragment has no
                            // activity.
                            resources.getString(R.string.sending_network_error)
                                .takeIf { it.isNotEmpty() }
                                ?.let { activity?.let { activity -> ToastUtils.showToast(activity, it) } }
                        } else {
                            // This branch passes 0 and btnCollected passes 1, and each callback
                            // sets collectNum to the opposite state.
                            presenter.collectMessage(roomJid, time, 0) { collectNum = 1 }
                        }
                    }
                    "btnCopy" -> {
                        // The copied text is message with address appended, run through
                        // HtmlUtil.replaceImages with false and an empty string.
                        bridgeCopyToClipboard(
                            hostActivity,
                            HtmlUtil.replaceImages(
                                message + address,
                                false,
                                ""
                            )
                        )
                        activity?.let { ToastUtils.showToast(it, R.string.tv_hint_content_copy_e) }
                    }
                    "btnCollected" -> {
                        if (sendOk != 1) {
                            resources.getString(R.string.sending_network_error)
                                .takeIf { it.isNotEmpty() }
                                ?.let { activity?.let { activity -> ToastUtils.showToast(activity, it) } }
                        } else {
                            presenter.collectMessage(roomJid, time, 1) { collectNum = 0 }
                        }
                    }
                    "btnCallback" -> {
                        // Recall is not gated on sendOk.
                        bridgeMessageDelete(this)
                    }
                    "btnReply" -> {
                        if (sendOk != 1) {
                            resources.getString(R.string.sending_network_error)
                                .takeIf { it.isNotEmpty() }
                                ?.let { activity?.let { activity -> ToastUtils.showToast(activity, it) } }
                        } else {
                            bridgeSetReplyMessage(this)
                        }
                    }
                    else ->
                        if (sendOk != 1) {
                            resources.getString(R.string.sending_network_error)
                                .takeIf { it.isNotEmpty() }
                                ?.let { activity?.let { activity -> ToastUtils.showToast(activity, it) } }
                        } else {
                            // Only items with isTopOrOpen set build an appraisal; otherwise the
                            // tap does nothing.
                            if (p2.isTopOrOpen) {
                                // userId is null when getUserInfo returns null.
                                ChatMessageEmojiAppraise(
                                    userId = getUserInfo()?.id,
                                    emoji = p2.flag,
                                    time = time,
                                    roomJid = roomJid
                                )
                                    .let { bridgeToggleEmojiAppraise(it, this) }
                            }
                            Unit
                        }
                }
            }
        }
    }
}
