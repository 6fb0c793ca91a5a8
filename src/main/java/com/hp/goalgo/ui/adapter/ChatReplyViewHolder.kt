/*
 * Binds a chat message, or the main message it answers, into a reply row with avatar, sender name,
 * short date-time and emotion-rendered text. setChatData also marks the message as the user's own
 * by comparing accounts. It then aligns the avatar and texts to the end or the start and picks a
 * matching text colour and bubble. Both alignment branches change the same two lazily built
 * layout-param objects and reapply them through resetLayoutParams, so gravity must be set before
 * that call.
 */
package com.hp.goalgo.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ChatMessage
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.DateFormatter
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.util.applyEmotionText

class ChatReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Built on first use, so the three lookups by id run once per holder rather than on every
     * bind.
     */
    private val viewList: List<View> by lazy {
        listOf(
            itemView.findViewById<AppCompatTextView>(R.id.tvReplyUserName),
            itemView.findViewById<AppCompatTextView>(R.id.tvReplyTime),
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent)
        )
    }

    /**
     * One instance is shared by all three text views, and setChatData changes its gravity on each
     * bind.
     */
    private val lp: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Fixed avatar size of 100 by 100 pixels. Gravity is the only field changed later.
     */
    private val headLayoutParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(100, 100)
    }

    private fun resetLayoutParams() {
        // Assigning layoutParams requests a new layout, so the gravity changed just before this
        // call takes effect.
        for (view in viewList) {
            view.layoutParams = lp
        }
        itemView.findViewById<TextImageView>(R.id.ivReplyHead).layoutParams = headLayoutParams
    }

    fun setChatData(message: ChatMessage?) {
        message ?: return
        // The result is stored on the message object itself, so other code holding the same
        // message sees it.
        message.isMine = message.fromAccount == UserSession.getInstance().account
        itemView.apply {
            findViewById<TextImageView>(R.id.ivReplyHead).loadUserInfoText(
                message.profile,
                message.from
            )
            findViewById<AppCompatTextView>(R.id.tvReplyUserName).text =
                message.from
            findViewById<AppCompatTextView>(R.id.tvReplyTime).text =
                DateFormatter.formatShortDateTime(message.time)

            findViewById<AppCompatTextView>(R.id.tvMessageContent).applyEmotionText(message.message)

            // Own messages are aligned to the end, others to the start
            if (message.isMine) {
                lp.gravity = Gravity.END
                headLayoutParams.gravity = Gravity.END
                resetLayoutParams()
                val tvContent = findViewById<AppCompatTextView>(R.id.tvMessageContent)
                // Colour and background are set in both branches because a recycled holder keeps
                // whatever the previous row gave it.
                tvContent.setTextColor(
                    ContextCompat.getColor(tvContent.context, R.color.device_rc_color_message_text_sender)
                )
                tvContent.background =
                    ContextCompat.getDrawable(tvContent.context, R.drawable.device_rc_bg_right_msg_square2)
            } else {
                lp.gravity = Gravity.START
                headLayoutParams.gravity = Gravity.START
                resetLayoutParams()
                val tvContent = findViewById<AppCompatTextView>(R.id.tvMessageContent)

                tvContent.setTextColor(
                    ContextCompat.getColor(tvContent.context, R.color.device_rc_color_message_text_receiver)
                )
                tvContent.background =
                    ContextCompat.getDrawable(tvContent.context, R.drawable.device_rc_bg_left_msg_square2)
            }


        }
    }

    /**
     * Fills a separate set of views from setChatData and shows simpleMessage rather than message.
     * No alignment or colours are touched here.
     */
    fun setMainChatData(message: ChatMessage?) {
        message ?: return
        itemView.apply {
            findViewById<TextImageView>(R.id.ivReplyMainUserHead).loadUserInfoText(
                message.profile,
                message.from
            )
            findViewById<AppCompatTextView>(R.id.tvUserName).text = message.from
            findViewById<AppCompatTextView>(R.id.tvMessageTime).text =
                DateFormatter.formatShortDateTime(message.time)

            findViewById<AppCompatTextView>(R.id.tvMainReplyMessage).applyEmotionText(message.simpleMessage)

        }
    }
}
