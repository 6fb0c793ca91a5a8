/*
 * Shows one card with comment and like details for a single item. On its first bind it sets up a
 * horizontal row of portraits and the click handlers, then asks the view model for the item's
 * comment and like data. The reply fills the portrait row and shows or hides the unread-comment
 * badge, the total like count and the new-like count. The portrait list is one list object shared
 * with the adapter, so it is changed in place and the adapter is then told to redraw.
 */
package com.hp.goalgo.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.NameValuePair
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.adapter.CardAdapter.OnLoadDataListener
import com.hp.goalgo.ui.adapter.PortraitListAdapter
import com.hp.goalgo.ui.main.CommentReplyActivity
import com.hp.goalgo.ui.main.LikeActivity
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import org.jetbrains.anko.startActivity

/**
 * The bean's id selects which item's data is loaded and is passed to both detail screens; the
 * fragment supplies the activity used for layout and navigation.
 */
class CommentLikeCardViewHolder(private val mainCardBean: MainCardBean,
                                private val fragment: Fragment,
                                view: View,
                                viewModel: GoalHomeViewModel,
                                onLoadDataListener: OnLoadDataListener) : BaseCardViewHolder(view, viewModel, onLoadDataListener) {

    private var adapter: PortraitListAdapter? = null
    /**
     * The adapter keeps this same list, so it must be cleared and refilled, never replaced.
     */
    private val commentList: ArrayList<NameValuePair> = arrayListOf()
    /**
     * Read once on first use; a null user passes a null id to the load call.
     */
    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().getUserInfo2()
    }

    override fun bind(context: Context, text: String?, position: Int) {
        // The loaded flag stops a rebind of this holder from setting up and loading the card
        // again.
        if (!loaded) {
            loaded = true
            setupMenu(context)

            loadData(0)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData(page: Int) {
        showContent()
        // The list is cleared before the null check, so a null result leaves it empty with no
        // adapter refresh, and the placeholder is hidden in either case.
        viewModel.loadTeamDetail(userInfo?.id, mainCardBean.id) { commentAndLikeBean ->
            commentList.clear()
            commentAndLikeBean?.let {
                if(it.isHaveUnCommentMsgAndReplay) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCommentNum).show()
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCommentNum).hide()
                }
                commentList.addAll(it.userInfos.toList())
                if(it.totalNum == 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvAllLikeNum).hide()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvAllLikeNum).show()
                    // A total of 12 shows "共12个赞"; a total of 0 hides the label.
                    itemView.findViewById<AppCompatTextView>(R.id.tvAllLikeNum).text = "共${it.totalNum}个赞"
                }
                if(it.unReadNum == 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvLikeNum).hide()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvLikeNum).show()
                    // Three unread likes show "+3"; none hides the label.
                    itemView.findViewById<AppCompatTextView>(R.id.tvLikeNum).text = "+${it.unReadNum}"
                }
                // 显示头像
                setCount(commentList.size)
                adapter?.notifyDataSetChanged()
            }
            hidePlaceholder()
        }
    }


    override fun setupMenu(context: Context) {
        if(adapter == null) {
            // listAdapter
            val linearLayoutManager = LinearLayoutManager(fragment.activity, LinearLayoutManager.HORIZONTAL, true)
            linearLayoutManager.stackFromEnd = false
            itemView.findViewById<RecyclerView>(R.id.profiles).apply {
                layoutManager = linearLayoutManager
                // Inside this RecyclerView block the name adapter means the view's own adapter, so
                // the qualified this is needed to store it in the holder's field.
                adapter = PortraitListAdapter(fragment.requireActivity(), commentList).apply {
                    this@CommentLikeCardViewHolder.adapter = this
                }
            }
        }

        itemView.findViewById<AppCompatImageView>(R.id.ivComment).setOnClickListener {
            openCommentActivity()
        }

        // 点赞
        itemView.findViewById<AppCompatImageView>(R.id.ivLike).setOnClickListener {
            openLikeActivity()
        }

        // 点赞
        itemView.findViewById<AppCompatImageView>(R.id.ivClickMore).setOnClickListener {
            openLikeActivity()
        }

    }

    private fun openCommentActivity() {
        // The view model is told to clear the item before the comment badge is hidden locally.
        viewModel.removeMember(mainCardBean.id, 6)
        itemView.findViewById<AppCompatImageView>(R.id.ivCommentNum).hide()
        // The double-bang throws if the fragment is no longer attached to an activity.
        fragment.activity!!.startActivity<CommentReplyActivity>("PARAMS_ID" to mainCardBean.id)
    }

    private fun openLikeActivity() {
        itemView.findViewById<AppCompatTextView>(R.id.tvLikeNum).hide()
        // Clearing the text keeps an old count from showing until the next load sets it again.
        itemView.findViewById<AppCompatTextView>(R.id.tvLikeNum).text = ""
        fragment.activity!!.startActivity<LikeActivity>("PARAMS_ID" to mainCardBean.id)
    }

    /**
     * Text and card clicks do nothing for this card.
     */
    override fun onTextClick() {
    }

    override fun onCardClick() {

    }
}
