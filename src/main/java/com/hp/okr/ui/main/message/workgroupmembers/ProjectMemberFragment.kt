/*
 * Shows a screen's member list, with the admin rows first and the other members below, each with
 * an online indicator, an action menu and a letter index for scrolling. refreshMembers rebuilds
 * the shared members list from the view model's admins and members, asks the socket for the online
 * status of those accounts, and redraws the adapter. Socket callbacks set userOnline on
 * viewModel.allMembers and post a Message to messageHandler, which redraws the whole adapter. The
 * adapter treats the first headerCount rows as the admin section, so setHeaderCount must run
 * before each redraw that changes the list. initViews registers the fragment as the socket
 * listener, and onDestroyView removes it again.
 */
package com.hp.okr.ui.main.message.workgroupmembers

import android.annotation.SuppressLint
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.hp.core.util.invisible
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.MemberBean
import com.hp.okr.viewmodel.ImViewModel
import com.hp.okr.viewmodel.ThemeMemberPresenter
import kotlinx.android.synthetic.main.fragment_project_member.*
import kotlinx.android.synthetic.main.main_item_project_member.view.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class ProjectMemberFragment : BaseToolbarFragment<ThemeMemberPresenter>(),
    SocketListener,
    RefreshCallback {

    companion object {

        fun newInstance() = ProjectMemberFragment()
    }

    private val chatManager = WebSocketHelper.getInstance()
    /**
     * The adapter gets this same list object, so changes made here show up after
     * notifyDataSetChanged. The order is admins first, then regular members.
     */
    private val members = mutableListOf<MemberBean>()

    /**
     * Built on first access, taking the admins count at that moment; later counts are pushed in
     * through setHeaderCount.
     */
    private val projectMemberAdapter by lazy {
        ProjectMemberAdapter(
            members,
            viewModel.admins.size
        )
    }


    /**
     * The reply is not returned here; it comes back through onMessage with handle
     * "queryOnlineUser". An empty list sends no request.
     */
    private fun sendMemberAccounts(members: List<MemberBean>) {
        if (members.isEmpty()) {
            return
        }
        val memberBeans = mutableListOf<String>()
        members.forEach {
            memberBeans.add(it.account)
        }
        val currentAccount = viewModel.currentAccount
        chatManager.queryOnlineUsers(memberBeans, currentAccount)

    }

    private fun showMemberOptions(dialogItems: List<DialogItem>, bean: MemberBean) {
        showBottomDialogFragment(dialogItems.toTypedArray()) { index ->
            if (index >= viewModel.memberNames.size) {
                return@showBottomDialogFragment
            }
            val selectedMenu = viewModel.memberNames[index]
            when (selectedMenu) {
                getString(R.string.bottom_dialog_send_message) -> {
                    onLoadingStarted()
                    val imViewModel = ImViewModel(mActivity.application)
                    // On success the room gets talkType 3, the discussion page opens, the room is
                    // quit with 0, and a RefreshEventEntity goes out on RxBus; both paths hide the
                    // loading indicator.
                    imViewModel.createRoom(bean.username, bean.account, bean.id.toInt(), onSuccess = {
                        onLoadingFinished()
                        it.talkType = 3
                        TaskRouter.openTaskDiscussPage(mActivity, it)
                        val viewModel = ImViewModel(mActivity.application)
                        viewModel.quitRoom(it.id, 0) {
                            RxBus.getInstance().post(RefreshEventEntity())
                        }
                    }, onError = {
                        onLoadingFinished()
                    })
                }
                getString(R.string.bottom_dialog_remove_member) -> {
                    // Runs only after confirmation. On success every local entry with that id is
                    // removed without reloading, and the header count is read again from admins.
                    showConfirmDialog(getString(R.string.bottom_dialog_remove_member), getString(R.string.dialog_remove_member), getString(R.string.dialog_confirm)) {
                        viewModel.removeMember(bean.id) {
                            members.removeAll { it.id == bean.id }
                            projectMemberAdapter.setHeaderCount(viewModel.admins.size)
                            projectMemberAdapter.notifyDataSetChanged()
                        }
                    }
                }
                getString(R.string.bottom_dialog_set_deputy_admin) -> {
                    // Type 2 is sent for the set-deputy option and type 1 for the reduction
                    // option; both rebuild the list from the view model's lists afterwards.
                    viewModel.updateUserType(bean.id, 2) {
                        refreshMembers()
                    }
                }
                getString(R.string.bottom_dialog_reduction_deputy) -> {
                    showConfirmDialog(getString(R.string.dialog_cancel_member_manager_title), getString(R.string.dialog_cancel_member_manager_content), getString(R.string.dialog_confirm)) {
                        viewModel.updateUserType(bean.id, 1) {
                            refreshMembers()
                        }
                    }
                }
            }
        }
    }

    /**
     * checkSure is attached only to the confirm button; cancel gets text but no action here.
     */
    private fun showConfirmDialog(title: String, message: String, confirmText: String, checkSure: () -> Unit) {
        val noticeDialog = NoticeDialog.newInstance()
        noticeDialog.setCenterHorizontal(true)
        noticeDialog.setCancelText(getString(R.string.cancel_string))
        noticeDialog.setConfirmText(confirmText) {
            checkSure()
        }
        noticeDialog.setTitleText(title)
        noticeDialog.setMessage(message)
        noticeDialog.showDialog(parentFragmentManager)
    }

    /**
     * Called by the adapter's convert for every bound row.
     */
    fun bindMemberItem(view: View, itemData: MemberBean) {
        val memberShortName = itemData.name
        val isMe = viewModel.isCurrentUser(itemData.id)

        val moreView = view.findViewById<AppCompatImageView>(R.id.ivMenu)
        moreView.visibility = if (isMe) View.GONE else View.VISIBLE
        if (isMe) {
            // Writes to the bean itself, so the current user counts as online on every later bind,
            // and userOnlineOrOffline skips this account.
            itemData.userOnline = 1
        }
        if (memberShortName != null && memberShortName.isNotEmpty()) {
            val tvAvatar = view.findViewById<TextImageView>(R.id.tvMemberShortName)
            tvAvatar.loadUserInfoText(itemData.profile, memberShortName)
        }
        moreView.setOnClickListener {
            // The menu depends on the tapped member's userType, and null is treated as 1.
            val menuItems = viewModel.buildMenuItems(context!!, itemData.userType
                ?: 1)
            showMemberOptions(menuItems, itemData)
        }


        // Only userOnline equal to 1 gets the online icon; null or any other value shows offline.
        view.findViewById<AppCompatImageView>(R.id.ivIsOnline)
            .setImageResource(
                if (itemData.userOnline != null && itemData.userOnline==1){
                    R.drawable.user_online
                }
                else {
                    R.drawable.user_offline
                }
            )
        val cMatrix = ColorMatrix()
        // The saturation is the online flag as a float: 1 gives 1f, full colour; 0 or null gives
        // 0f, grayscale.
        cMatrix.setSaturation(itemData.userOnline?.toFloat() ?: 0f)
        val grayColorFilter = ColorMatrixColorFilter(cMatrix)
        //value为0时为黑白照片，为1时还原成彩图
        view.findViewById<TextImageView>(R.id.tvMemberShortName).colorFilter = grayColorFilter
    }


    /**
     * Clears the list in place instead of assigning a new one, because the adapter keeps a
     * reference to this list. Every refresh also sends a new online-status query.
     */
    fun refreshMembers() {
        while (members.isNotEmpty()) {
            members.removeAt(0)
        }
        members.addAll(viewModel.admins)
        members.addAll(viewModel.members)

        sendMemberAccounts(members)
        projectMemberAdapter.setHeaderCount(viewModel.admins.size)
        projectMemberAdapter.notifyDataSetChanged()
    }

    /**
     * Socket callbacks do not touch the adapter; they post a Message with what set to 0, 1 or 2 to
     * this handler.
     */
    private var messageHandler = MessageHandler()

    @SuppressLint("HandlerLeak")
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // All three codes lead to the same full redraw; the code only records which callback
            // sent it.
            when (msg.what) {
                0, //onMessage处理
                1, //onMessage处理
                2 -> //onClose处理
                    projectMemberAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayout(): Any {
        return R.layout.fragment_project_member
    }

    /**
     * Invoked through RefreshCallback, which initViews registers on the host activity.
     */
    override fun refresh() {
        refreshMembers()
    }

    override fun onPreInit() {
        // Uses the activity's view model, so admins, members and allMembers are shared with the
        // host activity.
        setUseActivityViewModel(true)
    }

    override fun onMessage(text: String) {
        val jsonObj = JSONObject(text)
        val socketMessageEntity = SocketMessageEntity(jsonObj)
        // The message envelope is parsed first, and its handle string picks the branch.
        when (socketMessageEntity.handle) {
            "queryOnlineUser" -> {
                val jsonObject = JSONObject(socketMessageEntity.customContent ?: "")
                // onlineUsers is a JSON array of accounts, and members are only ever set to online
                // here, never back to offline. Example: ["a","b"] with members a and c marks a
                // online and leaves c as it was. No redraw is posted when the array is empty.
                val jsonArray = JSONArray(jsonObject.optString("onlineUsers"))
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        viewModel.allMembers.forEach {
                            // Kotlin == calls equals, so a match needs an array element that is a
                            // String with the same text as the account.
                            if (it.account == jsonArray.get(i)) {
                                it.userOnline = 1
                            }
                        }
                    }
                    val message = Message.obtain()
                    message.what = 1
                    messageHandler.sendMessage(message)
                }
            }
            "userOnlineOrOffline" -> {
                val jsonObject = JSONObject(socketMessageEntity.customContent ?: "")
                val userData = UserData(jsonObject)
                // Sets the status sent for that account on each matching member, skipping the
                // current user.
                viewModel.allMembers.forEach {
                    //排除自己
                    if (it.account == userData.userAccount && it.account != viewModel.currentAccount) {
                        it.userOnline = userData.userOnlineStatus
                    }
                }
                val message = Message.obtain()
                message.what = 0
                messageHandler.sendMessage(message)
            }
            "kickOutSession" -> {
                val kickOutData = socketMessageEntity.customContent?.let {
                    Gson().fromJson(it, SocketKickOut::class.java)
                }
                // Acts only when the kicked token matches this socket's token; it then posts a
                // Priority built from the SINGLE_LOGIN_OUT_SOCKET config value.
                if (kickOutData?.kickOutToken == WebSocketHelper.getInstance().token) {

                    RxBus.getInstance().post(Priority(AppConfig.getConfigValue<Int>(
                        ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!!))
                }
            }
        }
    }

    override fun loadData() = refreshMembers()

    override fun initViews(view: View, bundle: Bundle?) {
        (mActivity as ProjectMemberActivity).addOnInviteMemberListener(this)
        memberRecycle.layoutManager = LinearLayoutManager(context)
        memberRecycle.adapter = projectMemberAdapter
        sideBar.setOnStrSelectCallBack(object : SideBar.OnStrSelectCallBack {
            override fun onSelectStr(index: Int, letter: String) {
                // Searches only positions after the admin block and scrolls the first row whose
                // firstLetter matches, ignoring case, to the top. Example: with 2 admins and
                // letter "b", a first match at index 5 scrolls to 5; with no match nothing
                // scrolls.
                members
                    .forEachIndexed { i, memberBean ->
                        if (i >= viewModel.admins.size) {
                            if (letter.equals(memberBean.firstLetter, true)) {
                                ((memberRecycle.layoutManager) as? LinearLayoutManager)?.scrollToPositionWithOffset(i,
                                    0)
                                return
                            }
                        }
                    }
            }
        })
        chatManager.setListener(this)
    }


    override fun onClose() {
        // Connection close and errors both only trigger a redraw with the current flags.
        val message = Message.obtain()
        message.what = 2
        messageHandler.sendMessage(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending messages so no redraw is queued after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null)
    }


    override fun onError(e: Exception?) {
        val message = Message.obtain()
        message.what = 2
        messageHandler.sendMessage(message)
    }

    override fun onDestroyView() {
        // Clears the listener only if it is still this fragment, so a listener set by another
        // screen is left alone.
        if (chatManager.listener === this) chatManager.setListener(null)
        super.onDestroyView()
    }

    /**
     * Rows before headerCount are view type 2, the admin section; all other rows are type 1.
     */
    inner class ProjectMemberAdapter
    constructor(
        private val list: List<MemberBean>,
        private var headerCount: Int
    ) : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.main_item_project_member,
        list) {

        fun setHeaderCount(headerCount: Int) {
            this.headerCount = headerCount
        }

        override fun getItemViewType(position: Int): Int {
            // 连续的head
            return if (position < headerCount) 2 else 1
        }

        // Scans only the non-admin rows and returns -1 when no row has that letter.
        private fun findFirstIndexOfLetter(letter: String): Int {
            for (i in headerCount until itemCount) {
                if (letter.equals(list[i].firstLetter, true))
                    return i
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder?, itemData: MemberBean) {
            holder?.let {
                it.itemView.run {
                    // The current user's row shows the string_me text instead of their name.
                    val memberShortName =
                        if (viewModel.isCurrentUser(itemData.id)) getString(R.string.string_me)
                        else itemData.name ?: ""
                    // In the admin section only row 0 shows the admin heading. The other rows use
                    // invisible and keep their heading space, and their names go through showName,
                    // where a null userType counts as 2.
                    if (getItemViewType(it.adapterPosition) == 2) {
                        if (it.adapterPosition == 0) {
                            tvHead.show()
                            tvHead.text = context.getString(R.string.member_admin)
                        } else
                            tvHead.invisible()
                        viewModel.showName(memberShortName, mActivity, tvMemberName, R.dimen.member_name_padding, itemData.userType ?: 2)
                    } else {
                        // A letter heading appears only on the first row with that letter.
                        // Example: rows 2, 3 and 4 with letters A, A and B get headings at 2 and
                        // 4.
                        if (it.adapterPosition == findFirstIndexOfLetter(itemData.firstLetter)) {
                            tvHead.show()
                            tvHead.text =
                                itemData.firstLetter.toUpperCase(Locale.ROOT)
                        } else
                            tvHead.invisible()
                        tvMemberName.text = memberShortName
                    }
                    bindMemberItem(this, itemData)
                }
            }
        }
    }
}
