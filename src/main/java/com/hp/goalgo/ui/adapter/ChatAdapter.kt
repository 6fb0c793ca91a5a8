/*
 * Renders a list of chat messages in a RecyclerView, choosing a left- or right-aligned layout for
 * each message from its subType and from whether the sender's account matches the signed-in user.
 * getItemViewType returns a layout resource id, which onCreateViewHolder inflates directly and
 * wires with throttled click and long-click handlers. onBindViewHolder then fills in the time,
 * avatar, status and type-specific content, splitting HTML-like text into generated text and image
 * views. The messages list is shared by binding and by the mutators insertOrUpdate, put, remove
 * and removeAt, and each mutator pairs its change with the matching notify call. Clicks and long
 * presses are sent out through the two listener interfaces.
 */
package com.hp.goalgo.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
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
import com.hp.core.util.ViewUtils
import com.hp.core.util.getColorRes
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.ext.applyEmotionText
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * The fragment supplies the lifecycle scope for video duration lookups and the application used
 * for image size limits. msgs is filtered into a new list, so later changes to the caller's list
 * are not seen here.
 */
class ChatAdapter(
    private val fragment: Fragment,
    msgs: List<ChatMessage>
) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    /**
     * Backing list for every position-based call; insertOrUpdate places new messages at index 0.
     */
    private var messages: MutableList<ChatMessage> = ArrayList()
// ✅ 延迟线程安全
    private val userInfo: UserInfo? by lazy { UserSession.getInstance().userInfo2 }

    /**
     * 5 × 60 × 1000 = 300000 ms. bindTime shows a time header only when the gap to the previous
     * item exceeds this.
     */
    private val messageGapMillis = 5 * 60 * 1000

    /**
     * Formatted video durations keyed by file URL, with a null URL as a possible key. A lookup
     * that finds no duration is stored as an empty string, so a finished lookup is not repeated
     * for that URL.
     */
    private val durationCache = HashMap<String?, String>()

    init {
        messages.clear()
        // Items with subType 9 are dropped here and in put, so getItemViewType, which has no case
        // for 9, does not receive them from these paths.
        messages = msgs.filterNot { it.subType == 9 }.toMutableList()
    }

    /**
     * Returns the live backing list, not a copy. Changing it from outside skips the notify calls
     * that the mutators below make.
     */
    fun getData(): List<ChatMessage> {
        return messages
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * The result is a layout resource id that is later passed straight to inflate. This method
     * also sets isMine by comparing fromAccount with the session account, and RecyclerView calls
     * it before binding. Example: subType 2 holding a video from the session account yields
     * item_chat_right_video_normal.
     */
    override fun getItemViewType(position: Int): Int {
        var view = R.layout.item_chat_left_text_normal
        val chatMessage = messages[position]
        chatMessage.isMine = chatMessage.fromAccount == userInfo?.account

        when (chatMessage.subType) {
            // Recall and plain text share the left text layout whatever the sender, and their bind
            // path only fills tv_chat_child and the time view.
            5,                   //5 撤回消息
            0 -> {               //0 文本消息
                view = R.layout.item_chat_left_text_normal
            }
            // 图片、视频或文件消息
            2 -> {
                // Within subType 2, picture is tested before video; anything that is neither gets
                // the generic file layout.
                view = if (chatMessage.defineIsPicture()) {                          // 图片消息
                    if (chatMessage.isMine) {
                        R.layout.item_chat_right_image_normal
                    } else {
                        R.layout.item_chat_left_image_normal
                    }
                } else if (chatMessage.defineIsVideo()) {                   // 视频消息
                    if (chatMessage.isMine) {
                        R.layout.item_chat_right_video_normal
                    } else {
                        R.layout.item_chat_left_video_normal
                    }
                } else {
                    if (chatMessage.isMine) {
                        R.layout.item_chat_right_normal
                    } else {
                        R.layout.item_chat_left_normal
                    }
                }
            }
            1 -> {
                view = if (chatMessage.isMine) {
                    R.layout.item_chat_right_image_normal
                } else {
                    R.layout.item_chat_left_image_normal
                }
            }
            // 引用消息
            8 -> {
                view = if (chatMessage.isMine) {
                    R.layout.item_chat_right_text_object
                } else {
                    R.layout.item_chat_left_text_object
                }
            }
            6 -> {
                // spareType is compared as a string. "8" selects the text-object layout; any other
                // value, null included, selects the image layout.
                if (chatMessage.spareType == "8") {
                    view = if (chatMessage.isMine) {
                        R.layout.item_chat_right_text_object
                    } else {
                        R.layout.item_chat_left_text_object
                    }
                } else {
                    view = if (chatMessage.isMine) {
                        R.layout.item_chat_right_image_normal
                    } else {
                        R.layout.item_chat_left_image_normal
                    }
                }
            }
            // 回复消息
            11 -> {
                view = if (chatMessage.isMine) {
                    R.layout.item_chat_right_quote_normal
                } else {
                    R.layout.item_chat_left_quote_normal
                }
            }
            // 位置消息
            10 -> {
                view = if (chatMessage.isMine) {
                    R.layout.item_chat_right_location_normal
                } else {
                    R.layout.item_chat_left_location_normal
                }
            }
            else -> {
                // Any subType not listed throws, so each message that reaches the list must carry
                // one of the handled codes.
                throw RuntimeException("ChatAdapter 未处理聊天消息类型：${chatMessage.subType}  -> $chatMessage")
            }
        }
        return view
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): ViewHolder {
        // i is the layout id returned by getItemViewType, so it is inflated as is.
        val view =
            LayoutInflater.from(parent.context).inflate(i, parent, false)
        val viewHolder = ViewHolder(view)
        // Only the video layouts also register iv_status_image as a click target.
        val images = intArrayOf(
            R.layout.item_chat_left_video_normal,
            R.layout.item_chat_right_video_normal
        )
        val texts = intArrayOf(
            R.layout.item_chat_left_quote_normal,
            R.layout.item_chat_right_quote_normal
        )
        // Views that receive the shared click, touch and long-click handlers. getView yields null
        // for an id the inflated layout lacks, and setupClickListeners skips null entries, so one
        // list serves every layout.
        val list: MutableList<View?> = ArrayList()
        list.add(viewHolder.getView(R.id.layout_child))
        list.add(viewHolder.getView(R.id.iv_avatar))
        list.add(viewHolder.getView(R.id.line_wrap_layout_emoticon))
        list.add(viewHolder.getView(R.id.layout_comment))
        // Right-side layouts register the status text and the error icon; left-side layouts
        // register the sender name and the know-status text instead.
        if (intArrayOf(
                R.layout.item_chat_right_image_normal,
                R.layout.item_chat_right_normal,
                R.layout.item_chat_right_text_object,
                R.layout.item_chat_right_video_normal,
                R.layout.item_chat_right_quote_normal,
                R.layout.item_chat_right_location_normal
            ).contains(
                i
            )
        ) {
            list.add(viewHolder.getView(R.id.tv_status_text))
            list.add(viewHolder.getView(R.id.iv_status_image_error))
        } else {
            list.add(viewHolder.getView(R.id.tv_from_name))
            list.add(viewHolder.getView(R.id.tv_know_status))
        }

        if (texts.contains(i)) {
            list.add(viewHolder.getView(R.id.layout_quote_line))
        }

        if (images.contains(i)) {
            list.add(viewHolder.getView(R.id.iv_status_image))
        }
        setupClickListeners(viewHolder, list)
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val chatMessage = messages[position]
        // 处理多端同步的消息：本人账号发出的消息按本人消息显示
        if(!chatMessage.isMine){
            if(chatMessage.fromAccount.equals(userInfo?.account)){
                chatMessage.isMine = true
                chatMessage.profile = userInfo?.profile
            }
        }
        // The normalized text is written back into the message model, so the same object is
        // normalized again on every later bind.
        chatMessage.message = HtmlUtil.normalizeText(chatMessage.message ?: "")

        // Set for text (0) and recall (5) messages. After bindTime those return early, skipping
        // the avatar, status, content and emoticon binding below.
        var isBlank = false
        when (chatMessage.subType) {
            0 -> {
                holder.setText2(
                    R.id.tv_chat_child, HtmlUtil.formatText(chatMessage.message ?: "", false)
                )
                isBlank = true
            }
            5 -> {
                // 消息撤回
                val text =
                    (if (chatMessage.fromId == userInfo?.id) "我" else chatMessage.from) + "撤回了一条消息"
                // The recall notice names "我" when fromId equals the session user's id, and
                // otherwise uses the message's from value.
                holder.setText2(
                    R.id.tv_chat_child, HtmlUtil.formatText(
                        text,
                        false
                    )
                )
                isBlank = true
            }
        }

        // Runs for every subType, including the two that return early.
        bindTime(chatMessage, holder)

        if (isBlank) return

        // 以下非空消息内容渲染
        val imageView = holder.getView<TextImageView>(R.id.iv_avatar)
        // Own messages take the avatar from the session profile, others from the message's
        // profile, with from passed alongside.
        loadUserInfoText(
            imageView,
            if (chatMessage.isMine) userInfo?.profile else chatMessage.profile,
            chatMessage.from
        )

        val tv_from = holder.getView<TextView>(R.id.tv_from_name_text)
        // The name is set for every message and then hidden for own messages.
        tv_from.setText(chatMessage.from)
        if (chatMessage.isMine) {
            ViewUtils.hide(holder.getView<View>(R.id.tv_from_name_text))
        }

        bindKnowStatus(chatMessage, holder)

        // For subType 1, and for own pictures under subType 2, the know-count row is hidden. In
        // this adapter only the subType 6 branch makes it visible again.
        when (chatMessage.subType) {
            1 ->
                if (chatMessage.isMine) {
                    holder.getView<View?>(R.id.layout_line)?.visibility = View.GONE
                    holder.getView<AppCompatTextView?>(R.id.tv_know_number)?.visibility =
                        View.GONE
                }
            2 ->                   //图片消息
                if (chatMessage.defineIsPicture() && chatMessage.isMine) {
                    holder.getView<View?>(R.id.layout_line)?.visibility = View.GONE
                    holder.getView<AppCompatTextView?>(R.id.tv_know_number)?.visibility =
                        View.GONE
                }
        }

        when (chatMessage.subType) {
            1 -> {
                ViewUtils.hide(holder.getView<View>(R.id.iv_attach_picture))
                ViewUtils.show(holder.getView<View>(R.id.layout_attachment))
                // Generated children are removed before rebuilding, because the holder may have
                // been bound to another message before.
                holder.getView<LinearLayoutCompat>(R.id.layout_attachment).removeAllViews()

                holder.itemView.context.also { context ->
                    addMapViewTextPic(
                        context,
                        holder.getView(R.id.layout_attachment),
                        holder.getView(R.id.layout_child),
                        holder.layoutPosition,
                        chatMessage,
                        chatMessage.message?: ""
                    )
                }

                bindUnderline(chatMessage, holder)

                bindReadStatus(chatMessage, holder)

            }
            2 -> {

                val layoutAttach = holder.getView<LinearLayoutCompat?>(R.id.layout_attachment)
                layoutAttach?.let { ViewUtils.hide(it) }
                layoutAttach?.removeAllViews()

                when {
                    chatMessage.defineIsPicture() -> {
                        val iv_attach_picture = holder.getView<ImageView>(R.id.iv_attach_picture)
                        ViewUtils.show(iv_attach_picture)
                        ViewUtils.loadImage(iv_attach_picture, chatMessage.fileUrl?: "")
                        bindReadStatus(chatMessage, holder)
                    }

                    chatMessage.defineIsVideo() -> {
                        val iv_attach_picture_xp = holder.getView<ImageView>(R.id.iv_attach_picture)
                        ViewUtils.show(iv_attach_picture_xp)

                        // The tag records which URL this TextView currently shows. When the
                        // coroutine finishes, the text is written only if the tag still matches,
                        // so a holder recycled for another video keeps that video's duration. The
                        // cache is written either way.
                        val tvDuration = holder.getView<TextView>(R.id.tv_duration)
                        tvDuration.tag = chatMessage.fileUrl
                        val cachedDuration = durationCache[chatMessage.fileUrl]
                        tvDuration.text = cachedDuration ?: ""
                        // Runs in the fragment's lifecycleScope, so it is cancelled with the
                        // fragment's lifecycle. Extraction runs on Dispatchers.IO, and the cache
                        // and view updates resume on the scope's main dispatcher.
                        if (cachedDuration == null) fragment.lifecycleScope.launch {
                            var duration = ""
                            withContext(Dispatchers.IO) {
                                // 在后台线程获取视频时长
                                val durationInSeconds =
                                    DurationExtractor.extractDuration(
                                        chatMessage.fileUrl
                                    )
                                // A null duration leaves the empty string, and that empty string
                                // is cached.
                                if (durationInSeconds != null) {
                                    duration = (TimeFormatter2.formatClock(
                                        durationInSeconds.toLong()
                                    )) ?: ""
                                }
                            }
                            // 回到主线程更新UI
                            durationCache[chatMessage.fileUrl] = duration
                            if (tvDuration.tag == chatMessage.fileUrl) tvDuration.text = duration
                        }
                        if (chatMessage.fileUrl != null) {
                            ViewUtils.loadImage(iv_attach_picture_xp, chatMessage.fileUrl!!)
                        } else {
                            iv_attach_picture_xp.setImageResource(R.mipmap.icon_normal_default)
                        }
                        bindSendStatus(chatMessage, holder)
                    }

                    else -> {
                        // The extracted extension is uppercased and then lowercased, so
                        // getImageResource receives lowercase text. A null result from
                        // extractAfterLastDot fails the !! assertion.
                        val nameStr = extractAfterLastDot(chatMessage.fileName)
                        val subStrCap = nameStr!!.uppercase(Locale.getDefault())
                        holder.setText2(R.id.tv_file_name, chatMessage.fileName).setImageResource2(
                            R.id.iv_file_picture,
                            getImageResource(
                                subStrCap.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        )
                        bindReadStatus(chatMessage, holder)
                    }
                }

            }

            10 -> {
                holder.getView<TextView>(R.id.tv_chat_map_location).text =
                    chatMessage.message
                holder.getView<TextView>(R.id.tv_chat_map_address).text =
                    chatMessage.address
                val ivMap = holder.getView<ImageView>(R.id.iv_chat_map)
                // A null or empty mapUrl falls back to a bundled map image. Otherwise Glide loads
                // it with DiskCacheStrategy.ALL, which caches both the source and the transformed
                // result on disk.
                if (chatMessage.mapUrl == null || chatMessage.mapUrl?.length == 0) {
                    ivMap.setImageResource(R.mipmap.icon_normal_map)
                } else {
                    Glide.with(holder.itemView.context)
                        .load(chatMessage.mapUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivMap)
                }
                bindReadStatus(chatMessage, holder)
            }

            6 -> {

                ViewUtils.hide(holder.getView<View>(R.id.iv_attach_picture))
                ViewUtils.show(holder.getView<View>(R.id.layout_attachment))
                holder.getView<LinearLayoutCompat>(R.id.layout_attachment).removeAllViews()

                val content: String? = chatMessage.message

                val subType = chatMessage.subType

                // Incoming messages have the count row hidden; only the own-message path shows it
                // and sets its click handler.
                if (subType == 8 || !chatMessage.isMine) {
                    holder.getView<View?>(R.id.layout_line)?.visibility = View.GONE
                    holder.getView<AppCompatTextView?>(R.id.tv_know_number)?.visibility =
                        View.GONE
                } else {
                    val spareContent = chatMessage.spareContent

                    // An empty spareContent is mapped to an empty list because splitting "" yields
                    // one empty entry. spareContent must not be null here. Example: "a,b,c" gives
                    // three entries.
                    val objList: List<*>? = if (spareContent!!.isNotEmpty()) {
                        spareContent.split(",")
                    } else {
                        ArrayList<Any?>()
                    }

                    holder.getView<View?>(R.id.layout_line)?.visibility = View.VISIBLE
                    val textView = holder.getView<AppCompatTextView?>(R.id.tv_know_number)
                    textView?.visibility = View.VISIBLE
                    if (textView != null) {
                        val handle =
                            holder.itemView.context.getString(R.string.know_and_unknow_number)
                        // The first value is handleCount, with -1 shown as 0. In every branch the
                        // second value works out to the number of spareContent entries: with
                        // totalCount -1 it is the list size, and otherwise it is totalCount only
                        // when that equals the list size. Example: handleCount -1, totalCount 5
                        // and spareContent "a,b,c" format 0 and 3.
                        textView.text = String.format(
                            handle,
                            if (chatMessage.handleCount == -1) 0 else chatMessage.handleCount,
                            if (chatMessage.totalCount == -1) objList?.size else if (objList!!.size == chatMessage.totalCount) chatMessage.totalCount else objList.size
                        )
                    }
                    // This click handler reads the holder's current position when clicked.
                    textView?.setOnClickListener { v: View ->
                        itemClickListener?.onItemClick(
                            v,
                            holder.layoutPosition,
                            chatMessage,
                            holder
                        )
                    }
                }

                holder.itemView.context.also { context ->
                    addMapView(
                        context,
                        holder.getView(
                            if (chatMessage.subType != 8) R.id.layout_attachment else R.id.layout_child
                        ),
                        holder.layoutPosition,
                        content?: "",
                        chatMessage
                    )
                }

                bindUnderline(chatMessage, holder)

                bindReadStatus(chatMessage, holder)
            }

            8 -> {
                holder.getView<TextView>(R.id.tv_quote_msg).applyEmotionText(
                    chatMessage.quoteMsg?.title
                )
                // The quote name is hidden first and shown only when a name is present, so a
                // recycled holder does not keep an earlier name.
                ViewUtils.hide(holder.getView<View>(R.id.tv_quote_name))
                chatMessage.quoteMsg?.name?.let { name ->
                    ViewUtils.show(holder.getView<View>(R.id.tv_quote_name))
                    holder.getView<TextView>(R.id.tv_quote_name).applyEmotionText(
                        HtmlUtil.stripTags(name)
                    )
                }
                // Quote children are cleared before rebuilding; nothing is added when val is null
                // or empty.
                holder.getView<LinearLayoutCompat>(R.id.layout_quote).removeAllViews()
                if (!chatMessage.quoteMsg?.`val`.isNullOrEmpty()) {

                    chatMessage.quoteMsg?.let {
                        // val is overwritten in the model with its tag-stripped string form, so
                        // each later bind strips the already stripped value again.
                        it.`val` = HtmlUtil.castToString(
                            HtmlUtil.stripTags(
                                chatMessage.quoteMsg?.`val` ?: ""
                            )
                        )
                    }

                    holder.itemView.context.also { context ->
                        addMapView(
                            context,
                            holder.getView(R.id.layout_quote),
                            holder.layoutPosition,
                            chatMessage.quoteMsg?.`val` ?: "",
                            chatMessage
                        )
                    }
                }

                bindUnderline(chatMessage, holder)

                bindReadStatus(chatMessage, holder)
            }

            11 -> {
                val reply = chatMessage.replyMessageModel
                holder.getView<TextView>(R.id.tv_reply_name).text = reply?.replyMessageFromUser
                // 按回复内容与回复人名称中较长者设置宽度，最多 15 个字符
                val messageLength = reply?.replyMessage?.length ?: 3
                val nameLength = reply?.replyMessageFromUser?.length ?: 3
                holder.getView<TextView>(R.id.tv_reply_name).setEms(min(max(messageLength, nameLength), 15))
                holder.getView<TextView>(R.id.tv_reply_msg).applyEmotionText(reply?.replyMessage)

                ViewUtils.show(holder.getView<View>(R.id.layout_attachment))
                holder.getView<LinearLayoutCompat>(R.id.layout_attachment).removeAllViews()

                holder.itemView.context.also { context ->
                    addMapViewTextPic(
                        context,
                        holder.getView(R.id.layout_attachment),
                        holder.getView(R.id.layout_child),
                        holder.layoutPosition,
                        chatMessage,
                        chatMessage.message ?: ""
                    )
                }

                // This handler captures the bind-time position, unlike the layoutPosition read by
                // the handlers set in onCreateViewHolder. It replaces the throttled click handler
                // on tv_status_text for this holder from now on.
                holder.getView<TextView?>(R.id.tv_status_text)?.setOnClickListener { v: View ->
                    itemClickListener?.onItemClick(v, position, chatMessage, holder)
                }

                bindReadStatus(chatMessage, holder)
            }
        }

        // Emoticons and the comment row are bound last for every subType that did not return
        // early; messages[position] is the same object as chatMessage.
        bindEmoticons(messages[position], holder)
    }

    /**
     * Builds a new EmoticonAdapter on each bind. A tap forwards only the first user in that
     * emoticon's operateUserList, and forwards nothing when that list is null or empty. For
     * picture and video messages, iv_attach_picture gets a margin of 12 on each side when
     * emoticons are present and 0 otherwise.
     */
    @SuppressLint("SetTextI18n")
    private fun bindEmoticons(chatMessage: ChatMessage, holder: ViewHolder) {

        // 获取表情数据
        val appraises = chatMessage.msgEmotion2List()

        val adapter = EmoticonAdapter(appraises)

        adapter.setOnItemClickListener(object : EmoticonAdapter.OnEmoticonClickListener {
            override fun onClick(itemData: EmoticonData, position2: Int) {
                val appraise = itemData.operateUserList?.firstOrNull()
                appraise?.let {
                    itemClickListener?.onItemEmojiClick(it, chatMessage)
                }
            }
        })

        val recyclerView = holder.getView<LineWrapLayout>(R.id.line_wrap_layout_emoticon)
        if (appraises == null || appraises.isEmpty()) {
            ViewUtils.hide(recyclerView)
            if (chatMessage.defineIsVideo() || chatMessage.defineIsPicture()) {
                setMargin(holder.getView<View>(R.id.iv_attach_picture), 0, 0, 0, 0) //边距一致
            }
        } else {
            ViewUtils.show(recyclerView)
            if (chatMessage.defineIsVideo() || chatMessage.defineIsPicture()) {
                setMargin(holder.getView<View>(R.id.iv_attach_picture), 12, 12, 12, 12) //边距一致
            }
        }

        // 设置适配器
        recyclerView.setAdapter(adapter)

        // 处理回复评论数和状态
        val commentCount = chatMessage.commentCount
        // For an own message with comments and sendOk 1, layout_child's minimum width must fit the
        // status text, the comment row and the x24 dimension. The first two are measured with spec
        // 0, which is UNSPECIFIED, giving their natural size. Example: 80 px + 120 px + 24 px
        // gives 224. Every other case resets the width to 0, so a recycled holder drops an earlier
        // width.
        if (commentCount != 0) {
            val layoutComment = holder.getView<LinearLayout>(R.id.layout_comment)
            ViewUtils.show(layoutComment)

            val commentNum = holder.getView<TextView>(R.id.comment_num)
            commentNum.text = "${chatMessage.commentCount}条回复"

            if (chatMessage.sendOk == 1 && chatMessage.isMine) {
                val tvStatus = holder.getView<TextView>(R.id.tv_status_text)
                tvStatus.measure(0, 0) // 测量 textView
                layoutComment.measure(0, 0) // 测量 layoutComment
                val totalWidth =
                    tvStatus.measuredWidth + layoutComment.measuredWidth +
                            holder.itemView.context.resources.getDimension(R.dimen.x24)
                holder.getView<LinearLayoutCompat>(R.id.layout_child).minimumWidth =
                    totalWidth.toInt()
            } else {
                holder.getView<LinearLayoutCompat>(R.id.layout_child).minimumWidth = 0
            }
        } else {
            holder.getView<LinearLayoutCompat>(R.id.layout_child).minimumWidth = 0
            ViewUtils.hide(holder.getView<View>(R.id.layout_comment))
        }
    }

    // 辅助方法：处理下划线
    private fun bindUnderline(chatMessage: ChatMessage, holder: ViewHolder) {
        // vw_line is visible exactly when underlineId is non-null.
        val line = holder.getView<View>(R.id.vw_line)
        if (chatMessage.underlineId == null) {
            ViewUtils.hide(line)
        } else {
            ViewUtils.show(line)
        }
    }

    // 辅助方法：处理已读状态
    private fun bindReadStatus(chatMessage: ChatMessage, holder: ViewHolder) {
        // Incoming messages return at once. For sendOk, -1 shows the error icon, 0 the loading
        // icon and 1 the status text; other values show none of the three here. Every bind of an
        // own message also writes it through draftDao.insertChatMessages, keyed by the session
        // account (empty when absent) and the message time (0 when null).
        if (!chatMessage.isMine) return

        // 收集需要处理的状态视图
        val ivLoading = holder.getView<View>(R.id.iv_status_image_loading)
        val ivError = holder.getView<View>(R.id.iv_status_image_error)
        val tvStatus = holder.getView<TextView>(R.id.tv_status_text)

        // 使用统一方法更新状态
        ViewUtils.updateStatusViews(chatMessage, ivError, ivLoading, tvStatus)

        // 按发送状态显示对应视图
        when (chatMessage.sendOk) {
            -1 -> ViewUtils.show(ivError)
            0 -> ViewUtils.show(ivLoading)
            // Example: an empty or null unreadUserList gives "全部已读" in black; a non-empty list
            // gives "未读" in purple when roomType is 3, and otherwise the count, e.g. four users
            // give "4人未读".
            1 -> {
                ViewUtils.show(tvStatus)

                // 统计未读人数
                val unreadCount = if (chatMessage.unreadUserList.isNullOrEmpty()) {
                    tvStatus.setTextColor(getColorRes(tvStatus.context, R.color.black))
                    "全部已读"
                } else {
                    tvStatus.setTextColor(getColorRes(tvStatus.context, R.color.purple_700))
                    if (chatMessage.roomType == 3) "未读" else "${chatMessage.unreadUserList?.size}人未读"
                }

                tvStatus.text = unreadCount
            }
        }

        // 保存最新消息状态到数据库
        ChatDao.getInstance()?.draftDao?.insertChatMessages(
            ChatMessageEntity(userInfo?.account ?: "", chatMessage, chatMessage.time ?: 0L))
    }

    // 辅助方法：处理发送状态
    private fun bindSendStatus(chatMessage: ChatMessage, holder: ViewHolder) {
        // 获取所有状态视图
        val pbStatusLoading = holder.getView<ProgressBar>(R.id.pb_status_loading)
        // Used for video messages. It follows the same sendOk and unread-text rules as
        // bindReadStatus, with two differences: success also shows iv_status_image, and incoming
        // messages show iv_status_image instead of returning early. Nothing is written to the
        // database here.
        val ivStatusLoading = holder.getView<ImageView>(R.id.iv_status_image)
        val ivStatusError = holder.getView<ImageView>(R.id.iv_status_image_error)
        val tvStatus = holder.getView<TextView>(R.id.tv_status_text)

        // 使用统一方法更新视图可见性
        if (chatMessage.isMine) {
            ViewUtils.updateStatusViews(
                chatMessage,
                pbStatusLoading,  // 加载指示器
                ivStatusLoading,   // 状态图标
                ivStatusError,     // 错误图标
                tvStatus           // 状态文本
            )

            when (chatMessage.sendOk) {
                -1 -> ViewUtils.show(ivStatusError)
                0 -> ViewUtils.show(pbStatusLoading)
                1 -> {
                    ViewUtils.show(ivStatusLoading)  // 显示发送成功的图标
                    ViewUtils.show(tvStatus)

                    // 统计未读人数
                    val unreadText = if (chatMessage.unreadUserList.isNullOrEmpty()) {
                        tvStatus.setTextColor(getColorRes(tvStatus.context, R.color.black))
                        "全部已读"
                    } else {
                        tvStatus.setTextColor(getColorRes(tvStatus.context, R.color.purple_700))
                        if (chatMessage.roomType == 3) "未读" else "${chatMessage.unreadUserList?.size}人未读"
                    }

                    tvStatus.text = unreadText
                }
            }
        } else {
            ViewUtils.show(ivStatusLoading)  // 显示正常消息图标
        }
    }

    private fun bindTime(chatMessage: ChatMessage, holder: ViewHolder) {
        // Compares this message with the item just before it in the list, or with the current
        // clock at position 0. Example: a previous item at 1,000,000 ms and this one at 600,000 ms
        // differ by 400,000 > 300,000, so the header shows; at 800,000 ms the 200,000 gap hides
        // it.
        var position = holder.layoutPosition

        val topTime =
            if (position == 0) {
                Date().time
            } else {
                messages[--position].time ?: 0L
            }
        // Only this message falls back to serverTime. A null time on the previous item counts as
        // 0, which makes the gap negative and hides the header. A timestamp of 0 never shows it.
        val timestamp = chatMessage.time ?: chatMessage.serverTime?: 0L // 默认为 0L

        val tvTime = holder.getView<TextView>(R.id.tv_chat_time)
        tvTime.text = TimeFormatter2.formatRelative(timestamp, tvTime.context)

        if (topTime - timestamp > messageGapMillis && timestamp > 0) { // 5min
            ViewUtils.show(tvTime)
        } else {
            ViewUtils.hide(tvTime)
        }
    }

    /**
     * Maps a lowercase file extension to an icon; null or unlisted extensions get the default file
     * icon. Several separate cases map to the same video icon, e.g. "avi" and "mkv".
     */
    private fun getImageResource(ext: String?): Int {
        val resId: Int
        if (ext == null) {
            return R.mipmap.icon_file_default
        }
        when (ext) {
            "xls", "xlsx", "excel" -> {
                resId = R.mipmap.icon_file_excel
            }

            "ppt", "pptx", "pps", "ppsx", "ppsm", "PPS", "PPT", "PPTX", "PPSX", "PPSM" -> {
                resId = R.mipmap.icon_file_ppt
            }

            "doc", "docx" -> {
                resId = R.mipmap.icon_file_word
            }

            "rar", "zip" -> {
                resId = R.mipmap.icon_file_zip
            }

            "txt" -> {
                resId = R.mipmap.icon_file_txt
            }

            "pdf" -> {
                resId = R.mipmap.icon_file_pdf
            }

            "mp4", "mpeg", "mov", "mpg", "3gp" -> {
                resId = R.mipmap.icon_file_video
            }
            "mp3", "wav", "mid", "wma" -> {
                resId = R.mipmap.icon_file_music
            }
            "rmvb", "rm", "avi" -> {
                resId = R.mipmap.icon_file_video
            }
            "wmv", "asf" -> {
                resId = R.mipmap.icon_file_video
            }
            "mkv", "dv", "flv", "qt" -> {
                resId = R.mipmap.icon_file_video
            }
            "ipa" -> {
                resId = R.mipmap.icon_file_ipa
            }
            "apk" -> {
                resId = R.mipmap.icon_file_apk
            }
            "dat", "dvix", "swf", "smil" -> {
                resId = R.mipmap.icon_file_video
            }
            else -> {
                resId = R.mipmap.icon_file_default
            }
        }
        return resId
    }

    private fun bindKnowStatus(chatMessage: ChatMessage, holder: ViewHolder) {
        // Own messages skip this entirely, and layout_know is hidden for every subType except 6.
        // When know is 1 the know-status text is black and not clickable; any other non-null value
        // makes it purple and clickable. A null know leaves the colour and clickability from the
        // previous bind.
        if (chatMessage.isMine) return
        val subType = chatMessage.subType
        // For subType 6, layout_know is shown when the comma-separated spareContent lists the
        // current user's id as one of its entries. spareContent must then be non-null.
        if (subType == 6) {
            val spareContent = chatMessage.spareContent
            // Entries are trimmed before comparing, so "12, 34" matches an id of 34.
            val isKnow = spareContent!!.split(",").any { it.trim() == userInfo?.id.toString() }

            if (isKnow) {
                ViewUtils.show(holder.getView<View>(R.id.layout_know))
            } else {
                ViewUtils.hide(holder.getView<View>(R.id.layout_know))
            }
        } else {
            ViewUtils.hide(holder.getView<View>(R.id.layout_know))
        }

        val know = chatMessage.know
        if (know != null) {
            if (know.toInt() == 1) {
                val tvKnowStatus = holder.getView<TextView>(R.id.tv_know_status)
                tvKnowStatus.setTextColor(getColorRes(tvKnowStatus.context, R.color.black))
                tvKnowStatus.isClickable = false
            } else {
                val tvKnowStatus = holder.getView<TextView>(R.id.tv_know_status)
                tvKnowStatus.setTextColor(getColorRes(tvKnowStatus.context, R.color.purple_700))
                tvKnowStatus.isClickable = true
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners(holder: ViewHolder, views: List<View?>) {
        // 统一设置点击事件（防抖动）
        val throttle = Throttle(300)
        // One Throttle(300) is shared by all views of this holder, so while it reports throttled a
        // click on any of them is ignored. touchX and touchY are kept separately for each view.
        for (vw in views) {
            if (vw == null) continue
            var touchX = 0
            var touchY = 0
            vw.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (throttle.isThrottled()) return
                    // layoutPosition is -1 (RecyclerView.NO_POSITION) while the holder has no
                    // settled position, and such clicks are dropped.
                    if (holder.layoutPosition >= 0) {
                        itemClickListener?.onItemClick(
                            v!!,
                            holder.layoutPosition,
                            messages[holder.layoutPosition],
                            holder
                        )
                    }
                }
            })

            // 记录最近一次按下或移动时的坐标，供长按回调使用
            vw.setOnTouchListener { v: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    touchX = event.rawX.toInt()
                    touchY = event.rawY.toInt()
                }
                // Returning false leaves the event to the view, so click and long-click detection
                // still run.
                false
            }
            // 统一设置长按事件
            vw.setOnLongClickListener { v: View? ->
                itemLongClickListener?.let {
                    // Long clicks always report layout_child as the anchor and return true,
                    // consuming the event even when no listener is set. The message is read at the
                    // current layoutPosition.
                    holder.getView<View>(R.id.layout_child).let { clickView ->
                        it.onItemLongClick(
                            clickView,
                            v!!,
                            touchX,
                            touchY,
                            holder.layoutPosition,
                            messages[holder.layoutPosition]
                        )
                    }
                }
                true
            }
        }
    }

    private fun addMapView(context: Context,
                           layout: LinearLayoutCompat, position: Int, text: String, item: ChatMessage) {

        // castHasImageList returns "pic" and "text" lists, and all pic entries are added before
        // any text entries. A pic entry containing "<img" is decoded into an image view; any other
        // pic entry is shown as text. The layout is made visible only when something is added.
        val map: Map<String, MutableList<String>?>?= HtmlUtil.castHasImageList(text, true)

        map?.get("pic")?.forEach {
            if (it.contains("<img")) {
                ViewUtils.show(layout)
                layout.addView(createImageViews(context, HtmlUtil.decodeBitmap(it)))
            } else {
                ViewUtils.show(layout)
                layout.addView(createTextViews(layout, it, position, item))
            }
        }

        map?.get("text")?.forEach {
            ViewUtils.show(layout)
            layout.addView(createTextViews(layout, it, position, item))
        }
    }

    private fun addMapViewTextPic(
        context: Context,
        layout: LinearLayoutCompat,
        layoutChild: View,
        position: Int,
        chatMessage: ChatMessage,
        str: String
    ) {
        // splitContentToList entries are handled in list order, and entries with neither a "text:"
        // nor a "pic:" prefix are skipped. Text views take layoutChild for size and long-click
        // reporting. For image entries, decodeBitmap receives the whole entry, prefix included.
        // Example: ["text:hi", "pic:<img …>"] adds a text view and then an image view.
        val list = HtmlUtil.splitContentToList(str)
        list.forEach {
            if (it.startsWith("text:")) {
                ViewUtils.show(layout)
                layout.addView(
                    createTextViews(layoutChild, it.replace("text:",""), position, chatMessage)
                )
            } else if (it.startsWith("pic:")) {
                ViewUtils.show(layout)

                if (it.replace("pic:","").contains("<img")) {
                    layout.addView(
                        createImageViews(context, HtmlUtil.decodeBitmap(it))
                    )
                } else {
                    layout.addView(
                        createTextViews(layoutChild, it.replace("pic:",""), position, chatMessage)
                    )
                }
            }
        }
    }

    private fun createImageViews(context: Context, bm: Bitmap?): AppCompatImageView {
        val iv = AppCompatImageView(context)
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Both limits are 1.4 times AppLifecycleHelper.screenSize for the fragment's application,
        // and adjustViewBounds keeps the aspect ratio within them. A null bitmap shows the default
        // image.
        iv.maxWidth = (AppLifecycleHelper.screenSize(fragment.activity?.application) * 1.4).toInt()
        iv.maxHeight = (AppLifecycleHelper.screenSize(fragment.activity?.application) * 1.4).toInt()
        iv.adjustViewBounds = true
        iv.layoutParams = params
        if (bm == null) iv.setImageResource(R.mipmap.icon_normal_default)
        else iv.setImageBitmap(bm)
        return iv
    }

    private fun createTextViews(layoutChild: View, string: String, position: Int, item: ChatMessage): AppCompatTextView {
        val context = layoutChild.context
        // x and y hold the raw coordinates of the last ACTION_DOWN and are passed to the
        // long-click listener, with layoutChild reported as both the parent and the view.
        var x = 0
        var y = 0
        var downTime: Long = 0
        val tv: AppCompatTextView = object : AppCompatTextView(context) {
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis()
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                    // 按下超过 500ms 视为长按，抬起时不再触发点击
                    if (System.currentTimeMillis() - downTime > 500) {
                        // Example: a down at 1000 ms and an up at 1600 ms give 600 > 500, so the
                        // up event is consumed before super can turn it into a click.
                        return true
                    }
                }
                return super.onTouchEvent(event)
            }
        }
        tv.setOnLongClickListener {
            itemLongClickListener?.let {
                it.onItemLongClick(layoutChild, layoutChild, x, y, position, item)
            }
            true
        }

        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.layoutParams = layoutParams
        tv.gravity = Gravity.START
        // Text width is capped at the x320 dimension, and web URLs become links through
        // autoLinkMask.
        tv.maxWidth = layoutChild.resources.getDimension(R.dimen.x320).toInt()
        tv.autoLinkMask = Linkify.WEB_URLS
        // Own messages get white text, except subType 8, which uses new_back like all incoming
        // messages.
        if (item.isMine) {
            if (item.subType == 8) tv.setTextColor(ContextCompat.getColor(layoutChild.context,
                R.color.new_back)) else tv.setTextColor(ContextCompat.getColor(layoutChild.context,
                R.color.white))
        } else {
            tv.setTextColor(ContextCompat.getColor(layoutChild.context,
                R.color.new_back))
        }
        tv.textSize = 15f

        tv.applyEmotionText(string)

        return tv
    }

    // ViewHolder 作为独立的封装类
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Per-holder cache of views by id, filled on first lookup.
         */
        private val views: SparseArray<View> = SparseArray()

        /**
         * Looks up a view in the item view by id and caches it.
         */
        fun <T : View?> getView(id: Int): T {
            // An id of -1 is rejected. The cast is unchecked, so a wrong type fails only where the
            // value is used as that type. An id missing from the layout yields null, which does
            // not count as a cached hit and is searched again on the next call.
            if (id == -1) throw RuntimeException("id is invalid")

            var view = views[id]
            if (view == null) {
                view = itemView.findViewById(id)
                views.put(id, view)
            }
            return view as T
        }

        /**
         * Returns the holder so calls can be chained, as onBindViewHolder does with setText2.
         */
        fun setImageResource2(viewId: Int, resId: Int): ViewHolder {
            val view: ImageView = getView(viewId)
            view.setImageResource(resId)
            return this
        }

        fun setText2(viewId: Int, text: String?): ViewHolder {
            val view: TextView = getView(viewId)
            view.text = text
            return this
        }
    }

    /**
     * Only type 2 messages are taken. A message counts as already present when its message text,
     * from and time all equal those of an existing item; otherwise it is inserted at index 0 with
     * notifyItemInserted(0). Callers of this method are serialized on the adapter object, but the
     * notify calls still belong on the main thread.
     */
    fun insertOrUpdate(msg: ChatMessage) {
        if (msg.type != 2) return
        synchronized(this) {
            val position = messages.indexOfFirst {
                it.message == msg.message && it.from == msg.from && it.time == msg.time
            }
            if (position == -1) {
                messages.add(0, msg)
                notifyItemInserted(0)
            } else {
                val oldMsg = messages[position]

                // 旧消息未发送成功而新消息已发送成功时，沿用旧消息的文件地址
                val oldExisits: Boolean = oldMsg.sendOk != null && oldMsg.sendOk == 1
                // Example: an old sendOk of 0 with a local fileUrl and a new sendOk of 1 keep the
                // old fileUrl; an old sendOk of 1 leaves the new message's fileUrl unchanged.
                val newNotExisits: Boolean = msg.sendOk != null && msg.sendOk == 1
                if (!oldExisits && newNotExisits) {
                    msg.fileUrl = oldMsg.fileUrl
                }
                // The replacement is tagged with the session account before it takes the old
                // item's slot.
                msg.user = userInfo?.account

                messages[position] = msg
                notifyItemChanged(position)
            }
        }
    }

    fun setCallback(callback: ChatCallback) {
        this.callback = callback
    }

    /**
     * Incoming messages are filtered to type 2 and to a subType other than 9. Time is the identity
     * key: every existing message whose time equals an incoming time is removed, and the filtered
     * batch is then appended at the end. Example: existing times [1,2,3] and incoming [3,4] remove
     * 3, leaving [1,2], and then give [1,2,3,4].
     */
    fun put(list: List<ChatMessage>) {
        val msgs: MutableList<ChatMessage> = ArrayList()
        for (msg in list) {
            if (msg.type != 2 || msg.subType == 9) continue
            msgs.add(msg)
        }

        val oldTimes = messages.map { it.time }
        val newTimes = msgs.map { it.time }

        val intersectTimes = oldTimes.intersect(newTimes.toSet())
        val toRemove = messages.filter { it.time in intersectTimes }
        for (removed in toRemove) {
            // The === lookup finds the exact object to remove, and each removal is notified at
            // once, so later indexes stay consistent with what RecyclerView has been told.
            val index = messages.indexOfFirst { it === removed }
            if (index >= 0) {
                messages.removeAt(index)
                notifyItemRemoved(index)
            }
        }
        val insertStart = messages.size
        messages.addAll(msgs.filter { it.time in oldTimes.union(newTimes.toSet()) }) // 添加新消息
        // notifyDataSetChanged is used only when the list ends up empty. Otherwise the range
        // starting at insertStart covers exactly the appended items, and its count is zero when
        // the batch was empty.
        if (messages.size == 0) notifyDataSetChanged()
        else notifyItemRangeInserted(insertStart, messages.size - insertStart)
    }

    /**
     * indexOf and remove both use equals, so the first equal item is removed, and a message not in
     * the list changes nothing.
     */
    fun remove(msg: ChatMessage) {
        // 查找符合条件的消息并移除
        val position = messages.indexOf(msg)
        val size = messages.size

        if (position >= 0 && size > position) {
            if (messages.remove(msg)) {
                notifyItemRemoved(position)
            }
        }
    }

    fun removeAt(position: Int) {
        // 移除指定位置的消息
        val size = messages.size

        // Positions outside 0 until size, negative ones included, are ignored.
        if (position >= 0 && size > position) {
            messages.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // 定义接口
    interface ChatCallback {
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Listener for item clicks and emoticon clicks.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    /**
     * Listener for item long clicks.
     */
    private var itemLongClickListener: OnItemLongClickListener? = null

    /**
     * onItemClick gets the layout position, except for the reply status text, which passes the
     * bind-time position. onItemEmojiClick gets the first user appraise of the tapped emoticon.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: ChatMessage, holder: ViewHolder)
        fun onItemEmojiClick(appraise: ChatMessageEmojiAppraise, chatMessage: ChatMessage)
    }

    interface OnItemLongClickListener {
        /**
         * Receives the anchor view, the pressed view and the raw screen coordinates of the last
         * press. The adapter's long-click handlers ignore the returned value and return true
         * themselves.
         */
        fun onItemLongClick(
            parent: View,
            view: View,
            touchX: Int,
            touchY: Int,
            position: Int,
            item: ChatMessage
        ): Boolean
    }

    private var callback: ChatCallback? = null
}
