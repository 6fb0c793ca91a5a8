/*
 * Backs a RecyclerView of chat messages. Each message picks an item layout from its subType, its
 * file kind and whether the current user sent it. onBindViewHolder then fills that layout with a
 * time header, avatar, content views built from split HTML, send and read state, reactions and a
 * comment count. The adapter owns a mutable message list with subType 9 dropped, and its mutating
 * methods edit that list and issue the matching notify calls. Clicks, long clicks and emoji taps
 * reach the host through the listener interfaces, and the message is looked up by the holder's
 * layoutPosition when the event fires.
 */
package com.hp.okr.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.util.Linkify
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDao
import com.hp.common.dao.insertOrUpdate
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.EmoticonData
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.setMargin
import com.hp.common.util2.DurationExtractor
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.Throttle
import com.hp.common.util2.TimeFormatter2
import com.hp.common.widget.LineWrapLayout
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.loadImage
import com.hp.core.util.show
import com.hp.core.cameralibrary.util.ScreenUtils
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.Locale

/**
 * fragment supplies the lifecycleScope used for video duration lookups. The incoming msgs is
 * filtered into a new mutable list, so later changes to the caller's list do not reach the
 * adapter.
 */
class ChatAdapter(private val fragment: Fragment, msgs: List<ChatMessage>) :
    RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000). updateMessageTime shows a date header
     * only when the gap to the previous item is larger than this.
     */
    private val maxTimeInterval = 5 * 60 * 1000
    /**
     * Caches formatted video durations by fileUrl, so a null URL is a valid key. An entry is
     * written only after an extraction finishes, and every holder reads from the same cache.
     */
    private val durations = HashMap<String?, String>()
    private var itemCheckMessage: OnItemCheckMessage? = null
    private var mContext: Context? = null
    /**
     * lazy reads the session user once, on first access. The adapter keeps that reference
     * afterwards.
     */
    private val userInfo: UserInfo? by lazy { UserSession.getInstance().userInfo }
    /**
     * Messages with subType 9 are removed here and again in put, because getItemViewType has no
     * branch for 9 and would throw on one.
     */
    private var msgs: MutableList<ChatMessage> = msgs.filter { it.subType != 9 }.toMutableList()
        set(value) {
            field = value
        }
    private val selectedItems: ArrayList<ChatMessage> = ArrayList()

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    private var itemLongClickListener: OnItemLongClickListener? = null

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    fun setOnItemCheckMessage(listener: OnItemCheckMessage) {
        itemCheckMessage = listener
    }

    /**
     * viewType is a layout resource id, because getItemViewType returns layout ids, so it is
     * inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = ChatViewHolder(view)
        // The two reply layouts. Only these add clReplyLayout to the clickable views.
        val hide = intArrayOf(R.layout.chat_message_receive_reply, R.layout.chat_message_send_reply)
        // getView returns null for ids a layout lacks, so the list holds nullable views and
        // bindListener skips the nulls.
        val listeners = mutableListOf<View?>(
            holder.getView(R.id.rlContent),
            holder.getView(R.id.head_image),
            holder.getView(R.id.msg_emotion_layout),
            holder.getView(R.id.ll_comment)
        )
        listeners.apply {
            // layouts of the messages sent by the current user
            val layouts = intArrayOf(
                R.layout.chat_message_send_text,
                R.layout.chat_message_send_file,
                R.layout.chat_message_send_card,
                R.layout.chat_message_send_video,
                R.layout.chat_message_send_reply,
                R.layout.chat_message_send_map
            )
            // Sent layouts get the read tip and failure icon as click targets. Every other layout
            // gets the group name and the known label instead.
            if (layouts.contains(viewType)) {
                add(holder.getView(R.id.tvChatReadTip))
                add(holder.getView(R.id.message_state_failed))
            } else {
                add(holder.getView(R.id.tv_group_message_name))
                add(holder.getView(R.id.tv_known))
            }
            if (hide.contains(viewType)) add(holder.getView(R.id.clReplyLayout))
            // Only the two video layouts carry the play button, so it is added just for them.
            if (intArrayOf(
                    R.layout.chat_message_send_video,
                    R.layout.chat_message_receive_video
                ).contains(viewType)
            ) {
                add(holder.getView(R.id.ivPlayVideo))
            }
        }

        // Listeners are attached once per holder, not on every bind. They resolve the message from
        // layoutPosition when an event fires.
        bindListener(holder, listeners)
        return holder
    }

    override fun getItemCount(): Int {
        return msgs.size
    }

    /**
     * Sets isMine on the message as a side effect, and the layout choice depends on it. For
     * example, subType 2 with a picture from the current user gives chat_message_send_text, so
     * pictures share the text layout and the text layouts must handle both.
     */
    override fun getItemViewType(position: Int): Int {
        val item = msgs[position]
        item.isMine =
            item.fromAccount == userInfo?.account
        return when (item.subType) {
            0, 5 -> R.layout.chat_message_tips
            2 -> {
                when {
                    item.defineIsPicture() -> if (item.isMine) R.layout.chat_message_send_text
                    else R.layout.chat_message_receive_text
                    item.defineIsVideo() -> if (item.isMine) R.layout.chat_message_send_video
                    else R.layout.chat_message_receive_video
                    item.isMine -> R.layout.chat_message_send_file
                    else -> R.layout.chat_message_receive_file
                }
            }

            1 -> {
                if (item.isMine) R.layout.chat_message_send_text
                else R.layout.chat_message_receive_text
            }

            8 -> {
                if (item.isMine) R.layout.chat_message_send_card
                else R.layout.chat_message_receive_card
            }

            6 -> {
                // spareType "8" is compared as a string. Any other value, including null, falls to
                // the text layouts.
                if (item.spareType == "8") {
                    if (item.isMine) R.layout.chat_message_send_card
                    else R.layout.chat_message_receive_card
                } else {
                    if (item.isMine) {
                        R.layout.chat_message_send_text
                    } else {
                        R.layout.chat_message_receive_text
                    }
                }
            }

            10 -> {
                if (item.isMine) {
                    R.layout.chat_message_send_map
                } else R.layout.chat_message_receive_map
            }

            11 -> {
                if (item.isMine) {
                    R.layout.chat_message_send_reply
                } else R.layout.chat_message_receive_reply
            }

            else -> {
                // Any subType without a branch above stops the list from rendering, so new message
                // kinds need a layout mapping here first.
                throw RuntimeException("ChatAdapter 未处理聊天消息类型：${item.subType}  -> $item")
            }
        }
    }

    /**
     * Binds one message: the time header first, then either a tip (subType 0 or 5) or a full
     * bubble. Per-subType content is followed by reactions and the comment count in bindView.
     */
    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val current = msgs[position]
        // Writes the normalized text back into the model, so later binds and lookups see the
        // normalized message.
        current.message = HtmlUtil.instance.normalizeText(current.message ?: "")
        // Covers a message whose isMine was not set by getItemViewType. It also copies the session
        // profile onto the message.
        if (!current.isMine && current.fromAccount == userInfo?.account) {
            current.isMine = true
            current.profile = userInfo?.profile
        }

        // tip messages only show their text and the time
        var handle = false

        when (current.subType) {
            0 -> {
                holder.setText(
                    R.id.message_content,
                    HtmlUtil.instance.replaceImages(current.message ?: "", false)
                )
                handle = true
            }

            5 -> {

                // When the sender's id equals the current user's id, the remind tip names the
                // sender with the "me" string. Otherwise it uses the message's from field.
                holder.setText(
                    R.id.message_content,
                    HtmlUtil.instance.replaceImages(
                        String.format(
                            current.getStringRes(R.string.chat_group_remind_tips),
                            if (userInfo != null && current.fromId == userInfo!!.id) {
                                current.getStringRes(R.string.me)
                            } else {
                                current.from
                            }
                        ),
                        false
                    )
                )
                handle = true
            }

            else -> {}
        }

        // Runs for tips as well, since every layout has date_tv.
        updateMessageTime(current, holder)
        if (handle) return
        val image = holder.getView<TextImageView>(R.id.head_image)
        // The current user's own avatar comes from the session, not from the message.
        val avatar = if (current.isMine) userInfo?.profile else current.profile
        image.loadUserInfoText(avatar, current.from)
        holder.getView<TextView>(R.id.user_name).text = current.from
        if (current.isMine) {
            holder.getView<View>(R.id.user_name).hide()
        }

        showResponse(current, holder)

        when (current.subType) {
            // subType 8 is the card layout. quote_time is hidden first and shown again only when
            // quoteMsg has a non-null name, so a recycled holder does not keep an old value.
            8 -> {
                val title = holder.getView<TextView>(R.id.quote_title)
                title.setEmotionText(current.quoteMsg?.title)
                holder.getView<View>(R.id.quote_time).hide()
                current.quoteMsg?.apply {
                    name?.apply {
                        holder.getView<View>(R.id.quote_time).show()
                        holder.getView<TextView>(R.id.quote_time).setEmotionText(HtmlUtil.instance.stripTags(this))
                    }
                }
                // Holders are reused, so previously added content views are removed before new
                // ones are added.
                holder.getView<LinearLayoutCompat>(R.id.quote_content_ll).removeAllViews()
                // The quoted value is converted from HTML in place on the model. A later bind runs
                // the conversion again on the already converted text.
                if (current.quoteMsg?.`val`.isNullOrEmpty().not()) {
                    current.quoteMsg?.apply {
                        `val` =
                            HtmlUtil.instance.htmlToText(HtmlUtil.instance.stripTags(current.quoteMsg?.`val` ?: ""))
                    }
                    addMapView(
                        holder.itemView.context,
                        holder.getView(R.id.quote_content_ll),
                        holder.layoutPosition,
                        current.quoteMsg?.`val` ?: "",
                        current
                    )
                }
                checkIsUnderline(current, holder)
                updateMessageState(current, holder)
            }

            // subType 6 renders text content. The image view is hidden because this layout may
            // also be used for pictures.
            6 -> {
                holder.getView<View>(R.id.ivChatImageLayout).hide()
                holder.getView<View>(R.id.message_LL).show()
                holder.getView<LinearLayoutCompat>(R.id.message_LL).removeAllViews()
                val assistantContainerView = if (current.subType == 8) {
                    holder.getView<LinearLayoutCompat>(R.id.rlContent)
                } else {
                    holder.getView<LinearLayoutCompat>(R.id.message_LL)
                }
                // Only the current user's own messages show the handled and total counts. For
                // example, with spareContent "a,b,c" and both counts -1, the label gets 0 and 3.
                // With totalCount 5 it still gets 3, since each branch yields the staff id count.
                if (current.subType != 8 && current.isMine) {
                    val spareContent = current.spareContent
                    // A null or empty spareContent gives no staff ids. A
                    // non-empty value is split on commas into staff ids.
                    val staffIds = if (!spareContent.isNullOrEmpty()) {
                        current.spareContent?.split(",")
                    } else {
                        arrayListOf<String>()
                    }
                    holder.getView<View?>(R.id.assistant_line)?.visibility = View.VISIBLE
                    holder.getView<AppCompatTextView?>(R.id.know_or_unKnown)?.apply {
                        visibility = View.VISIBLE
                        text = String.format(
                            holder.itemView.context.getString(R.string.know_and_unknow_number),
                            if (current.handleCount == -1) {
                                0
                            } else current.handleCount,
                            if (current.totalCount == -1) {
                                staffIds?.size
                            } else if (staffIds!!.size == current.totalCount) {
                                current.totalCount
                            } else staffIds.size
                        )
                    }?.let {
                        // Uses the holder's current position.
                        it.setOnClickListener { view ->
                            itemClickListener?.onItemClick(view, holder.layoutPosition, current, holder)
                        }
                    }
                } else {
                    holder.getView<View?>(R.id.assistant_line)?.visibility = View.GONE
                    holder.getView<AppCompatTextView?>(R.id.know_or_unKnown)?.visibility = View.GONE
                }
                // Content is split into pictures and text views inside the chosen container.
                addMapView(
                    holder.itemView.context,
                    assistantContainerView,
                    holder.layoutPosition,
                    current.message ?: "",
                    current
                )
                checkIsUnderline(current, holder)
                updateMessageState(current, holder)
            }

            // subType 10 shows message text, address and a map image. An empty or null mapUrl
            // gives the bundled default image; otherwise Glide loads and disk-caches it.
            10 -> {
                holder.getView<TextView>(R.id.chat_text).text = current.message
                holder.getView<TextView>(R.id.address_text).text = current.address
                val imageMap = holder.getView<ImageView>(R.id.map_image)
                if (current.mapUrl.isNullOrEmpty()) {
                    imageMap.setImageResource(R.drawable.map_default)
                } else {
                    Glide.with(holder.itemView.context)
                        .load(current.mapUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageMap)
                }
                updateMessageState(current, holder)
            }

            // subType 2 covers pictures, videos and other files. Pictures and videos reuse layouts
            // that also hold text content, so message_LL is hidden and cleared before the image is
            // shown.
            2 -> {
                if (current.defineIsPicture()) {
                    if (current.isMine) {
                        holder.getView<View?>(R.id.assistant_line)?.visibility = View.GONE
                        holder.getView<AppCompatTextView?>(R.id.know_or_unKnown)?.visibility =
                            View.GONE
                    }
                }
                holder.getView<LinearLayoutCompat?>(R.id.message_LL)?.hide()
                holder.getView<ViewGroup?>(R.id.message_LL)?.removeAllViews()
                if (current.defineIsPicture()) {
                    val imageView = holder.getView<ImageView>(R.id.ivChatImageLayout)
                    imageView.show()
                    imageView.loadImage(current.fileUrl ?: "")
                    updateMessageState(current, holder)
                } else if (current.defineIsVideo()) {
                    val imageView = holder.getView<ImageView>(R.id.ivChatImageLayout)
                    imageView.show()
                    val chatTime = holder.getView<TextView>(R.id.chat_time)
                    // The tag records which URL this holder shows. When the coroutine finishes, it
                    // writes the duration only if the tag still matches. For example, if a holder
                    // bound to URL A is rebound to URL B first, A's result goes into the cache but
                    // not onto B's label.
                    chatTime.tag = current.fileUrl
                    chatTime.text = durations[current.fileUrl] ?: ""
                    // Extraction runs on the IO dispatcher inside the fragment's lifecycleScope,
                    // so it is cancelled with the fragment's lifecycle. The cache write and the
                    // label update happen back on the main dispatcher. A null result is shown as
                    // 00:00.
                    if (!durations.containsKey(current.fileUrl)) fragment.lifecycleScope.launch {
                        val durationMs: String = withContext(Dispatchers.IO) {
                            val durationSeconds = DurationExtractor.extractDuration(
                                current.fileUrl
                            )
                            if (durationSeconds != null) {
                                TimeFormatter2.formatClock(durationSeconds.toLong()) ?: "00:00"
                            } else "00:00"
                        }
                        durations[current.fileUrl] = durationMs
                        if (chatTime.tag == current.fileUrl) chatTime.text = durationMs
                    }
                    // A null fileUrl shows the launcher icon as the thumbnail.
                    if (current.fileUrl != null) imageView.loadImage(current.fileUrl!!)
                    else {
                        imageView.setImageResource(R.drawable.ic_launcher)
                    }
                    updateVideoState(current, holder)
                } else {
                    // The extension is uppercased and then lowercased before lookup, so
                    // getImageResource always receives it in lowercase.
                    val fileType = current.fileName.extractAfterLastDot().toUpperCase(Locale.getDefault())
                    holder.setText(R.id.chat_url_tv, current.fileName)
                    holder.setImageResource(R.id.file_icon, getImageResource(fileType.toLowerCase(Locale.getDefault())))
                    updateMessageState(current, holder)
                }
            }

            // subType 1 is plain text and may share its layout with pictures, so the image view is
            // hidden and the text container is cleared and shown.
            1 -> {
                if (current.isMine) {
                    holder.getView<View?>(R.id.assistant_line)?.visibility = View.GONE
                    holder.getView<AppCompatTextView?>(R.id.know_or_unKnown)?.visibility = View.GONE
                }
                holder.getView<View>(R.id.ivChatImageLayout).hide()
                holder.getView<View>(R.id.message_LL).show()
                holder.getView<LinearLayoutCompat>(R.id.message_LL).removeAllViews()
                // Text and inline images are added in the order they appear in the message. root
                // is passed so that long presses report the whole bubble.
                addMapViewTextPic(
                    holder.itemView.context,
                    holder.getView(R.id.message_LL),
                    holder.getView(R.id.rlContent),
                    holder.layoutPosition,
                    current,
                    current.message ?: ""
                )
                checkIsUnderline(current, holder)
                updateMessageState(current, holder)
            }

            11 -> {
                holder.getView<TextView>(R.id.reply_user).text = current.replyMessageModel?.replyMessageFromUser
                // Sizes the reply author field to the longer of the quoted text and the author
                // name, capped at 15 ems; a null side counts as 3. For example, lengths 40 and 4
                // give 15, and 2 and 5 give 5.
                holder.getView<TextView>(R.id.reply_user).setEms(
                    Math.min(
                        Math.max(
                            current.replyMessageModel?.replyMessage?.length ?: 3,
                            current.replyMessageModel?.replyMessageFromUser?.length ?: 3
                        ),
                        15
                    )
                )
                holder.getView<TextView>(R.id.reply_content).setEmotionText(current.replyMessageModel?.replyMessage)
                holder.getView<View>(R.id.message_LL).show()
                holder.getView<LinearLayoutCompat>(R.id.message_LL).removeAllViews()
                addMapViewTextPic(
                    holder.itemView.context,
                    holder.getView(R.id.message_LL),
                    holder.getView(R.id.rlContent),
                    holder.layoutPosition,
                    current,
                    current.message ?: ""
                )
                // On reply layouts, tapping the read tip is forwarded to the item click listener
                // together with the holder's current position.
                holder.getView<TextView?>(R.id.tvChatReadTip)?.setOnClickListener { view ->
                    itemClickListener?.onItemClick(view, holder.layoutPosition, current, holder)
                }
                updateMessageState(current, holder)
            }

            else -> {}
        }
        // msgs[position] is the same message as current, so reactions and comments bind to the
        // message shown above.
        bindView(msgs[position], holder)
    }

    /**
     * One Throttle(300) is shared by all of a holder's click targets, so a tap on one view can
     * suppress a tap on another. The touch listener records the last down or move coordinates for
     * the long-click callback. It returns false, so the click and long-click handlers still
     * receive the events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindListener(holder: ChatViewHolder, listeners: List<View?>) {
        val throttle = Throttle(300)
        for (each in listeners) {
            var rawX = 0
            var rawY = 0
            each?.setOnClickListener { view ->
                if (throttle.isThrottled()) return@setOnClickListener
                // While a layout is pending, layoutPosition can be negative, and such clicks are
                // dropped before they index msgs.
                if (holder.layoutPosition >= 0) {
                    itemClickListener?.onItemClick(view, holder.layoutPosition, msgs[holder.layoutPosition], holder)
                }
            }
            each?.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    rawX = event.rawX.toInt()
                    rawY = event.rawY.toInt()
                }
                false
            }
            each?.setOnLongClickListener { view ->
                itemLongClickListener?.onItemLongClick(
                    holder.getView(R.id.rlContent),
                    view,
                    rawX,
                    rawY,
                    holder.layoutPosition,
                    msgs[holder.layoutPosition]
                )
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    /**
     * Merges a batch by time. For example, with old times [1,2,3] and new messages at [3,4], the
     * old item at 3 is removed and both new items are appended, giving [1,2,3,4]. Only type 2
     * messages are taken from the batch, and subType 9 is dropped.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun put(list: List<ChatMessage>) {
        val oldList = msgs
        val oldTimes = oldList.map { it.time }
        val new = (list.filter { it.type == 2 }.filter { it.subType != 9 })
        val newList = new.map { it.time }
            val sharedTimes = (oldTimes.intersect(newList))
            val replacedMessages = oldList.filter { oldTimes.intersect(newList).contains(it.time) }
        for (removed in replacedMessages) {
            // Searches by identity, so only the exact replaced object is removed, even when other
            // messages compare equal to it.
            val index = msgs.indexOfFirst { it === removed }
            if (index >= 0) {
                msgs.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        val allTimes = oldTimes.union(newList)
        // Each new time is part of the union, so every filtered new message is kept.
        val awaiterList =new.filter { allTimes.contains(it.time) }
        val insertStart = msgs.size
        msgs.addAll(awaiterList)
        // An empty list triggers a full refresh. Otherwise only the appended range, which may be
        // zero items, is announced.
        if (msgs.size == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(insertStart, msgs.size - insertStart)
        }
    }
    /**
     * Returns the live list, not a copy. Edits made through it are not announced to the
     * RecyclerView.
     */
    val data: MutableList<ChatMessage>
        get() = msgs

    /**
     * A message matches on text, sender and time together. The first match wins, and -1 means none
     * was found.
     */
    fun findMsgIndex(msg: ChatMessage): Int {
        var index = -1
        for ((i, m) in msgs.withIndex()) {
            if (m.message == msg.message
                && m.from == msg.from
                && m.time == msg.time
            ) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Only type 2 messages are handled; other types are ignored. The lock covers the list edit,
     * but the notify calls still need the main thread, as RecyclerView requires.
     */
    fun insertOrUpdate(msg: ChatMessage) {
        when (msg.type) {
            2 -> {
                synchronized(this) {
                    val index = msgs.indexOfFirst {
                        it.message == msg.message
                                && it.from == msg.from
                                && it.time == msg.time
                    }
                    if (index == -1) {
                        // New messages go to index 0, while put appends to the end, so index 0
                        // holds the most recent message added here.
                        msgs.add(0, msg)
                        notifyItemInserted(0)
                    } else {
                        // When the stored copy is not yet sent and the incoming one reports sendOk
                        // 1, the stored fileUrl is carried over to the incoming copy.
                        if (msgs[index].sendOk != 1) {
                            if (msg.sendOk == 1) {
                                msg.fileUrl = msgs[index].fileUrl
                            }
                        }
                        msg.user = userInfo?.account
                        // The incoming object replaces the stored one, so later identity searches
                        // in put find the new instance.
                        msgs[index] = msg
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        this.msgs.clear()
        notifyDataSetChanged()
    }

    fun remove(msg: ChatMessage) {
        // indexOf and remove both use equals and act on the first equal element, so the notified
        // index is the one removed.
        val index = msgs.indexOf(msg)
        if (index >= 0 && msgs.size > index && msgs.remove(msg)) {
            notifyItemRemoved(index)
        }
    }


    fun removeAt(index: Int) {
        // An out-of-range index is ignored instead of throwing.
        if (index >= 0 && msgs.size > index) {
            this.msgs.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Builds one text content view. position is captured at bind time and passed to long-click
     * handlers unchanged.
     */
    private fun createTextViews(
        container: View,
        text: String,
        position: Int,
        current: ChatMessage
    ): AppCompatTextView {
        var rawX = 0
        var rawY = 0
        val messageView =
            object : AppCompatTextView(container.context) {
            private var startTime: Long = 0
                override fun onTouchEvent(event: MotionEvent?): Boolean {
                    when {
                        // The down time and raw coordinates are recorded so that ACTION_UP can
                        // measure the press and the long-click listener can report where it
                        // happened.
                        event?.action == MotionEvent.ACTION_DOWN -> {
                            startTime = System.currentTimeMillis()
                            rawX = event.rawX.toInt()
                            rawY = event.rawY.toInt()
                        }

                        event?.action == MotionEvent.ACTION_UP -> {
                            // a long press must not also count as a click
                            val clickDuration: Long = System.currentTimeMillis() - startTime
                            // A press longer than 500 ms returns before super sees ACTION_UP, so
                            // it does not open a link or fire a click.
                            if (clickDuration > 500) return true
                        }

                        else -> {

                        }
                    }
                    return super.onTouchEvent(event)
                }
            }
        messageView.setOnLongClickListener {
            // Both container arguments are the same view, so the host sees the bubble container
            // rather than this text view.
            itemLongClickListener?.onItemLongClick(container, container, rawX, rawY, position, current)
            true
        }
        messageView.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.START
            maxWidth = (container.resources.getDimension(R.dimen.chat_send_message_max_width).toInt())
            // Web URLs in the text become tappable links.
            setAutoLinkMask(Linkify.WEB_URLS)
            setTextColor(
                ContextCompat.getColor(
                    container.context,
                    when {
                        // The current user's own messages use black text, except card subType 8.
                        // Every other case uses the auxiliary color.
                        current.isMine && current.subType != 8 -> R.color.black
                        else -> R.color.auxiliary
                    }
                )
            )
            textSize = 15f
            setEmotionText(text)
        }
        return messageView
    }

    private fun createImageViews(
        context: Context,
        bitmap: Bitmap?
    ): AppCompatImageView {
        val imageView = AppCompatImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Width and height are both capped at 1.4 times the screen width. adjustViewBounds keeps
        // the aspect ratio inside those caps.
        imageView.maxWidth = (ScreenUtils.getScreenWidth(context) * 1.4).toInt()
        imageView.maxHeight = (ScreenUtils.getScreenWidth(context) * 1.4).toInt()
        imageView.adjustViewBounds = true
        imageView.layoutParams = layoutParams
        bitmap?.apply {
            imageView.setImageBitmap(this)
        } ?: run {
            imageView.setImageResource(R.drawable.ic_launcher)
        }
        return imageView
    }

    /**
     * The list runs from newest at index 0 toward older items, so each item is compared with the
     * item before it. Position 0 is compared with the current clock. For example, a message sent
     * 10 minutes ago at position 0 gives 600000 > 300000, so the date is shown.
     */
    private fun updateMessageTime(current: ChatMessage, holder: ChatViewHolder) {
        val preTime = when {
            holder.layoutPosition == 0 -> Date().time
            else -> msgs[holder.layoutPosition - 1].time ?: 0L
        }
        // Falls back to serverTime and then to 0. A time of 0 never shows the header.
        val currentTime = current.time ?: current.serverTime ?: 0L

        val textView = holder.getView<TextView>(R.id.date_tv)
        textView.text = TimeFormatter2.formatRelative(currentTime, textView.context)
        if ((preTime - currentTime) > maxTimeInterval && currentTime > 0) {
            textView.show()
        } else {
            textView.hide()
        }
    }

    /**
     * Received videos only show the play button. For the current user's own videos, all four
     * indicators are hidden first, then sendOk -1 shows the failure icon, 0 the progress bar, and
     * 1 the play button and read tip. Any other value leaves all four hidden.
     */
    private fun updateVideoState(current: ChatMessage, holder: ChatViewHolder) {

        val sending = holder.getView<ProgressBar>(R.id.video_progress)
        val success = holder.getView<ImageView>(R.id.ivPlayVideo)
        val failed = holder.getView<ImageView>(R.id.message_state_failed)
        val already = holder.getView<TextView>(R.id.tvChatReadTip)
        if (!current.isMine) {
            success.show()
        } else {
            hide(sending, success, failed, already)
            when (current.sendOk) {
                -1 -> { //发送失败
                    failed.show()
                }

                0 -> { //正在发送
                    sending.show()
                }

                1 -> { //发送成功
                    success.show()
                    already.show()
                    // With no unread users left, the tip is green and says everyone has read it.
                    // Otherwise it is orange: roomType 3 gets a fixed not-viewed text, and other
                    // rooms get the unread count.
                    already.text = if (current.unreadUserList.isNullOrEmpty()) {
                        already.setTextColor(already.context.getColorRes(R.color.c27ae60))
                        already.getStringRes(R.string.group_already_all)
                    } else {
                        already.setTextColor(already.context.getColorRes(R.color.cff902b))
                        if (current.roomType == 3) {
                            already.getStringRes(R.string.group_details_state_not_viewed)
                        } else {
                            String.format(
                                already.getStringRes(R.string.group_details_state_unread),
                                current.unreadUserList?.size
                            )
                        }

                    }

                }
            }
        }
    }

    /**
     * Applies only to the current user's own messages. Indicators are reset and then chosen by
     * sendOk, in the same way as updateVideoState, so recycled holders never show two states.
     */
    private fun updateMessageState(current: ChatMessage, holder: ChatViewHolder) {
        if (current.isMine) {
            val sending = holder.getView<View>(R.id.tv_message_state_sending)
            val failed = holder.getView<View>(R.id.message_state_failed)
            val already = holder.getView<TextView>(R.id.tvChatReadTip)
            hide(
                failed, sending, already
            )
            when (current.sendOk) {
                -1 -> { //发送失败
                    failed.show()
                }

                0 -> { //正在发送
                    sending.show()
                }

                1 -> { //发送成功
                    already.show()
                    already.text = if (current.unreadUserList.isNullOrEmpty()) {
                        already.setTextColor(already.context.getColorRes(R.color.c27ae60))
                        already.getStringRes(R.string.group_already_all)
                    } else {
                        already.setTextColor(already.context.getColorRes(R.color.cff902b))
                        if (current.roomType == 3) {
                            already.getStringRes(R.string.group_details_state_not_viewed)
                        } else {
                            String.format(
                                already.getStringRes(R.string.group_details_state_unread),
                                current.unreadUserList?.size
                            )
                        }

                    }
                }
            }

            // Each bind of the current user's own message also writes it through the draft DAO. An
            // absent user gives an empty account, and a null time gives 0. When getInstance or
            // getDraftDao returns null, nothing is written.
            ChatDao.getInstance()?.getDraftDao()
                ?.insertOrUpdate(
                    ChatMessageEntity(
                        userInfo?.account ?: "",
                        current,
                        current.time ?: 0L
                    )
                )
        }
    }

    /**
     * splitContent groups the content under "pic" and "text" keys. Every pic entry is added before
     * every text entry, so the original order of mixed content is not kept. The container is shown
     * only once something is added.
     */
    private fun addMapView(
        context: Context,
        container: LinearLayoutCompat,
        position: Int,
        message: String,
        current: ChatMessage
    ) {
        val map = HtmlUtil.instance.splitContent(message)
        map["pic"]?.filterNotNull()?.forEach {
            // Only entries containing an img tag are decoded into bitmaps. Other pic entries are
            // shown as text.
            if (it.contains("<img")) {
                val bitmap = HtmlUtil.instance.decodeBitmap(it)
                container.show()
                container.addView(
                    createImageViews(
                        context,
                        bitmap
                    )
                )
            } else {
                container.show()
                container.addView(createTextViews(container, it, position, current))
            }
        }
        map["text"]?.filterNotNull()?.forEach {
            container.show()
            container.addView(createTextViews(container, it, position, current))
        }
    }

    /**
     * Unlike addMapView, this keeps the content order of the list. Entries with neither the
     * "text:" nor the "pic:" prefix are skipped, and text views report root on long press.
     */
    private fun addMapViewTextPic(
        context: Context,
        container: LinearLayoutCompat,
        root: View,
        position: Int,
        current: ChatMessage,
        message: String
    ) {
        val map = HtmlUtil.instance.splitContentToList(message)
        map.filterNotNull().forEach {
            when {
                it.startsWith("text:") -> {
                    container.show()
                    val text = it.replace("text:", "")
                    container.addView(createTextViews(root, text, position, current))
                }

                it.startsWith("pic:") -> {
                    container.show()
                    val pic = it.replace("pic:", "")
                    if (pic.contains("<img")) {
                        val bitmap = HtmlUtil.instance.decodeBitmap(pic)
                        container.addView(
                            createImageViews(
                                context,
                                bitmap
                            )
                        )
                    } else {
                        container.addView(createTextViews(root, pic, position, current))
                    }
                }

                else -> {}
            }

        }
    }

    /**
     * The underline marker is shown only when underlineId is set. It is hidden explicitly
     * otherwise, because holders are reused.
     */
    private fun checkIsUnderline(current: ChatMessage, holder: ChatViewHolder) {
        val line = holder.getView<View>(R.id.tv_un_de)
        if (current.underlineId == null) {
            line.hide()
        } else {
            line.show()
        }
    }

    /**
     * Binds reactions and the comment count. A new emotion adapter is created on every bind, and a
     * tapped reaction reports the first entry of its operateUserList.
     */
    private fun bindView(chatMessage: ChatMessage, holder: ChatViewHolder) {
        val emotions = chatMessage.msgEmotion2List()
        val emotionAdapter = ChatMsgEmotionAdapter(emotions)
        emotionAdapter.setOnItemClickListener(object : ChatMsgEmotionAdapter.AdapterOnclickListener {
            override fun onClick(itemData: EmoticonData?, position: Int) {
                val emotion = itemData?.operateUserList?.first()
                if (emotion != null) {
                    itemClickListener?.onItemEmojiClick(emotion, chatMessage)
                }
            }
        })
        val emotionRecyclerView = holder.getView<LineWrapLayout?>(R.id.msg_emotion_layout)
        if (emotionRecyclerView != null) {
            // The image margins change with the reaction row: 12 on each side when reactions show
            // under a picture or video, and 0 otherwise.
            if (emotions.isNullOrEmpty()) {
                emotionRecyclerView.hide()
                if (chatMessage.defineIsVideo() || chatMessage.defineIsPicture()) {
                    holder.getView<View>(R.id.ivChatImageLayout).setMargin(0, 0, 0, 0)
                }
            } else {
                emotionRecyclerView.show()
                if (chatMessage.defineIsVideo() || chatMessage.defineIsPicture()) {
                    holder.getView<View>(R.id.ivChatImageLayout).setMargin(12, 12, 12, 12)
                }
            }
            emotionRecyclerView.setAdapter(emotionAdapter)
        }

        // The comment row is hidden only when commentCount is exactly 0. In that case the bubble's
        // minimum width is reset.
        if (chatMessage.commentCount != null && chatMessage.commentCount == 0) {
            holder.getView<LinearLayoutCompat>(R.id.rlContent).minimumWidth = 0
            holder.getView<LinearLayout>(R.id.ll_comment).hide()
        } else {
            holder.getView<LinearLayout>(R.id.ll_comment).show()
            val commentCount = holder.getView<TextView>(R.id.comment_count_tv)
            commentCount.text =
                String.format(this.getStringRes(R.string.comment_count), chatMessage.commentCount)
            if (chatMessage.sendOk == 1 && chatMessage.isMine) {
                // keep the bubble wide enough for the read state and the comment count
                val stateTextWidth = holder.getView<TextView>(R.id.tvChatReadTip).apply {
                    // Both views are measured unconstrained to get their natural widths, even
                    // before layout has run.
                    measure(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
                    )
                }.measuredWidth
                val amountTextWidth = holder.getView<LinearLayout>(R.id.ll_comment).apply {
                    measure(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
                    )
                }.measuredWidth
                // Example: read tip 80 px plus comment row 60 px plus the cf5 dimension gives the
                // bubble's minimum width, so both fit side by side.
                val totalWidth =
                    stateTextWidth + amountTextWidth + holder.itemView.context.resources.getDimension(
                        R.dimen.cf5
                    )
                holder.getView<LinearLayoutCompat>(R.id.rlContent).minimumWidth = totalWidth.toInt()
            } else {
                holder.getView<LinearLayoutCompat>(R.id.rlContent).minimumWidth = 0
            }
        }
    }

    /**
     * Applies to received messages only. For subType 6 the remind label shows when the
     * comma-separated spareContent lists the current user id; a null spareContent hides it. know 1 gives a green,
     * non-clickable label, and any other value an orange, clickable one.
     */
    private fun showResponse(message: ChatMessage, holder: ChatViewHolder) {
        if (message.isMine) return
        if (message.subType == 6) {
            // Entries are trimmed before comparison, so "12, 34" matches user id 34.
            if (message.spareContent?.split(",")?.any { it.trim() == userInfo?.id.toString() } == true) {
                holder.getView<View>(R.id.remind_me_label).show()
            } else {
                holder.getView<View>(R.id.remind_me_label).hide()
            }
        } else {
            holder.getView<View>(R.id.remind_me_label).hide()
        }
        // A null know leaves the label's color and clickability as the previous bind set them.
        message.know?.apply {
            if (toInt() == 1) {
                holder.getView<TextView>(R.id.tv_known).apply {
                    setTextColor(context.getColorRes(R.color.c27ae60))
                    isClickable = false
                }
            } else {
                holder.getView<TextView>(R.id.tv_known).apply {
                    setTextColor(context.getColorRes(R.color.cff902b))
                    isClickable = true
                }
            }
        }
    }

    /**
     * Null and unmatched extensions both fall back to icon_doc.
     */
    private fun getImageResource(extension: String?): Int {
        return when (extension) {
            null -> R.drawable.icon_doc
            "doc", "docx" -> R.drawable.doc     //文档
            "ppt", "PPT", "PPTX", "pptx", "pps", "PPS", "PPSM", "PPSX", "ppsm", "ppsx" -> R.drawable.ppt //演示文稿
            "ipa" -> R.drawable.icon_ios  //ios iphone安装包
            "apk" -> R.drawable.and       //android安装包
            "mov", "rmvb", "flv", "avi", "3gp", "mpeg", "wmv", "mp4", "dvix", "dat", "rm", "qt", "asf", "mpg", "dv", "mkv", "swf",
            "mov", "rmvb", "smil"-> R.drawable.mp4    //视频
            "txt" -> R.drawable.txt       //文本
            "pdf" -> R.drawable.pdf       //pdf
            "zip", "rar" -> R.drawable.zip       //压缩文件
            "wma", "wav", "mid", "mp3" -> R.drawable.music     //音乐
            "xls", "xlsx", "excel" -> R.drawable.xls       //表格
            else -> R.drawable.icon_doc

        }
    }

    /**
     * Caches view lookups by id in a SparseArray, so each id is searched with findViewById at most
     * once per holder when found.
     */
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views: SparseArray<View> = SparseArray()

        /**
         * The cast is unchecked. Ids a layout may lack should be requested with a nullable type,
         * as in getView<View?>, and -1 is rejected outright.
         */
        fun <T : View?> getView(viewId: Int): T {
            if (viewId == -1) {
                throw RuntimeException("id is invalid")
            }
            var view: View? = views[viewId]
            if (null == view) {
                view = itemView.findViewById(viewId)
                views.put(viewId, view)
            }

            return view as T
        }

        /**
         * Each setter returns the holder, so calls can be chained.
         */
        fun setText(viewId: Int, text: SpannableString?): ChatViewHolder {
            val view = getView<TextView>(viewId)
            view.text = text
            return this
        }

        fun setText(viewId: Int, text: String?): ChatViewHolder {
            val view = getView<TextView>(viewId)
            view.text = text
            return this
        }

        fun setTextGravity(viewId: Int, gravity: Int): ChatViewHolder {
            val view = getView<TextView>(viewId)
            view.gravity = gravity
            return this
        }

        fun setImageResource(viewId: Int, resour: Int): ChatViewHolder {
            val view = getView<ImageView>(viewId)
            view.setImageResource(resour)
            return this
        }

        fun setBackgroundColor(resource: Int, color: Int): ChatViewHolder {
            getView<View>(resource).setBackgroundColor(color)
            return this
        }

        fun setVisibility(resource: Int, visibility: Int): ChatViewHolder {
            getView<View>(resource).visibility = visibility
            return this
        }
    }

    /**
     * Declared inside the adapter, so it can be called only in the adapter's scope. A value
     * starting with http in any case is loaded as an image. Any other value shows its last two
     * characters over a plain color, for example "abcd" gives "cd". A null image leaves the view
     * untouched.
     */
    fun TextImageView.loadHeadImage(
        fragment: Fragment,
        image: String?,
        defaultColor: Int = R.color.cff902b
    ) {
        image?.apply {
            if (startsWith("http", true)) {
                this@loadHeadImage.loadImage(image)
            } else {
                val color = this@loadHeadImage.context.getColorRes(defaultColor)
                val col = ColorDrawable(color)
                this@loadHeadImage.setLabel(image.takeLast(2))
                this@loadHeadImage.loadImage(col)
            }
        }
    }

    /**
     * onItemClick gets the tapped view, the holder's current position, the message and the holder.
     * onItemEmojiClick gets the first user entry of a tapped reaction.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, data: ChatMessage, holder: ChatViewHolder)
        fun onItemEmojiClick(it: ChatMessageEmojiAppraise, chatMessage: ChatMessage)
    }

    interface OnItemLongClickListener {
        /**
         * The adapter ignores the returned Boolean, since its own long-click handlers always
         * consume the event.
         */
        fun onItemLongClick(container: View, view: View, rawX: Int, rawY: Int, position: Int, data: ChatMessage): Boolean
    }

    interface OnItemCheckMessage {
        fun showMessage(
            rootView: LinearLayoutCompat,
            unReadView: LinearLayoutCompat,
            data: ChatMessage
        )
    }
}
