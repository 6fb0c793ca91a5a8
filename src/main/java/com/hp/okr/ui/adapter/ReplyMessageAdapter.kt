/*
 * Shows the current message as a header at position 0, followed by the view model's replies.
 * Position n shows replyMessages[n - 1]. With a null view model or reply list, the count is 1, so
 * only the header is bound.
 */
package com.hp.okr.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.viewmodel.ImViewModel

class ReplyMessageAdapter(
    val context: Context,
    private val imViewModel: ImViewModel?
) : RecyclerView.Adapter<ReplyMessageViewHolder>() {
    /**
     * View types are chosen by position alone in getItemViewType and select the layout in
     * onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_MESSAGE = 2

    }

    override fun getItemCount(): Int {
        // A null view model or reply list counts as zero replies, so the result is 1 and never
        // less.
        val messageSize = imViewModel?.replyMessages?.size ?: 0
        return 1 + messageSize
    }


    override fun onBindViewHolder(holder: ReplyMessageViewHolder, position: Int) {
        if (position == 0) {
            holder.setMainChatData(imViewModel?.currentMessage)
        } else {
            // The header takes position 0, so every reply is offset by one: position 3 shows
            // replyMessages[2].
            val message = imViewModel?.replyMessages?.get(position - 1)
            holder.setChatData(message)
        }
    }

    /**
     * Both view types share ReplyMessageViewHolder; only the inflated layout differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyMessageViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = when (viewType) {
            VIEW_TYPE_HEADER -> layoutInflater.inflate(R.layout.item_header_reply_message, parent, false)
            // Any view type other than the two constants throws.
            VIEW_TYPE_MESSAGE -> layoutInflater.inflate(R.layout.item_reply_message, parent, false)
            else -> throw NullPointerException("ReplyMessageAdapter ViewHolder Layout Cant Be Null")
        }
        return ReplyMessageViewHolder(view)
    }


    /**
     * Only position 0 is the header; every other position is a reply.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_HEADER
        else -> VIEW_TYPE_MESSAGE
    }

}
