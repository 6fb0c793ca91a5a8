/*
 * Renders a paged, vertical list of comments, each followed by its nested replies flattened into
 * one list. setComments resets all state, keeps a copy of the list and appends the first page.
 * While more comments remain, a trailing load-more view sits last; tapping it removes that view
 * and appends the next page in the same mode. For each top-level comment, collectChildComments
 * walks the reply tree into childCommentsPorter, which is then moved into childCommentsMap under
 * the comment's id and shown as a short preview plus a link that reveals the rest.
 */
package com.hp.task.ui.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.hp.comment.model.entity.Comment
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.loadUserOneInfo
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.RichTextView
import com.hp.core.util.containsHtmlTag
import com.hp.core.util.inflate
import com.hp.core.util2.DensityUtils
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.ChildComment
import kotlin.math.min
import org.jsoup.Jsoup
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

class CommentView(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {
    /**
     * Top-level comments appended per page; a list of at most this size is shown whole in one
     * page.
     */
    private var pageSize = 5
    /**
     * Replies shown under a comment before the link that reveals the remaining ones.
     */
    private var childPreviewCount = 2
    var totalComment: List<Comment>? = null
    /**
     * Number of top-level comments taken from totalComment so far, including ones that produced no
     * view; it is also the start index of the next page.
     */
    private var loadedCount = 0
    /**
     * Mode given to the last setComments call, reused by the load-more view so later pages render
     * the same way.
     */
    private var remarkMode = false
    var bgColor: Int = Color.parseColor("#ffffff")

    // child comments collected for the main comment currently being built
    private val childCommentsPorter by lazy { mutableListOf<ChildComment>() }
    /**
     * Flattened replies keyed by top-level comment id. Entries are appended to, not replaced, so a
     * repeated id accumulates replies; only reset clears the map.
     */
    private val childCommentsMap by lazy { mutableMapOf<Long, MutableList<ChildComment>>() }
    /**
     * A single shared instance. It must be the last child of this layout, because
     * removeMoreAndAppend removes whatever child is last.
     */
    private val moreView by lazy {
        AppCompatTextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.parseColor("#4285f4"))
            text = context.getString(R.string.load_more)
            setPadding(0, DensityUtils.dpToPx(12f).toInt(), 0, DensityUtils.dpToPx(12f).toInt())
            this.onClick {
                removeMoreAndAppend(remarkMode)
            }
        }
    }

    /**
     * Callbacks for taps on the two user names of a reply row.
     */
    interface ReplyButtonClickListener {

        fun onFromUserClick(view: View, comment: ChildComment)

        fun onToUserClick(view: View, comment: ChildComment)

        companion object
    }

    private var replyListener: ReplyButtonClickListener? = null
    private var addMessageListener: ((View, Comment) -> Unit)? = null

    init {
        orientation = LinearLayoutCompat.VERTICAL
    }

    constructor(context: Context) : this(context, null)

    /**
     * With pos 0 this shows the first min(childPreviewCount, size) replies; otherwise it shows
     * everything from pos on. With 5 replies, pos 0 shows indices 0 and 1 and adds a link for 3
     * more; tapping it calls again with pos 2, which shows 2 to 4 and adds no link. With no map
     * entry, nothing is added.
     */
    private fun addChildComments(view: View, commentId: Long, pos: Int) {
        var childComments: List<ChildComment>? = childCommentsMap[commentId]?.subList(
            pos,
            if (pos == 0) {
                min(childPreviewCount, childCommentsMap[commentId]?.size ?: 0)
            } else {
                (childCommentsMap[commentId]?.size ?: 0)
            }
        )
        childComments?.forEach {
            createChildCommentView(it)?.also {
                view.findViewById<LinearLayoutCompat>(R.id.llChildComment).addView(it)
            }
        }
        if (pos == 0 && childPreviewCount < (childCommentsMap[commentId]?.size ?: 0)) {
            val rest = (childCommentsMap[commentId]?.size ?: 0) - childPreviewCount
            if (rest > 0) {
                view.findViewById<LinearLayoutCompat>(R.id.llChildComment).addView(createShowRestView(
                    rest
                ) {
                    // The reveal link was added last, so removing the last child of llChildComment
                    // removes exactly that link before the rest are appended.
                    view.findViewById<LinearLayoutCompat>(R.id.llChildComment)
                        .removeViewAt(view.findViewById<LinearLayoutCompat>(R.id.llChildComment).childCount
                            - 1)
                    addChildComments(view, commentId, childPreviewCount)
                })
            }
        }
    }

    /**
     * Worked example with 12 comments and pageSize 5: startPos 0 shows 0 to 4 and loadedCount
     * becomes 5. The next taps show 5 to 9, then 10 and 11. The load-more view is added after the
     * first two pages but not after the last, once loadedCount reaches 12.
     */
    private fun appendPage(startPos: Int, isRemark: Boolean) {
        this.let { parent ->
            parent.totalComment?.let { it ->
                (if (it.size <= pageSize) {
                    it
                } else {
                    it.subList(startPos,
                        min(startPos + pageSize, it.size))
                }).forEach { comment ->
                    if (isRemark) {
                        createRemarkCommentView(comment)?.also {
                            parent.addView(it)
                        }
                    } else {
                        createMainCommentView(comment)?.also {
                            parent.addView(it)
                        }
                    }
                }
                // The same slice is recomputed here, so comments whose view came back null still
                // count as loaded.
                parent.loadedCount += (if (it.size <= pageSize) {
                    it
                } else {
                    it.subList(startPos,
                        min(startPos + pageSize, it.size))
                }).size
                if (parent.loadedCount < it.size) {
                    parent.addMoreView()
                }
            }
        }
    }

    private fun addMoreView() {
        addView(moreView)
    }

    /**
     * Content with HTML tags goes to the RichTextView. Other content is converted with
     * HtmlUtil.htmlToText into the plain view, and null content becomes an empty string. Name taps
     * forward this reply to replyListener.
     */
    private fun createChildCommentView(comment: ChildComment): View {
        return inflate(R.layout.task_child_comment_view).apply {
            findViewById<TextImageView>(R.id.ivChildUserHead).apply {
                loadUserOneInfo(
                    comment.profile,
                    comment.fromUser)
            }
            findViewById<AppCompatTextView>(R.id.tvFromUser).apply {
                text = comment.fromUser
            }
            findViewById<AppCompatTextView>(R.id.tvToUser).apply {
                text = comment.toUser
            }
            findViewById<AppCompatTextView>(R.id.tvChildTime).apply {
                text = comment.createTime
            }
            comment.content.run {
                this.containsHtmlTag().also {
                    if (it) {
                        findViewById<AppCompatTextView>(R.id.tvChildContent)?.also {
                            hide(it)
                        }
                        findViewById<RichTextView>(R.id.tvChildContentRich)?.apply {
                            show(this)
                            setBackgroundColor(bgColor)
                            setRichText(this@run, true)
                        }
                    } else {
                        findViewById<RichTextView>(R.id.tvChildContentRich)?.also {
                            hide(it)
                        }
                        findViewById<AppCompatTextView>(R.id.tvChildContent)?.apply {
                            show(this)
                            setBackgroundColor(bgColor)
                            text = this@run?.let { HtmlUtil.htmlToText(it) } ?: ""
                        }
                    }
                }
            }
            findViewById<AppCompatTextView>(R.id.tvFromUser).onClick {
                replyListener?.onFromUserClick(it, comment)
            }
            findViewById<AppCompatTextView>(R.id.tvToUser).onClick {
                replyListener?.onToUserClick(it, comment)
            }
        }
    }

    /**
     * Returns null when the id is null or the content is blank, and appendPage then adds nothing
     * for that comment.
     */
    private fun createMainCommentView(comment: Comment): View? =
        if (comment.id != null && !comment.content.isNullOrBlank()) {
            inflate(
                R.layout.task_super_comment_view,
            ).apply {
                findViewById<TextImageView>(R.id.ivUserHead)?.apply {
                    loadUserInfoText(comment.profile, comment.username)
                }
                findViewById<AppCompatTextView>(R.id.tvUserName)?.apply {
                    text = comment.username
                }
                findViewById<AppCompatTextView>(R.id.tvTime)?.apply {
                    text = comment.createTime
                }
                comment.content.run {
                    this.containsHtmlTag().also {
                        if (it) {
                            findViewById<AppCompatTextView>(R.id.tvContent)?.also {
                                hide(it)
                            }
                            findViewById<RichTextView>(R.id.tvContentRich)?.apply {
                                show(this)
                                setBackgroundColor(bgColor)
                                setRichText(this@run, true)
                            }
                        } else {
                            findViewById<RichTextView>(R.id.tvContentRich)?.also {
                                hide(it)
                            }
                            findViewById<AppCompatTextView>(R.id.tvContent)?.apply {
                                show(this)
                                text = this@run?.let { HtmlUtil.htmlToText(it) } ?: ""
                            }
                        }
                    }
                }
                // Order matters. The porter is filled, copied into the map and cleared before
                // addChildComments reads the map; otherwise this comment's replies would carry
                // over to the next comment built.
                collectChildComments(comment)
                comment.id?.run {
                    val key: Long = this.toLong()
                    childCommentsMap[key] = (childCommentsMap[key] ?: mutableListOf()).apply {
                        addAll(childCommentsPorter)
                    }
                    childCommentsPorter.clear()
                    addChildComments(this@apply, key, 0)
                }
                findViewById<AppCompatImageView>(R.id.ivDiscuss).onClick {
                    addMessageListener?.invoke(it, comment)
                }
            }
        } else {
            null
        }

    /**
     * The link text is a string resource formatted with restNum.
     */
    private fun createShowRestView(restNum: Int, click: () -> Unit): View {
        return AppCompatTextView(context).apply {
            gravity = Gravity.START
            textSize = 12f
            setTextColor(Color.parseColor("#4285f4"))
            text = context.getString(R.string.task_show_rest_comment, restNum)
            setPadding(0, DensityUtils.dpToPx(12f).toInt(), 0, DensityUtils.dpToPx(12f).toInt())
            this.onClick {
                click()
            }
        }
    }

    /**
     * Remark mode always uses the plain text view. Images are replaced by a default placeholder
     * string before the HTML becomes text, and the text of span elements is then coloured.
     */
    private fun createRemarkCommentView(comment: Comment): View? {
        val content = comment.content

        return if (comment.id != null && !content.isNullOrBlank()) {
            inflate(
                R.layout.task_super_comment_view,
            ).apply {
                findViewById<TextImageView>(R.id.ivUserHead)?.apply {
                    loadUserInfoText(comment.profile, comment.username)
                }
                findViewById<AppCompatTextView>(R.id.tvUserName)?.apply {
                    text = comment.username
                }
                findViewById<AppCompatTextView>(R.id.tvTime)?.apply {
                    text = comment.createTime
                }
                findViewById<RichTextView>(R.id.tvContentRich)?.apply {
                    hide(this)
                }
                findViewById<AppCompatTextView>(R.id.tvContent)?.apply {
                    show(this)
                }

                val text = comment.content?.let {
                    HtmlUtil.htmlToText(HtmlUtil.replaceImages(it,
                        true, resources.getString(R.string.rich_img_default)))
                } ?: ""

                val builder = StringBuilder(text)

                // Spans come from the original HTML, while their positions are searched in the
                // converted plain text.
                val elements = Jsoup.parse(comment.content).select("span")
                val list = mutableListOf<List<Int>>()

                // Offsets found in builder are applied to the string the callback receives. Ranges
                // whose end falls past that string's length are dropped, which avoids setSpan
                // going out of bounds.
                Navigator.getEmotionText(context, text) { string ->
                    // highlight the text of every span element of the original content
                    var start = 0
                    // Each search starts after the previous match, so repeated span text maps to
                    // successive occurrences in order. A span whose text is not found is skipped
                    // without moving the start.
                    for (element in elements) {
                        val spanText = element.text()
                        val index = builder.indexOf(spanText, start)
                        if (index < 0) continue
                        list.add(listOf(index, index + spanText.length))
                        start = index + spanText.length
                    }
                    val spannable = SpannableStringBuilder(string)
                    list.filter { it[1] <= spannable.length }.forEach { indexList ->
                        spannable.setSpan(ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.color_4285f4),
                        ), indexList[0], indexList[1],
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    findViewById<TextView>(R.id.tvContent)
                        .text = spannable
                }
                collectChildComments(comment)
                comment.id?.run {
                    val key: Long = this.toLong()
                    childCommentsMap[key] = (childCommentsMap[key] ?: mutableListOf()).apply {
                        addAll(childCommentsPorter)
                    }
                    childCommentsPorter.clear()
                    addChildComments(this@apply, key, 0)
                }
                findViewById<AppCompatImageView>(R.id.ivDiscuss).onClick {
                    addMessageListener?.invoke(it, comment)
                }
            }
        } else {
            null
        }
    }

    /**
     * Walks the reply tree depth-first, each reply before its own replies, adding one ChildComment
     * per reply to the porter. The name and id passed after the reply's own user default to the
     * direct parent's username and userId; for nested replies, that parent is the enclosing reply.
     */
    private fun collectChildComments(comment: Comment) {
        comment.childComments?.forEach {
            var outerFromUser: String? = comment.username
            var outerFromUserId: Long? = comment.userId
            // For a reply with a negative id (a null id counts as 0), its own toUserName and
            // toUserId replace the parent's, but only when both are present.
            if ((it.id ?: 0L) < 0L && !it.toUserName.isNullOrBlank() && it.toUserId != null) {
                outerFromUser = it.toUserName
                outerFromUserId = it.toUserId
            }
            ChildComment(
                it.username,
                it.profile,
                it.userId,
                outerFromUser,
                outerFromUserId,
                it.parentId,
                it.rootId,
                it.id,
                it.content,
                it.createTime,
            ).also {
                childCommentsPorter.add(it)
            }
            if (!it.childComments.isNullOrEmpty()) {
                collectChildComments(it)
            }
        }
    }

    /**
     * totalComment and remarkMode are left as they were; setComments replaces them afterwards
     * unless the new list is empty.
     */
    private fun reset() {
        loadedCount = 0
        childCommentsMap.clear()
        removeAllViews()
    }

    /**
     * Assumes the last child is the load-more view, since this is only reached from its click.
     */
    private fun removeMoreAndAppend(cached: Boolean? = false) {
        removeViewAt(childCount - 1)
        // The load-more view passes the mode given to setComments, so later pages keep the same
        // rendering.
        appendPage(loadedCount, cached ?: false)
    }

    /**
     * A null or empty list just clears the views and returns, leaving the previous totalComment in
     * place. A null cached value is treated as false. The list is copied with toList, so later
     * changes to the caller's list do not affect paging.
     */
    fun setComments(comments: List<Comment>?, cached: Boolean? = false) {
        reset()
        if (comments.isNullOrEmpty()) {
            return
        }
        totalComment = comments.toList()
        remarkMode = cached ?: false
        appendPage(loadedCount, cached ?: false)
    }

    /**
     * Passing null turns off the discuss-button callback.
     */
    fun setOnAddMessageButtonClickListener(listener: ((View, Comment) -> Unit)?) {
        this.addMessageListener = listener
    }

    /**
     * Passing null turns off the reply name callbacks.
     */
    fun setOnReplyButtonClickListener(listener: ReplyButtonClickListener?) {
        replyListener = listener
    }
}
