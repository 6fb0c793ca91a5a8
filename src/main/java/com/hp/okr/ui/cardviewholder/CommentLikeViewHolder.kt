/*
 * Card that shows comment and like activity for the team in mainCardBean. Its bind replaces the
 * base setup: on the first call initViews builds the horizontal portrait list and click handlers,
 * then loadData asks the view model for comment and like data for the current user and team. Each
 * response refills the userInfos list, toggles the unread comment marker and both like counters,
 * updates the header count and refreshes the portrait adapter. The comment icon opens
 * CommentReplyActivity, and the like and more icons open LikeActivity, each with the team id under
 * PARAMS_ID.
 */
package com.hp.okr.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.model.entity.UserInfos
import com.hp.okr.ui.adapter.CircleNamePortraitViewAdapter
import com.hp.okr.ui.main.CommentReplyActivity
import com.hp.okr.ui.main.LikeActivity
import com.hp.okr.viewmodel.HomeViewModel
import org.jetbrains.anko.support.v4.startActivity

class CommentLikeViewHolder protected constructor(
    private val fragment: Fragment,
    private val mainCardBean: MainCardBean,
    view: View,
    viewModel: HomeViewModel
) :
    BaseCardViewHolder(
        view, viewModel,
        null
    ) {
    /**
     * Handed to profileAdapter when it is created; loadData clears and refills this same instance
     * and then notifies the adapter.
     */
    private var userInfos: ArrayList<UserInfos> = arrayListOf()

    /**
     * The user information, or null if it cannot be retrieved.
     */
    val userInfo: UserInfo? by lazy { viewModel.userInfo }
    private var profileAdapter: CircleNamePortraitViewAdapter? = null

    /**
     * Sets up the comment and like card once and loads its data.
     */
    override fun bind(context: Context, title: String?, type: Int) {
        // Unlike the base bind, this skips the background, header click, icon, title and count
        // setup, and ignores both title and type.
        if (!initialized) {
            initialized = true
            initViews(context)
            loadData(0)
        }
    }

    /**
     * To open the comment reply activity
     * */
    private fun openCommentReply() {
        // Records a role update for the team, then hides the unread comment marker before opening
        // the reply screen.
        viewModel.updateMemberRole(mainCardBean.teamId, 6)
        val ivCommentNum: AppCompatImageView = itemView.findViewById(R.id.ivCommentNum)
        ivCommentNum.hide()
        fragment.startActivity<CommentReplyActivity>(
            "PARAMS_ID" to mainCardBean.teamId
        )
    }

    /**
     * To open the like activity screen
     * */
    private fun openLikeList() {
        // Both lookups reach the same tvLikeNum view, which is hidden and emptied so the
        // unread-like badge is gone before the like list opens.
        val tvLikeNum: AppCompatTextView = itemView.findViewById(R.id.tvLikeNum)
        tvLikeNum.hide()
        val tvLikeBadge: TextView = itemView.findViewById(R.id.tvLikeNum)
        tvLikeBadge.text = ""
        fragment.startActivity<LikeActivity>(
            "PARAMS_ID" to mainCardBean.teamId
        )
    }

    /**
     * @param type not used here
     * */

    @SuppressLint("SetTextI18n")
    override fun loadData(type: Int) {
        showContent()
        // Read through the lazy property, so the user seen at first access is used for every later
        // load.
        val userInfo = this.userInfo
        viewModel.loadCommentLikes(
            userInfo?.id,
            mainCardBean.teamId
        ) {
            // The list is emptied for every response; with a null response nothing else below runs
            // except hiding the content layout.
            userInfos.clear()
            it?.let {
                val commentMsgAndReplay: AppCompatImageView = itemView.findViewById(R.id.ivCommentNum)
                if (it.haveUnCommentMsgAndReplay) {
                    commentMsgAndReplay.show()
                } else {
                    commentMsgAndReplay.hide()
                }
                userInfos.addAll(it.userInfos)
                val tvLikeNum: AppCompatTextView = itemView.findViewById(R.id.tvLikeNum)
                val tvAllLikeNum: AppCompatTextView = itemView.findViewById(R.id.tvAllLikeNum)
                // A total of 0 hides the overall like line; any other total is formatted into the
                // all_like_message string.
                if (it.totalNum == 0){
                    tvAllLikeNum.hide()
                }else{
                    tvAllLikeNum.show()
                    tvAllLikeNum.text = getStringRes(R.string.all_like_message).format(it.totalNum)
                }
                // An unread count of 3 shows "+3"; 0 hides the badge.
                if (it.unReadNum == 0) {
                    tvLikeNum.hide()
                } else {
                    tvLikeNum.show()
                    tvLikeNum.text = "+" + it.unReadNum
                }
                // The header count follows the number of users returned, so 120 users show "(99+)"
                // through setCount.
                setCount(userInfos.size)
                profileAdapter?.notifyDataSetChanged()
            }
            // Runs after every response, including a null one, so the content layout ends hidden
            // once loading finishes.
            hideContentView()
        }
    }

    /**
     * To initialize the UI components of the Comment and Like Card
     * */
    override fun initViews(context: Context) {
        // The layout manager and adapter are created once per holder; the click listeners below
        // are set each time initViews runs.
        if (profileAdapter == null) {
            // Horizontal and reversed, so the first user sits at the end of the row; stackFromEnd
            // stays off.
            val layoutManager = LinearLayoutManager(fragment.activity, LinearLayoutManager.HORIZONTAL, true)
            layoutManager.stackFromEnd = false
            val rvProfile: RecyclerView = itemView.findViewById(R.id.profiles)
            rvProfile.layoutManager = layoutManager
            profileAdapter = CircleNamePortraitViewAdapter(fragment.requireActivity(), userInfos)
            rvProfile.adapter = profileAdapter
        }

        val ivComment: AppCompatImageView = itemView.findViewById(R.id.ivComment)
        ivComment.setOnClickListener {
            openCommentReply()
        }
        val ivLike: AppCompatImageView = itemView.findViewById(R.id.ivLike)
        ivLike.setOnClickListener {
            openLikeList()
        }
        // The more icon opens the same like list as the like icon.
        val ivClickMore: AppCompatImageView = itemView.findViewById(R.id.ivClickMore)
        ivClickMore.setOnClickListener {
            openLikeList()
        }

    }

    /**
     * Called when the subtitle is clicked; nothing to do for this card.
     */
    override fun onTitleClick() {
    }

    /**
     * Called when the title or icon is clicked; nothing to do for this card.
     */
    override fun onItemClick() {
    }

}
