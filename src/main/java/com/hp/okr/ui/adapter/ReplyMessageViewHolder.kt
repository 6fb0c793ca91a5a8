/*
 * Binds a ChatMessage to a reply row whose avatar, name, time and text views sit in a FrameLayout.
 * setChatData fills a reply bubble and chooses its alignment and colours by comparing the sender's
 * account with the signed-in account. setMainChatData fills the header that shows the message
 * being replied to. Both layout-param objects are created once per holder, and each bind changes
 * them again.
 */
package com.hp.okr.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ChatMessage
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.DateFormatter
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.session.UserSession

class ReplyMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once, on first use, and re-laid out on every setChatData call.
     */
    private val viewList: List<View> by lazy {
        listOf<View>(
                itemView.findViewById<AppCompatTextView>(R.id.tvReplyUserName),
                itemView.findViewById<AppCompatTextView>(R.id.tvReplyTime),
                itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent)
        )
    }

    /**
     * One instance is shared by all three views in viewList, so changing its gravity moves all of
     * them together.
     */
    private val lp: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The avatar size is fixed at 100 by 100 pixels, since this constructor takes raw pixel
     * values.
     */
    private val headLayoutParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(100, 100)
    }

    /**
     * Reassigning the params makes each view pick up the gravity set just before, so callers must
     * set gravity first.
     */
    private fun resetLayoutParams() {
        viewList.forEach {
            it.layoutParams = lp
        }
        itemView.findViewById<ImageView>(R.id.ivReplyHead).layoutParams = headLayoutParams
    }

    fun setChatData(message: ChatMessage?) {
        message?.let {
            // The result is written back onto the message object, so isMine becomes true only when
            // fromAccount equals the session account.
            it.isMine = it.fromAccount == UserSession.getInstance().account
            itemView.findViewById<TextImageView>(R.id.ivReplyHead)
                    .loadUserInfoText(it.profile, it.from)

            itemView.findViewById<AppCompatTextView>(R.id.tvReplyUserName).text =
                    it.from
            itemView.findViewById<AppCompatTextView>(R.id.tvReplyTime).text =
                    DateFormatter.formatShortDateTime(it.time ?: 0L)
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent).setEmotionText(it.message)

            // Own messages are aligned to the end, others to the start
            if (it.isMine) {
                lp.gravity = Gravity.END
                headLayoutParams.gravity = Gravity.END
                resetLayoutParams()
                // Both branches set colour and background, so a recycled holder never keeps the
                // other sender's style.
                itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent)
                        .apply {
                            setTextColor(ContextCompat.getColor(context, R.color.white))
                            background = ContextCompat.getDrawable(context, R.drawable.chat_msg_sent_bg)
                        }
            } else {
                lp.gravity = Gravity.START
                headLayoutParams.gravity = Gravity.START
                resetLayoutParams()
                itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent)
                        .apply {
                            setTextColor(ContextCompat.getColor(context, R.color.colorText))
                            background = ContextCompat.getDrawable(context, R.drawable.chat_msg_receive_bg)
                        }
            }
        }
    }

    /**
     * Shows simpleMessage rather than message. A null message leaves the views with whatever the
     * last bind put there.
     */
    fun setMainChatData(message: ChatMessage?) {
        if (message != null) {
            itemView.findViewById<TextImageView>(R.id.ivReplyMainUserHead)
                    .loadUserInfoText(message.profile, message.from)

            itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = message.from
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageTime).text =
                    DateFormatter.formatShortDateTime(message.time ?: 0L)
            itemView.findViewById<AppCompatTextView>(R.id.tvMainReplyMessage)
                    .setEmotionText(message.simpleMessage)
        }
    }
}
