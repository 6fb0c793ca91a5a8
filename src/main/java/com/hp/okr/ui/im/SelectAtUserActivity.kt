/*
 * Shows a chat room's members so the user can pick someone to mention, and returns the pick to the
 * calling fragment as an activity result. The caller passes the room id under "PARAMS_ID".
 * initData then asks the view model to load members, and rebuilds the adapter and header each time
 * a non-null member list arrives. Picking a row returns a one-item list with "PARAMS_TYPE" false.
 * The header instead returns every member except the logged-in user, with "PARAMS_TYPE" true.
 */
package com.hp.okr.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadHeadImage
import com.hp.common.util.loadUserInfoText
import com.hp.common.widget.SideBar
import com.hp.core.common.ExtendedView
import com.hp.core.util.bindLoadState
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.okr.R
import com.hp.okr.model.entity.AtMemberInfo
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.ImViewModel
import kotlinx.android.synthetic.main.activity_select_user.*
import kotlinx.android.synthetic.main.item_select_user.view.*
import org.jetbrains.anko.intentFor
import java.io.Serializable

class SelectAtUserActivity : GoActivity<ImViewModel>(2, R.string.select_at_member), ExtendedView {

    /**
     * The loading, refreshing and retry callbacks are left empty; of the ExtendedView callbacks
     * shown, only onEmpty reacts.
     */
    override fun setLoading(loading: Boolean) {}

    override fun setRefreshing(refreshing: Boolean) {}

    override fun onRetry() {}

    /**
     * Replaced on every non-null emission. The side bar, the row click listener and the header all
     * read it.
     */
    private lateinit var allUsers: List<AtMemberInfo>

    /**
     * A new adapter is built for each non-null member list, so earlier rows and header are
     * dropped.
     */
    private lateinit var roomUsersAdapter: UserAdapter

    override fun getLayoutContent(): Any = R.layout.activity_select_user

    // Header entry that mentions every member except the current user
    private fun createHeaderView(): View {
        val headerView = inflate(R.layout.item_select_user, null)
        val usersAllUser = AtMemberInfo.atAllUser
        headerView.tvUserName.text = "@${usersAllUser.userName}"
        headerView.ivUserHead.loadHeadImage("@")
        // A snapshot taken when the header is built. Members are compared by userName, so any
        // member sharing the current user's name is also left out.
        val loginUsers = mutableListOf<AtMemberInfo>()
        allUsers.forEach { user ->
            if (user.userName != UserSession.instance.userName) {
                loginUsers.add(user)
            }
        }
        headerView.onClick {
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("PARAMS_LIST", loginUsers as Serializable)
                    .putExtra("PARAMS_TYPE",true)
            )
            finish()
        }
        return headerView
    }

    companion object {
        fun start(fragment: Fragment, roomId: Long?) {
            // With no room id, nothing is started.
            roomId ?: return
            // The result comes back to the fragment's onActivityResult with request code 17.
            fragment.startActivityForResult(fragment.activity!!.intentFor<SelectAtUserActivity>("PARAMS_ID" to roomId), 17)
        }
    }

    private fun setupSideBar() {
        // Scans allUsers for the first member whose firstLetter matches, ignoring case. For
        // example, a first match at index 3 scrolls adapter position 4 to the top. A letter with
        // no match leaves the list where it is.
        sideBar.setOnStrSelectCallBack(SideBar.OnStrSelectCallBack { position, letter ->
            allUsers.forEachIndexed { index, atMemberInfo ->
                if (letter.equals(atMemberInfo.firstLetter, true)) {
                    recyclerView.layoutManager?.run {
                        if (this is LinearLayoutManager) {
                            // position 0 of the list holds the header view
                            scrollToPositionWithOffset(index + 1, 0)
                        }
                    }
                    return@OnStrSelectCallBack
                }
            }
        })
    }

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Even a single pick is wrapped in a list, so the caller reads "PARAMS_LIST" the same
            // way for both kinds of result.
            val list = listOf(allUsers[position])
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("PARAMS_LIST", list as Serializable)
                .putExtra("PARAMS_TYPE",false))
            finish()
        }
    }

    override fun onEmpty() {
        // The side bar is hidden because there are no letters to jump to.
        sideBar.hide()
        roomUsersAdapter.emptyView = inflate(R.layout.layout_empty, null)
    }

    override fun initData(savedState: Bundle?) {
        // A missing or non-Long id finishes the activity and returns before any views are set up.
        val roomId: Long = (if (intent.hasExtra("PARAMS_ID")) intent.getSerializableExtra("PARAMS_ID") as? Long else null)
            ?: run {
                finish()
                return
            }
        setupSideBar()
        // Set before data arrives, so side bar taps before loading scan an empty list instead of
        // an uninitialized property.
        allUsers = listOf()
        viewModel.bindLoadState(this, this)
        viewModel.loadAtMembers(roomId)
        viewModel.atMembers.observe(this, Observer {
            if (it != null) {
                allUsers = it
                roomUsersAdapter = UserAdapter(allUsers).apply {
                    setOnItemClickListener(itemClickListener)
                }
                recyclerView.config(roomUsersAdapter)
                // The header is added after the adapter is attached, which puts it at adapter
                // position 0.
                roomUsersAdapter.addHeaderView(createHeaderView())
            }
        })
    }

    class UserAdapter(data: List<AtMemberInfo>) : BaseQuickAdapter<AtMemberInfo, BaseViewHolder>(R.layout.item_select_user, data) {

        /**
         * Linear search through data that returns the index of the first item whose firstLetter
         * matches, ignoring case, or -1 if none does.
         */
        private fun findFirstLetterPosition(letter: String?): Int {
            var findPos = -1
            for (pos in 0 until itemCount) {
                val itemData = data[pos]
                if (letter.equals(itemData.firstLetter, true)) {
                    findPos = pos
                    break
                }
            }
            return findPos
        }

        override fun convert(holder: BaseViewHolder, itemData: AtMemberInfo) {
            val view: View = holder.itemView
            // Subtracting 1 skips the header. With members Ann, Bob, Ben: Bob sits at adapter
            // position 2, and 2 - 1 = 1 equals the first "B" index, so its heading shows. Ben sits
            // at position 3, and 3 - 1 = 2 is not 1, so its heading is hidden.
            if (holder.adapterPosition - 1 == findFirstLetterPosition(itemData.firstLetter)) {
                view.tvHead.show()
                view.tvHead.text = itemData.firstLetter.toUpperCase()
            } else {
                view.tvHead.hide()
            }
            view.tvUserName.text = itemData.userName
            view.ivUserHead.loadUserInfoText(itemData.profile, itemData.userName)
        }

    }
}
