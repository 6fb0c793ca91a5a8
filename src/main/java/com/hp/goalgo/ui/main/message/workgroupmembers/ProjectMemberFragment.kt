/*
 * Shows a project's members with managers first and regular members below, grouped under
 * first-letter headers, each row carrying a live online indicator. reloadMembers refills the
 * shared members list from the activity-scoped view model's admin and normal lists, asks the
 * socket which of those accounts are online, and resets the adapter's manager/member boundary.
 * Socket callbacks arrive in onMessage, onError and onClose, change userOnline flags on
 * viewModel.allMembers, and post a message to MemberHandler, which refreshes the adapter. Each
 * row's menu button opens a bottom dialog whose chosen label leads to a private chat, a member
 * removal or a role change.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

import android.annotation.SuppressLint
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.model.entity.UserData
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.ui.DialogItem
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.showBottomDialogFragment
import com.hp.common.widget.SideBar
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ViewUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MemberBean
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.goalgo.viewmodel.GroupMemberViewModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import view.TagTextView

internal class ProjectMemberFragment : BaseToolbarFragment<GroupMemberViewModel>(),
    SocketListener, MemberInviteListener {

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; socket callbacks post here instead of touching the adapter directly.
     */
    private var handler: MemberHandler = MemberHandler()

    @SuppressLint("HandlerLeak")
    internal inner class MemberHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Codes 0 (one user's status changed), 1 (query result) and 2 (socket error or
                // close) all lead to the same full refresh.
                0, 1, 2 -> projectMemberAdapter.notifyDataSetChanged()
            }
        }

    }

    private val imManager = WebSocketHelper.getInstance()
    /**
     * Backing list of the adapter; reloadMembers empties and refills this same instance, and
     * admins occupy indices 0 until adminMembers.size.
     */
    private val members = mutableListOf<MemberBean>()


    /**
     * Sends one query for all accounts; the answer comes back later as a "queryOnlineUser" message
     * in onMessage, and an empty list sends nothing.
     */
    private fun queryOnlineStatus(list: MutableList<MemberBean>) {
        if (list.isEmpty()) {
            return
        }
        val uAccount = mutableListOf<String>()
        list.forEach {
            uAccount.add(it.account)
        }
        imManager.queryOnlineUsers(uAccount, viewModel.currentAccount)
    }

    override fun onPreInit() {
        //使用ActivityViewModel共享ViewModel
        useActivityViewModel = true
    }

    override fun getLayout(): Any {
        return R.layout.activity_message_work_group_memberlist
    }

    override fun onRefresh() {
        reloadMembers()
    }

    override fun loadData() {
        reloadMembers()
    }

    /**
     * Casts the host to ProjectMemberActivity to register as its invite listener, so hosting this
     * fragment in any other activity throws here.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        (mActivity as ProjectMemberActivity).addOnInviteMemberListener(this)
        requireView().findViewById<RecyclerView>(R.id.memberRecycle).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.memberRecycle).adapter = projectMemberAdapter
        requireView().findViewById<SideBar>(R.id.sideBar)
            .setOnStrSelectCallBack(object : SideBar.OnStrSelectCallBack {
                override fun onSelectStr(index: Int, letter: String?) {
                    // The scan starts after the manager rows, so a letter tap never lands in the
                    // manager section; the first match is the row carrying that letter's header,
                    // and a letter no member has scrolls nowhere.
                    for (position in viewModel.adminMembers.size until members.size) {
                        if (letter.equals(members[position].firstLetter, true)) {
                            (requireView().findViewById<RecyclerView>(R.id.memberRecycle)
                                .layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
                            break
                        }
                    }
                }

            })
        // From here on, socket messages, errors and closes are delivered to this fragment's
        // callbacks.
        imManager.setListener(this)

    }

    companion object Factory {
        fun newInstance(): ProjectMemberFragment =
            ProjectMemberFragment()
    }

    /**
     * Lazy, so the adapter is built only once the view model is available; the boundary passed
     * here is overwritten by every reloadMembers.
     */
    private val projectMemberAdapter: ProjectMemberAdapter by lazy {
        ProjectMemberAdapter(members, viewModel.adminMembers.size)
    }

    internal inner class ProjectMemberAdapter(private val list: MutableList<MemberBean>, position: Int) :
        BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.activity_work_group_memberlist_item, list) {

        /**
         * Rows before this index are managers (view type 2); it has to be reset whenever the admin
         * count changes, as removal and reload do.
         */
        private var firstNonHeaderIndex: Int = position

        /**
         * Returns the first regular-member index whose firstLetter matches, ignoring case, or -1.
         * Example: with 2 managers followed by members lettered "a", "a", "b", letter "a" returns
         * 2, so only row 2 shows the "A" header.
         */
        private fun findLetterPosition(letter: String?): Int {
            for (position in firstNonHeaderIndex until itemCount) {
                if (letter.equals(list[position].firstLetter, true)) {
                    return position
                }
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder?, itemData: MemberBean) {
            holder?.itemView?.let { itemView ->
                val showName =
                    if (viewModel.getIsMe(itemData.id)) getString(R.string.me) else itemData.name
                        ?: ""
                // Manager section: only row 0 shows the project-manager title, and the name goes
                // through setNameAndTag, with userType defaulting to 2 when absent.
                if (getItemViewType(holder.adapterPosition) == 2) {
                    if (holder.adapterPosition == 0) {
                        ViewUtils.show(itemView.findViewById(R.id.tvHead))
                        itemView.findViewById<AppCompatTextView>(R.id.tvHead).text =
                            itemView.context.getString(R.string.project_manager)
                    } else {
                        ViewUtils.hide(itemView.findViewById(R.id.tvHead))
                    }
                    val memberName = itemView.findViewById<TagTextView>(R.id.tvMemberName)
                    viewModel.setNameAndTag(
                        showName, mActivity, memberName,
                        R.color.color_027b40, itemData.userType ?: 2
                    )
                } else {
                    // A header letter appears only on the first row of each letter group, because
                    // findLetterPosition returns the first match.
                    if (holder.adapterPosition == findLetterPosition(itemData.firstLetter)) {
                        ViewUtils.show(itemView.findViewById(R.id.tvHead))
                        itemView.findViewById<AppCompatTextView>(R.id.tvHead).text =
                            itemData.firstLetter!!.toUpperCase(Locale.ROOT)
                    } else {
                        ViewUtils.hide(itemView.findViewById(R.id.tvHead))
                    }
                    val memberName = itemView.findViewById<TagTextView>(R.id.tvMemberName)
                    memberName.text = showName
                }
                bindMemberView(itemView, itemData)
            }
        }

        fun setFirstNonHeaderIndex(position: Int) {
            firstNonHeaderIndex = position
        }

        /**
         * Manager rows get type 2 and all others type 1; convert reads this through
         * adapterPosition to pick the layout branch.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < firstNonHeaderIndex) 2 else 1
        }


    }

    /**
     * checkSure runs only from the confirm button; cancel just closes the dialog.
     */
    private fun showConfirmDialog(
        title: String,
        content: String,
        actionName: String,
        checkSure: () -> Unit
    ) {
        (NoticeDialog.newInstance()).apply {
            setCenterHorizontal(true)
            setCancelText(getString(R.string.cancel_string))
            setConfirmText(actionName) {
                checkSure()
            }
            setTitleText(title)
            setMessage(content)
        }.showDialog(this.getFragmentManager())
    }

    /**
     * The tapped index is looked up in viewModel.actionLabels, which has to line up with the tabs
     * passed in; out-of-range indexes are ignored, and the branch is picked by comparing the label
     * to string resources.
     */
    private fun showMenuDialog(tabs: List<DialogItem>, data: MemberBean) {
        showBottomDialogFragment(this, *tabs.toTypedArray()) { position ->
            if (position >= viewModel.actionLabels.size) {
                return@showBottomDialogFragment
            }
            when (viewModel.actionLabels[position]) {
                getString(R.string.private_chat) -> {
                    persisting()
                    // Opens or creates a discussion with the member, marks it as a private chat
                    // (talkType 3), opens it, then loads its unread count and posts a
                    // RefreshEventEntity; onStart2 runs on both success and error.
                    ChatViewModel(mActivity.application).let { vm ->
                        vm.editThemeDiscuss(
                            data.username, data.account, data.id.toInt(), function = {
                                onStart2()
                                it.talkType = 3 //私聊
                                PageRouter.openThemeDiscuss(this.mActivity, it)
                                ChatViewModel(mActivity.application).loadUnreadCount(
                                    threadId = it.id,
                                    discussId = 0,
                                    loadUnread = {
                                        RxBus.getDefault()
                                            .post(RefreshEventEntity())
                                    })
                            }, error = {
                                onStart2()
                            })
                    }

                }
                getString(R.string.bottom_dialog_remove_member) -> {
                    showConfirmDialog(
                        getString(R.string.bottom_dialog_remove_member),
                        getString(R.string.dialog_remove_member),
                        getString(R.string.dialog_confirm)
                    ) {
                        // After the server removal succeeds, the row is dropped locally without a
                        // reload, and the boundary is taken from adminMembers.size, so the view
                        // model's own lists decide where managers end.
                        viewModel.removeMember(data.id) {
                            members.removeAll { member -> member.id == data.id }
                            projectMemberAdapter.setFirstNonHeaderIndex(viewModel.adminMembers.size)
                            projectMemberAdapter.notifyDataSetChanged()
                        }
                    }
                }
                getString(R.string.set_member) -> {
                    // Demotion to role 2 runs without confirmation, while promotion to role 1 asks
                    // first; both reload from the view model on success.
                    viewModel.changeMemberRole(data.id, 2, success = {
                        reloadMembers()
                    })
                }
                getString(R.string.set_manager) -> {
                    showConfirmDialog(
                        getString(R.string.dialog_cancel_member_manager_title),
                        getString(R.string.dialog_cancel_member_manager_content),
                        getString(R.string.dialog_confirm)
                    ) {
                        viewModel.changeMemberRole(data.id, 1, success = {
                            reloadMembers()
                        })
                    }
                }
            }
        }
    }

    /**
     * The current user's row hides the menu and is forced online (userOnline = 1), so it never
     * greys out.
     */
    fun bindMemberView(view: View, itemData: MemberBean) {

        //头像和昵称
        val showName = itemData.name
        //隐藏当前用户的菜单操作按钮
        if (viewModel.getIsMe(itemData.id)) {
            view.findViewById<AppCompatImageView>(R.id.ivMenu).visibility = View.GONE
            //当前用户默认显示为在线状态
            itemData.userOnline = 1
        } else {
            view.findViewById<AppCompatImageView>(R.id.ivMenu).visibility = View.VISIBLE
        }
        if (!showName.isNullOrEmpty()) {
            view.findViewById<TextImageView>(R.id.tvMemberShortName)
                .loadUserInfoText(itemData.profile, showName)
        }
        //事件
        view.findViewById<AppCompatImageView>(R.id.ivMenu).setOnClickListener {
            val actionItems = viewModel.buildActionItems(
                context!!,
                itemData.userType ?: 1
            )
            showMenuDialog(actionItems, itemData)
        }
        //在线状态
        view.findViewById<AppCompatImageView>(R.id.ivIsOnline).setImageResource(
            if (itemData.userOnline == 1) {
                R.drawable.shape_online
            } else {
                R.drawable.shape_offline
            }
        )
        //头像置灰
        val matrix = ColorMatrix()
        // Saturation follows userOnline: 1 keeps full colour, while 0 or null gives a grey avatar.
        // Example: an offline member with status 0 gets saturation 0 and turns grey.
        matrix.setSaturation(itemData.userOnline?.toFloat() ?: 0f)
        val colorFilter = ColorMatrixColorFilter(matrix)
        view.findViewById<TextImageView>(R.id.tvMemberShortName).colorFilter = colorFilter

    }

    override fun onMessage(text: String) {
        // The raw socket text is parsed as JSON and dispatched on its handle field; unknown
        // handles do nothing.
        val entity = SocketMessageEntity(JSONObject(text))
        when (entity.handle) {
            "queryOnlineUser" -> {
                val customContent = JSONObject(entity.customContent ?: "")
                // onlineUsers arrives as a JSON array encoded inside a string, so it is parsed a
                // second time here.
                val onlineUserNot = customContent.optString("onlineUsers")
                val onlineUsers = JSONArray(onlineUserNot)
                // Listed accounts are only ever marked online, never offline; an empty array
                // changes nothing and posts no refresh.
                if (onlineUsers.length() > 0) {
                    for (index in 0 until onlineUsers.length()) {
                        viewModel.allMembers.forEach {
                            if (it.account == onlineUsers.get(index)) {
                                it.userOnline = 1
                            }
                        }
                    }
                    val msg = Message.obtain()
                    msg.what = 1
                    handler.sendMessage(msg)

                }
            }


            "userOnlineOrOffline" -> {
                val customContent = JSONObject(entity.customContent ?: "")
                val userData = UserData(customContent)
                viewModel.allMembers.forEach {
                    // The current account is skipped so its own row stays online, matching what
                    // bindMemberView forces.
                    if (it.account == userData.userAccount
                        && it.account != viewModel.currentAccount
                    ) {
                        it.userOnline = userData.userOnlineStatus
                    }
                }

                val msg = Message.obtain()
                msg.what = 0
                handler.sendMessage(msg)


            }

            "kickOutSession" -> {
                val content = entity.customContent
                val otherDevice = content?.let { Gson().fromJson(it, SocketKickOut::class.java) }

                //被踢出的是当前会话时发送退出登录事件
                if (otherDevice?.kickOutToken == WebSocketHelper.getInstance().token) {
                    RxBus.getDefault().post(
                        Priority(
                            AppConfig.getConfigValue<Int>(ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!!
                        )
                    )
                }
            }

        }
    }

    /**
     * Error and close change no statuses and only trigger a refresh with code 2.
     */
    override fun onError(exception: Exception?) {
        val msg = Message.obtain()
        msg.what = 2
        handler.sendMessage(msg)
    }

    override fun onClose() {
        val msg = Message.obtain()
        msg.what = 2
        handler.sendMessage(msg)
    }

    /**
     * Steps run in order: clear in place, refill managers then members, query online status, move
     * the boundary, then notify, so the adapter never binds with a stale boundary.
     */
    fun reloadMembers() {
        while (!members.isNullOrEmpty()) {
            members.removeAt(0)
        }
        members.addAll(viewModel.adminMembers)
        members.addAll(viewModel.normalMembers)
        queryOnlineStatus(members)
        projectMemberAdapter.setFirstNonHeaderIndex(viewModel.adminMembers.size)
        projectMemberAdapter.notifyDataSetChanged()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending refresh messages so none reach the adapter after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
