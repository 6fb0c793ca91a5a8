/*
 * Shows a task detail row that lists invited organization users in a nested RecyclerView and
 * passes each user's menu actions to an OperateListener. setParams feeds in a DetailItem. When the
 * item carries a team list, a new adapter is built and bound, and taskId is kept for reinvite
 * callbacks. Tapping a row's more button opens a ListPopup. Its choices either remove the user
 * locally and report the remaining users, or hand editing and reinviting to the listener. The
 * adapter calls in updateTeamList and notifyAdapterChanged do nothing until setParams has
 * delivered a team list.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.ui.ListPopup
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.invisible
import com.hp.core.util.loadImage
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import com.hp.core.util.CLICK_INTERVAL

class TeamListItem(context: Context, attributeSet: AttributeSet) : TaskBaseItem(context, attributeSet) {

    /**
     * Stays null until resetOrgUserRecyclerView runs, so every use goes through a safe call.
     */
    private var adapter: MultiDelegateAdapter<InviteOrganizationUser>? = null
    private var menuPopup: ListPopup? = null
    private var operateListener: OperateListener? = null
    /**
     * Copied from the most recent visible setParams call and passed on, possibly null, to
     * onReinvite.
     */
    private var taskId: Long? = null
    /**
     * A copy taken at setParams time. Removing users through the menu changes only the adapter
     * data, not this list.
     */
    var teamList: List<InviteOrganizationUser>? = null

    init {
        inflate(
            R.layout.task_detail_team_list_item,
            this,
            true
        )
    }

    /**
     * Hides the whole item once the last row is gone. For example, removing the only user drops
     * itemCount from 1 to 0.
     */
    private fun removeUser(bean: InviteOrganizationUser) {
        adapter?.remove(bean)
        if (adapter?.itemCount == 0) this.hide()
    }

    /**
     * Each call makes a new adapter and replaces the previous one in both the field and the
     * RecyclerView.
     */
    private fun resetOrgUserRecyclerView(list: List<InviteOrganizationUser>) {
        val orgUserAdapter =
            MultiDelegateAdapter<InviteOrganizationUser>(list)
        orgUserAdapter.registerDefaultLayout(R.layout.task_item_select_org_user)
        orgUserAdapter.setBinder { holder, data ->
            holder.itemView.apply {
                // A null or empty profile gets the default drawable, so the elvis fallback below
                // only satisfies the nullable type.
                if (data.profile.isNullOrEmpty())
                    findViewById<AppCompatImageView>(R.id.ivLogo).setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_load_pic_defult
                        )
                    )
                else
                    findViewById<AppCompatImageView>(R.id.ivLogo).loadImage(data.profile ?: "")
                findViewById<AppCompatTextView>(R.id.tvOrgName).text = data.name

                findViewById<AppCompatTextView>(R.id.tvUserName).text =
                    String.format(context.getString(R.string.task_org_user_name), data.username)
                // statusText is a pair: first is the label text and second is a color resource id
                // resolved through ContextCompat.getColor.
                val state = data.statusText

                findViewById<AppCompatTextView>(R.id.tvState).apply {
                    text = state.first
                    setTextColor(ContextCompat.getColor(context, state.second))
                }
                // Only isExtends equal to 1 makes the more button invisible. The click handler
                // below is still attached either way.
                if (data.isExtends == 1) {
                    findViewById<AppCompatImageView>(R.id.ivDelete).invisible()
                } else {
                    findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
                }
                findViewById<AppCompatImageView>(R.id.ivDelete).apply {
                    setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.task_ic_more_btn
                        )
                    )
                    onClick(CLICK_INTERVAL) {
                        showUserMenu(holder.itemView, data)
                    }
                }
            }
        }
        adapter = orgUserAdapter

        findViewById<RecyclerView>(R.id.recycleJoinOrg).apply {
            adapter = orgUserAdapter
            layoutManager = LinearLayoutManager(context)
            // With nested scrolling off, the list moves with its scrolling parent instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
        }
    }

    private fun showUserMenu(anchor: View, bean: InviteOrganizationUser) {
        // Status 1 gives an empty disableList. Any other status passes the reinvite entry as
        // disableList.
        val list: List<String> =
            if (bean.status == 1) emptyList() else listOf("再次邀请")
        // A new popup is built on each tap and stored in menuPopup, so the click lambda can
        // dismiss it after handling a choice.
        menuPopup = ListPopup(context, R.array.task_org_user_operate, 3, disableList = list).apply {
            click = {
                when (it) {
                    "删除" -> {
                        removeUser(bean)
                        // Sends adapter.data after the removal, so the listener gets the remaining
                        // users, or null if there is no adapter.
                        operateListener?.onUsersRemoved(adapter?.data)
                    }
                    "修改联系人" -> operateListener?.onEditContact(bean)
                    "再次邀请" -> operateListener?.onReinvite(
                        taskId,
                        bean
                    )
                }
                menuPopup?.dismiss()
            }
        }
        menuPopup?.showAsDropDown(anchor, 0, 0, Gravity.END)

        // Screen positions are only valid after the popup's first layout. The listener removes
        // itself, so the arrow is chosen once per showing.
        menuPopup?.contentView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                menuPopup?.contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val anchorLocation = intArrayOf(0, 0)
                //获取锚点位置
                anchor.getLocationOnScreen(anchorLocation)
                val popupLocation = intArrayOf(0, 0)
                //获取popup位置
                menuPopup?.contentView?.getLocationOnScreen(popupLocation)
                // Compares the y coordinates. For example, a popup at y 500 above an anchor at y
                // 800 gets showDownArrow, and a popup at y 850 gets showUpArrow.
                if (popupLocation[1] < anchorLocation[1]) {
                    menuPopup?.showDownArrow()
                } else {
                    menuPopup?.showUpArrow()
                }
            }
        })
    }

    /**
     * A null or empty list clears the adapter and hides the item. Otherwise the rows are replaced
     * in the existing adapter.
     */
    fun updateTeamList(list: List<InviteOrganizationUser>?) {
        if (list.isNullOrEmpty()) {
            adapter?.clearData()
            this@TeamListItem.hide()
        } else {
            adapter?.resetData(list)
        }
    }

    fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun setOnOperateListener(operateListener: OperateListener) {
        this.operateListener = operateListener
    }

    /**
     * Hidden items return early, leaving the adapter and taskId as they were. A null icon or title
     * leaves the previous view content unchanged.
     */
    override fun setParams(item: DetailItem) {
        if (item.hidden) {
            hide()
            return
        }
        item.iconRes?.let {
            findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(it)
        }

        item.title?.let {
            findViewById<AppCompatTextView>(R.id.tvTitle).text = it
        }
        item.teamList?.let {
            resetOrgUserRecyclerView(it)
            teamList = it.toList()
        }

        taskId = item.taskId
    }

    interface OperateListener {
        fun onUsersRemoved(users: List<InviteOrganizationUser>?)
        fun onEditContact(user: InviteOrganizationUser)
        fun onReinvite(taskId: Long?, user: InviteOrganizationUser)
    }
}
