/*
 * Provides a shared screen that shows one commented item and its comments. Subclasses supply the
 * top detail view, the id and type used to fetch comments, a factory for new comments and the like
 * action. initViews builds the headers and wires the footer, initData pushes the view model's
 * comments into the list, and loadData fetches both the comments and the subclass detail. The
 * footer input keeps the current reply target in its tag: tapping a row sets it and a successful
 * send clears it. The toolbar helpers need onToolbarReady to have stored the toolbar first.
 */
package com.hp.comment.base

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem.SHOW_AS_ACTION_ALWAYS
import android.view.MenuItem.SHOW_AS_ACTION_NEVER
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.hp.comment.R
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.comment.ui.activity.CommentDetailActivity
import com.hp.comment.viewmodel.CommentViewModel
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListConfig.ListConfigBuilder
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.DateFormatter
import com.hp.common.widget.RichTextView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.finish
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.textString
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_comment_footer_layout.*
import kotlinx.android.synthetic.main.fragment_comment_footer_layout.view.*
import kotlinx.android.synthetic.main.item_comment.view.*
import java.text.SimpleDateFormat
import com.hp.core.util.CLICK_INTERVAL

abstract class BaseCommentFragment(
    countOfRow: Int = 2,
    orientation: Int = 0,
    dividerHeight: Int = 0, dividerWidth: Int = 2
) : ListFragment<CommentViewModel, Comment>(
    countOfRow,
    orientation,
    dividerHeight,
    dividerWidth) {

    /**
     * Every callback has an empty default body, so an implementer overrides only the menu actions
     * it handles.
     */
    interface MenuClickListener {
        fun onShare() {}

        fun onEdit() {}

        fun onNotify() {}
    }

    protected lateinit var topDetailView: View

    /**
     * Holds the row view last tapped to start a reply, stored together with the Comment placed in
     * the footer input's tag.
     */
    private var replyTargetView: View? = null //回复目标View
    private lateinit var commentTitleView: View

    /**
     * Created lazily on first access. initFooterView wires it, and createListOptions hands it to
     * the list as its footer.
     */
    protected val footerView: View by lazy {
        inflate(R.layout.fragment_comment_footer_layout)
    }

    private var menuListener: MenuClickListener? = null

    private lateinit var mToolbar: Toolbar

    /**
     * Holds the last state passed to updateNotifyIcon. Subclasses can read it but only change it
     * through that method.
     */
    protected var isNotifyEnabled: Boolean = true
        private set

    /**
     * Any?.toString() turns null into the text "null", so a null name or content is shown
     * literally as "null" once encoded.
     */
    private fun htmlText(text: String?): String {
        return TextUtils.htmlEncode(text.toString())
    }

    /**
     * Counts every descendant, not just direct replies. Example: two children, one of which has
     * three children of its own, gives 2 + 3 = 5.
     */
    private fun countReplies(comment: Comment): Int {
        val children = comment.childComments
        var total = 0
        if (!children.isNullOrEmpty()) {
            total += children.size
            for (child in children) {
                total += countReplies(child)
            }
        }
        return total
    }

    private fun initFooterView() {
        footerView.run {
            tvSendComment.hide()
            // Switches the footer between send and like. Non-blank text shows send and hides like.
            // Blank text hides send and shows like only when isLikeEnabled allows it.
            etContent.addTextChangedListener {
                if (!etContent.text.isNullOrBlank()) {
                    tvSendComment.show()
                    tv_Like.hide()
                } else {
                    tvSendComment.hide()
                    if (isLikeEnabled()) {
                        tv_Like.show()
                    }
                }
            }
            // CLICK_INTERVAL throttles repeated taps so a double tap doesn't post the same comment
            // twice.
            tvSendComment.onClick(CLICK_INTERVAL) {
                if (etContent.textString().length > 0) {
                    // When the subclass returns null, nothing is sent and the input keeps its
                    // text.
                    val child = createAddComment()
                    child?.run {
                        content = etContent.getText().toString()
                        // The tag is a Comment only after a row was tapped. Otherwise the new
                        // comment is posted at top level.
                        val replyTarget = etContent.tag
                        if (replyTarget is Comment) {
                            setReCommentInfo(null, replyTarget)
                        }
                        setPushContent(activity?.application, replyTarget)
                        // Only after the add succeeds is the input reset to top-level mode: text,
                        // reply target and hint. The first page is then reloaded so the new
                        // comment appears.
                        viewModel.addComment(this) {
                            etContent.setText("")
                            etContent.tag = null
                            etContent.setHint(R.string.hint_edit_text_comment)
                            viewModel.loadComments(getCommentId(), getCommentType(), 1)
                        }
                    }
                }
            }
            tv_Like.onClick(CLICK_INTERVAL) {
                onLikeClick()
            }
            animationTv.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // After the like animation ends, its view is hidden and the like button comes
                // back, again only if likes are enabled.
                override fun onAnimationEnd(animation: Animator) {
                    animationTv.hide()
                    if (isLikeEnabled()) {
                        tv_Like.show()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    private fun initTopDetailView() {
        topDetailView = createTopDetailView()
    }

    abstract fun createTopDetailView(): View

    abstract fun getCommentId(): Long?

    abstract fun getCommentType(): Int

    abstract fun createAddComment(): AddComment?

    abstract fun onLikeClick()

    /**
     * Each comment row uses the item_comment layout, which convert2 binds.
     */
    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_comment)
    }

    /**
     * Header-style refresh is turned off, and the comment footer is attached as the list's footer
     * view.
     */
    override fun createListOptions(builder: ListConfigBuilder): ListConfig {
        return builder.apply {
            setEnabled(false)
            setRefreshEnabled(false)
            setShowHeader(false)
            setFooterView(footerView)
        }.build()
    }

    override fun initData() {
        // The comments title header starts hidden in initViews and is shown the first time a
        // non-empty list arrives.
        viewModel.comments.observe(this, Observer {
            it?.let { data ->
                if (data.isNotEmpty()) {
                    commentTitleView.show()
                }
                setListData(data)
            }
        })
    }

    override fun loadData(page: Int) {
        viewModel.loadComments(getCommentId(), getCommentType(), 1)
    }

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        // Must be stored before any menu helper runs. Reading this lateinit property earlier
        // throws UninitializedPropertyAccessException.
        mToolbar = toolbar
        super.onToolbarReady(mToolbar, tvTitle)
        mToolbar.inflateMenu(R.menu.toolbar_share)
        // Every item returns true, so all clicks count as handled. With no listener set, the taps
        // are ignored.
        mToolbar.setOnMenuItemClickListener { it ->
            when (it.itemId) {
                R.id.item_share -> {
                    menuListener?.onShare()
                }
                R.id.item_edit -> {
                    menuListener?.onEdit()
                }
                R.id.item_notify -> {
                    menuListener?.onNotify()
                }
            }
            true
        }
        // Notify and edit start hidden. Subclasses reveal them through updateMenuVisibility once
        // they know what applies.
        updateMenuVisibility(showNotify = false, showEdit = false)
        mToolbar.setNavigationIcon(R.drawable.ic_back_black_new)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert2(holder: BaseViewHolder, itemData: Comment) {
        val itemView = holder.itemView
        val group = itemView as ViewGroup
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            val resId = child.id
            System.out.print(resId)
        }
        // A missing createTime falls back to the fixed string, parsed with the same yyyy/MM/dd
        // HH:mm:ss pattern as real values.
        itemView.tvTime.text = DateFormatter.formatRelativeTimeLocalized(
            DateFormatter.parseMillis(
                itemData.createTime ?: "1970/01/01 00:00:00",
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            )
        )
        itemView.ivCommentUserHead.apply {
            loadUserInfoText(itemData.profile, itemData.username)
        }
        itemView.tvCommentUser.text = itemData.username
        itemView.rtvContent.setRichText(itemData.content?.replace("\n", "<br/>"), true, "#70707a")
        // Rows without replies hide the sub-comment block. Otherwise it shows a total count and a
        // preview of only the first reply.
        if (itemData.childComments == null || itemData.childComments!!.isEmpty()) {
            itemView.llSubComment.hide()
        } else {
            // The tag keeps the recursive count, and the text reads "共N条回复" ("N replies in
            // total"), e.g. N = 5.
            itemView.tvScanMore.tag = countReplies(itemData)
            itemView.tvScanMore.text = "共" + itemView.tvScanMore.tag + "条回复"
            itemData.childComments?.firstOrNull()?.let { heel ->
                itemView.llSubComment.show()
                val subView = inflate(R.layout.item_sub_item_text)
                // The preview names are passed through htmlText before being placed in the HTML,
                // so markup in a name can't inject tags.
                subView.findViewById<RichTextView>(R.id.tvSubItemContent)
                    .setRichText(
                        "<span style='color: #191f25'>" + htmlText(heel.username) + "</span><img width='8px' height='13px' src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAQCAYAAAAvf+5AAAAAcElEQVQoU63SSQ6AMAgF0A/lKr2IGr1/YtLUHsGl7mscNlbqEMsS3gb4BADO+UCE2RhurbXj2kuLDhj3AfUiVGk4gXmsQB1n4BXfwDN+gNuGgwjXbyBihCsKvQg3JZY5f+nPwfV/fw5FADCJcJeL2QJ4wF4hUzjwrwAAAABJRU5ErkJggg=='>" +
                                "<span style='color: #191f25'>" + htmlText(itemData.username) + "</span>" +
                                "<br/><span style='color: #70707a'>" +
                                htmlText(heel.content).replace("\n", "<br/>") + "<span style='color: #70707a'>" +
                                "<br/><span style='color: #70707a'>" +
                                DateFormatter.formatRelativeTimeLocalized(
                                    DateFormatter.parseMillis(
                                        heel.createTime ?: "1970/01/01 00:00:00",
                                        SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                    )
                                ) +
                                "<span style='color: #70707a'> ",
                        true
                    )
                // Removes every child except the last, then inserts the new preview before that
                // last child. Because rows are recycled, rebinding therefore replaces the old
                // preview instead of adding a second one. Example: 3 children become 1, and the
                // preview goes in at index 0.
                itemView.llSubComment.removeViews(0, itemView.llSubComment.childCount - 1)
                itemView.llSubComment.addView(subView, itemView.llSubComment.childCount - 1)
            }
        }
        // Tapping a row turns the footer into a reply to that comment. It clears the text, sets
        // the hint to "回复" plus the username, and stores the comment in the tag that the send
        // handler reads.
        itemView.onClick(CLICK_INTERVAL) { v ->
            footerView.etContent.setText("")
            footerView.etContent.hint = "回复" + itemData.username
            footerView.etContent.tag = itemData
            replyTargetView = v
        }
        itemView.tvScanMore.onClick(CLICK_INTERVAL) {
            // The detail screen receives the reply-count text, the comment, a fresh AddComment
            // from the subclass, and whether the footer is currently visible.
            CommentDetailActivity.start(
                this@BaseCommentFragment,
                itemView.tvScanMore.text.toString(),
                itemData,
                createAddComment(),
                footerView.visibility == View.VISIBLE
            )
        }
    }

    /**
     * 记录提醒状态并切换提醒图标
     */
    protected fun updateNotifyIcon(enabled: Boolean) {
        isNotifyEnabled = enabled

        if (enabled) {

            // Needs onToolbarReady to have inflated toolbar_share, since the notify item is looked
            // up there.
            mToolbar.menu.findItem(R.id.item_notify).icon =
                hostActivity.getDrawableRes(R.drawable.ic_notify_new)
        } else {
            mToolbar.menu.findItem(R.id.item_notify).icon =
                hostActivity.getDrawableRes(R.drawable.ic_not_notify_new)
        }
    }

    /**
     * Order matters. The top detail view must exist before it is added as a header, and the top
     * detail comes before the comments title.
     */
    override fun initViews(view: View, arguments: Bundle?) {
        super.initViews(view, arguments)

        initTopDetailView() //详情头部
        initFooterView()
        addHeaderView(topDetailView)
        commentTitleView = inflate(R.layout.item_comments_title).apply {
            hide()
        }
        addHeaderView(commentTitleView)
        if (isLikeEnabled()) {
            footerView.tv_Like.show()
        } else {
            footerView.tv_Like.hide()
        }

    }

    /**
     * Defaults to false. It is checked at setup, on text changes and after the like animation.
     */
    open fun isLikeEnabled(): Boolean {
        return false
    }

    fun setOnMenuClick(onMenuClick: MenuClickListener) {
        this.menuListener = onMenuClick
    }

    protected fun setShareVisible(visible: Boolean) {
        if (visible) {
            // Share is never hidden. NEVER moves it into the overflow menu, while ALWAYS keeps it
            // on the toolbar.
            mToolbar.menu.findItem(R.id.item_share).setShowAsAction(SHOW_AS_ACTION_ALWAYS)
        } else {
            mToolbar.menu.findItem(R.id.item_share).setShowAsAction(SHOW_AS_ACTION_NEVER)
        }
    }

    protected fun updateMenuVisibility(showNotify: Boolean, showEdit: Boolean) {
        mToolbar.menu.apply {
            findItem(R.id.item_notify).isVisible = showNotify
            findItem(R.id.item_edit).isVisible = showEdit
        }
    }

    /**
     * The no-argument load runs the list's normal load and then the subclass's detail load.
     */
    override fun loadData() {
        super.loadData()
        loadDetail()
    }

    abstract fun loadDetail()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onEmpty() {
    }
}
