/*
 * Lets the user pick which group members to @-mention and returns the choice to the calling
 * fragment as an activity result. `start` launches it with a group id. `initData` asks
 * ChatViewModel for that group's members, and each member list it publishes rebuilds the adapter
 * and adds an "@all" header row. Tapping a row or the header sets RESULT_OK with "PARAMS_LIST" and
 * "PARAMS_TYPE", then finishes. The side bar reads the same `allUsers` list to jump to a letter.
 */
package com.hp.goalgo.ui.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.setAtText
import com.hp.common.widget.SideBar
import com.hp.core.common.ExtendedView
import com.hp.core.util.bindLoadState
import com.hp.core.util.configRecyclerView
import com.hp.core.util.hide
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.AtMemberInfo2
import com.hp.goalgo.viewmodel.ChatViewModel
import kotlinx.android.synthetic.main.activity_select_at_user.*
import kotlinx.android.synthetic.main.item_select_at_user.view.*
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

class SelectAtUserActivity : GoActivity<ChatViewModel>(titleRes = R.string.select_at_user), ExtendedView {
    companion object {

        /**
         * A null id returns without launching anything. `fragment.activity!!` throws if the
         * fragment is detached. The result comes back to the fragment under request code 17.
         */
        fun start(fragment: Fragment, id: Long?) {
            if (id == null) {
                return
            }
            fragment.startActivityForResult(
                AnkoInternals.createIntent(
                    fragment.activity!!,
                    SelectAtUserActivity::class.java,
                    arrayOf("PARAMS_ID" to id)
                ),
                17
            )
        }
    }

    /**
     * Starts empty in `initData` and is replaced by each observed member list; the click listener
     * and the side bar both index into it.
     */
    private lateinit var allUsers: List<AtMemberInfo2>

    private lateinit var roomUsersAdapter: UserAdapter

    /**
     * The single member is wrapped in a list, so the caller reads "PARAMS_LIST" the same way as
     * for the header; PARAMS_TYPE false marks a single pick.
     */
    private val itemClickListener = OnItemClickListener { _, _, position ->
        setResult(RESULT_OK, Intent().putExtra("PARAMS_LIST", listOf(allUsers[position]) as Serializable).putExtra("PARAMS_TYPE", false))
        finish()
    }

    private fun createHeaderView(): View {
        val headView = inflateFromActivity(this, R.layout.item_select_at_user, null)
        val userInfo = AtMemberInfo2.createAtAll()

        val profile: TextImageView = headView.findViewById(R.id.ivUserHead)
        setAtText(profile, "@")
        val userName: AppCompatTextView = headView.findViewById(R.id.tvUserName)
        userName.text = "@${userInfo.userName}"

        val atList = allUsers.filter { it.userName != UserSession.instance.userName }

        headView.setOnClick {
            setResult(RESULT_OK, Intent().putExtra("PARAMS_LIST", atList as Serializable).putExtra("PARAMS_TYPE", true))
            finish()
        }
        return headView
    }

    /**
     * 初始化右侧边栏
     */
    private fun initSideBar() {
        sideBar.setOnStrSelectCallBack(object : SideBar.OnStrSelectCallBack {
            override fun onStrSelect(position: Int, selectStr: String) {
                // Takes the first member whose `firstLetter` matches `selectStr`, ignoring case,
                // and stops there; if no member matches, nothing scrolls.
                for (item in 0 until allUsers.size) {
                    if (selectStr.equals(allUsers[item].firstLetter, true)) {
                        val layoutManager = recyclerView.layoutManager
                        // Offset scrolling is only done through a LinearLayoutManager; any other
                        // layout manager is left where it is.
                        if (layoutManager is LinearLayoutManager) {
                            layoutManager.scrollToPositionWithOffset(item, 0)
                        }
                        break
                    }
                }
            }
        })
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_select_at_user
    }

    override fun initData(bundle: Bundle?) {
        // 读取群id，没有时直接关闭页面
        val goupId = if (intent.hasExtra("PARAMS_ID")) intent.getSerializableExtra("PARAMS_ID") as? Long else null
        if (goupId == null) {
            finish()
            return
        }

        initSideBar()

        // Set before any list arrives, so side bar taps hit an empty list instead of an
        // uninitialized lateinit.
        allUsers = listOf()

        /**
         * 加载状态监听
         */
        bindLoadState(viewModel, this, this)

        /**
         * 获取群用户信息
         */
        viewModel.loadMemberList(goupId)

        // A null emission is ignored. Each non-null list gets a brand-new adapter and header, so
        // the listener and the "@all" list always match the newest data.
        viewModel.memberWrapLive.observe(this, Observer {
            it?.let { list ->
                allUsers = list

                roomUsersAdapter = UserAdapter(allUsers)
                roomUsersAdapter.setOnItemClickListener(itemClickListener)

                //设置recyclerView样式
                recyclerView.configRecyclerView(roomUsersAdapter)

                roomUsersAdapter.addHeaderView(createHeaderView())

            }
        })

    }

    /**
     * With no members there are no letters to jump to, so the side bar is hidden and the adapter
     * shows the empty layout.
     */
    override fun onEmpty() {
        sideBar.hide()
        roomUsersAdapter.emptyView = inflateFromActivity(this, R.layout.empty_not_common, null)
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun setRefreshing(isRefreshing: Boolean) {
    }

    override fun onRetry() {
    }

    class UserAdapter(data: List<AtMemberInfo2>) :
        BaseQuickAdapter<AtMemberInfo2, BaseViewHolder>(
            R.layout.item_select_at_user,
            data
        ) {
        /**
         * Returns the index of the first item whose `firstLetter` matches, ignoring case, or -1
         * when none does.
         */
        private fun findPositionForLetter(letter: String): Int {
            var position = -1

            for (item in 0 until itemCount) {
                if (letter.equals(data[item].firstLetter, true)) {
                    position = item
                    break
                }
            }
            return position
        }

        override fun convert(holder: BaseViewHolder, itemData: AtMemberInfo2) {
            val positionLetter = holder.itemView
            // 列表带头部，所以位置要减一
            if (holder.adapterPosition - 1 == findPositionForLetter(itemData.firstLetter)) {
                positionLetter.tvHead.show()
                positionLetter.tvHead.text = itemData.firstLetter.toUpperCase()
            } else {
                positionLetter.tvHead.hide()
            }
            positionLetter.tvUserName.text = itemData.userName
            loadUserInfoText(positionLetter.ivUserHead, itemData.profile, itemData.userName)
        }
    }
}
