/*
 * Runs a screen with a subclass-supplied detail view on top, a comment list below it and a footer
 * input for posting. initViews builds the header, the list (with a hidden title header) and the
 * footer, then observes viewModel.comments; each emission replaces the adapter data. loadData only
 * calls loadDetail, so comments arrive only when loadComments is called. The footer EditText's tag
 * is the shared reply state: tapping a comment stores it there, and a successful post clears it
 * and reloads the list.
 */
package com.hp.comment.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.comment.R
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.comment.ui.activity.CommentDetailActivity
import com.hp.comment.viewmodel.CommentViewModel
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util.loadHeadImage
import com.hp.common.widget.RichTextView
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_comment_footer_layout.view.*
import kotlinx.android.synthetic.main.fragment_comment_layout_new.*
import kotlinx.android.synthetic.main.item_comment.view.*

abstract class BaseCommentFragment2(styleIndex: Int = 2,
                                    titleRes: Int = 0,
                                    menuRes: Int = 0,
                                    toolbarMode: Int = 1) :
    BaseToolbarFragment<CommentViewModel>(styleIndex, titleRes, menuRes, toolbarMode) {
    // Inflated once on first access; the footer setup and every item click handler read this same
    // etContent.
    private val footerView: View by lazy {

        inflate(R.layout.fragment_comment_footer_layout)

    }
    private val commentAdapter: MultiDelegateAdapter<Comment> by lazy {
        MultiDelegateAdapter<Comment>(ArrayList())
    }
    // Holds the last tapped item view; it is reassigned on every tap.
    private var replyTargetView:View ?= null
    private lateinit var topDetailView:View

    // Assigned in initRecyclerView, which must run before the comments observer can read it.
    private lateinit var commentTitleView:View

    protected open fun observeComments(){
        viewModel.comments.observe(this, Observer {
            it?.let {
                // The title header is shown once any non-empty list arrives and is not hidden
                // again here.
                if(it.isNotEmpty()) {
                    commentTitleView.show()
                }

                showComments(it.toMutableList())

            }
        })
    }

    private fun createItemType():LayoutTypeMap{
        return LayoutTypeMap(R.layout.item_comment)
    }
    protected fun hideCommentList(){
        rvContent.hide()
        footerFrameLayout.hide()
    }
    protected fun loadComments(){
        viewModel.loadComments(getTargetId(),getTargetType())
    }
    override fun loadData() {
        loadDetail()

    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {



        initHeaderView()
        initRecyclerView()
        initFooterView()
        // Comes last because its observer reads commentTitleView, which initRecyclerView assigns.
        observeComments()

    }
    // Counts all descendants recursively. For example, two children where the first has three
    // replies gives 2 + 3 = 5. A null or empty childComments gives 0.
    private fun countAllReplies(comment: Comment): Int {
        var count = 0
        comment.childComments?.also { childComments ->
            if (childComments.isNotEmpty()) {
                count += childComments.size
                childComments.forEach {
                    count += countAllReplies(it)
                }
            }
        }
        return count
    }

    private fun initRecyclerView(){
        commentAdapter.setBinder { holder, item ->
            bindItemData(holder,item)
        }
        val layoutTypeMap = createItemType()
        // Registers the map's default layout alone; only when it has none are its entries
        // registered.
        layoutTypeMap.defaultType?.also {
            commentAdapter.registerDefaultLayout(it)
        }?: kotlin.run {
            commentAdapter.registerTypes(layoutTypeMap.entries)
        }
        rvContent.also {

            it.layoutManager = LinearLayoutManager(hostActivity)

            it.adapter = commentAdapter


        }
        // Starts hidden so an empty list shows no title.
        commentTitleView = inflate(R.layout.item_comments_title).also {

            it.hide()
        }
        commentAdapter.addHeaderView(commentTitleView)
    }
    protected fun showComments(data:MutableList<Comment>){
        // Replaces the whole list rather than appending.
        commentAdapter.resetData(data)
    }
    private fun initHeaderView(){
        topDetailView = createTopDetailView()
        headerFrameLayout.show()
        headerFrameLayout.addView(topDetailView)
    }

    abstract fun createTopDetailView(): View
    private fun initFooterView(){
        footerFrameLayout.show()
        footerFrameLayout.addView(footerView)
        footerView.apply {
            tvSendComment.onClick {
                // Empty input sends nothing, and so does a null AddComment from the subclass.
                if(etContent.textString().isNotEmpty()){
                    getAddComment()?.also { addComment->
                        addComment.content = etContent.text.toString()
                        (etContent.tag as? Comment)?.also {
                            addComment.setReCommentInfo(null, it)
                        }
                        addComment.setPushContent(activity?.application,etContent.tag)
                        // Runs only on success. It returns the input to plain-comment mode and
                        // refetches the list.
                        viewModel.addComment(addComment) {
                            etContent.setText("")
                            etContent.tag = null
                            etContent.setHint(R.string.hint_edit_text_comment)
                            loadComments()
                        }
                    }
                }

            }
        }
    }
    abstract fun loadDetail()

    abstract fun getTargetType(): Int
    abstract fun getTargetId():Long?
    abstract fun getAddComment(): AddComment?
    fun bindItemData(holder: BaseViewHolder, itemData: Comment){
        holder.itemView.apply {
            tvTime.text = itemData.createTime
            ivCommentUserHead.loadHeadImage(itemData.username)
            tvCommentUser.text = itemData.username
            rtvContent.setRichText(itemData.content)
            // Comments without replies hide the reply preview block entirely.
            if(itemData.childComments == null || itemData.childComments!!.isEmpty()) {
                llSubComment.hide()
            }else{
                // The total reply count is kept in the tag and shown in the label, e.g. 5 gives
                // "共5条回复".
                tvScanMore.tag = countAllReplies(itemData)
                tvScanMore.text = "共${tvScanMore.tag}条回复"
                itemData.childComments?.firstOrNull()?.also {
                    llSubComment.show()
                    val subCommentView = inflate(R.layout.item_sub_item_text)
                    subCommentView.findViewById<RichTextView>(R.id.tvSubItemContent).apply {

                        // Only the first reply is previewed. Names and content are HTML-encoded
                        // before going into the markup, so user text is rendered as text rather
                        // than tags.
                        setRichText("<span style='color: #479CD9'>${TextUtils.htmlEncode(it.username ?: "")}</span>回复<span style='color: #479CD9'>${TextUtils.htmlEncode(itemData.username ?: "")}</span>：${TextUtils.htmlEncode(it.content ?: "")}")



                    }
                    // Removes every child except the last, then inserts the preview before it.
                    // With childCount 3, two views are removed and the preview goes at index 0, so
                    // rebinding a recycled holder does not stack previews.
                    llSubComment.removeViews(0,llSubComment.childCount-1)
                    llSubComment.addView(subCommentView,llSubComment.childCount-1)
                }

            }
            // Tapping a comment turns the footer input into a reply to that comment.
            onClick {
                footerView.etContent.setText("")
                // The hint names the reply target, and the tag tells the send handler which
                // comment to reply to.
                footerView.etContent.hint = "回复${itemData.username}"
                footerView.etContent.tag = itemData

                replyTargetView = it

            }
            tvScanMore.onClick {
                // Passes the reply label, the comment, a fresh AddComment and whether the footer
                // input is currently visible.
                CommentDetailActivity.start(this@BaseCommentFragment2,tvScanMore.text.toString(),itemData,getAddComment(),footerView.visibility == View.VISIBLE)
            }
        }
    }


    // Layout that provides rvContent, headerFrameLayout and footerFrameLayout used above.
    override fun getLayout(): Any {
        return R.layout.fragment_comment_layout_new
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
