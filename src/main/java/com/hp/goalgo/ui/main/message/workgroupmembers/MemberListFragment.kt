/*
 * Shows organization entries, both departments and members, in a single RecyclerView. The shared
 * list and the own-organization value come from the parent AllMemberFragment, and the list actions
 * go through GroupMemberViewModel. The integer passed to newInstance decides how MemberAdapter
 * binds each row: types 0 and 1 show an entry with children or a nonzero type as a department row
 * and anything else as a member row, while type 2 shows every entry as a member. Tapping a
 * department reports its children to the ChildrenChangeListener and asks the parent to open the
 * sub-department page. A member row's menu leads to chatting, removal or role changes.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.ui.DialogItem
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.showBottomDialogFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ViewUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.goalgo.viewmodel.GroupMemberViewModel
import com.hp.organization.model.entity.OrganizationChild
import view.TagTextView

/**
 * 组织成员页面
 *
 */
class MemberListFragment : BaseToolbarFragment<GroupMemberViewModel>() {
    /**
     * Read lazily from the arguments on first use. If there are no arguments it is null, and then
     * no branch in convert matches, so rows are left unbound.
     */
    val type by lazy {
        arguments?.getInt(PARAMS_ID)
    }

    /**
     * Taken lazily from the parent fragment, and the cast throws if the parent is any other
     * fragment. MemberAdapter is built on this list, so the positions in the bind methods index
     * into it.
     */
    val allList by lazy {
        (parentFragment as AllMemberFragment).allList
    }
    /**
     * When this is non-null, row 0 gets the "本部门" header in bindDepartmentItem.
     */
    val myOrg by lazy {
        (parentFragment as AllMemberFragment).myOrg
    }

    /**
     * Set only through setOnChildrenChangeListener. It is notified with the tapped entry's
     * children before any navigation happens, even when that list is empty.
     */
    var changeListener: ChildrenChangeListener? = null
        private set

    fun setOnChildrenChangeListener(changeListener: ChildrenChangeListener) {
        this.changeListener = changeListener
    }

    override fun onPreInit() {
        setUseActivityViewModel(true)
    }

    override fun getLayout(): Any = R.layout.base_recyclerview

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        setupRecyclerView(view)
    }

    var adapter: MemberAdapter? = null
        private set

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both lookups go through requireView, which throws if this runs before the view exists. The
     * adapter is created here, so it holds allList as it was on first access.
     */
    private fun setupRecyclerView(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.contentRecycle).layoutManager =
            LinearLayoutManager(context)
        adapter = MemberAdapter()
        requireView().findViewById<RecyclerView>(R.id.contentRecycle).adapter = adapter
    }

    /**
     * • 显示确认对话框
     * @param message 对话框消息
     * @param confirmText 确认按钮文本
     * @param checkSure 确认回调
     */
    private fun showConfirmDialog(
        message: String,
        confirmText: String,
        checkSure: () -> Unit
    ) {
        val dialog = NoticeDialog.newInstance()
        dialog.setCancelText("取消")
        // Only the confirm button runs checkSure. The cancel button is given no callback.
        dialog.setConfirmText(confirmText) {
            checkSure()
        }
        dialog.setTitleText("提示")
        dialog.setMessage(message)
        dialog.showDialog(fragmentManager)
    }

    /**
     * • 显示菜单选项
     */
    private fun showMenuOptions(
        list: List<DialogItem>,
        orgCh: OrganizationChild,
        position: Int
    ) {
        // 显示底部对话框
        val actions = list.toTypedArray()
        // The chosen index is matched against viewModel.actionLabels, not against list, so both
        // must be in the same order. An index past the end of the labels is ignored.
        showBottomDialogFragment(this, *actions) { which ->
            if (which < viewModel.actionLabels.size) {
                val action = viewModel.actionLabels[which]
                // Labels are compared as strings with resource texts, so an action runs only if
                // its label equals one of these four strings exactly.
                when (action) {
                    getString(R.string.group_chat_with_him) -> {
                        //发送讨论组 目前就只有一人
                        onFinish()
                        // A new ChatViewModel is created for this action. editThemeDiscuss
                        // receives the member's name, account and id converted to Int. On success
                        // the discussion's talkType is set to 3 before the chat opens; on failure
                        // only onStart2 runs.
                        val chatViewModel = ChatViewModel(mActivity.application)
                        chatViewModel.editThemeDiscuss(orgCh.name, orgCh.account, orgCh.id.toInt(), {
                            themeDiscuss ->
                            themeDiscuss.talkType = 3
                            onStart2()
                            PageRouter.startChat(mActivity, themeDiscuss)
                            val chatViewModel2 = ChatViewModel(mActivity.application)
                            // After the chat opens, the unread count of the discussion is loaded
                            // with 0. When that returns, a RefreshEventEntity is posted on RxBus
                            // so that subscribers can refresh.
                            chatViewModel2.loadUnreadCount(
                                themeDiscuss.id,
                                0
                            ) {
                                RxBus.bus.post(
                                    RefreshEventEntity()
                                )
                            }
                        }, {
                            onStart2()
                        })
                    }

                    // The member is removed only after the dialog is confirmed and removeMember
                    // reports success. The row is then taken out of the adapter by value, not by
                    // position.
                    getString(R.string.group_remove_member) -> {
                        // 显示确认对话框
                        showConfirmDialog("确定将该成员移出工作组吗？", "移出") {
                            // 实现逻辑：调用 API 将用户从组中移除，更新数据源，刷新 UI
                            viewModel.removeMember(orgCh.id) {
                                allList.toMutableList().remove(orgCh)
                                // 从 Adapter 中移除指定项并刷新
                                adapter?.remove(orgCh)
                            }
                        }
                    }

                    // Role 2 is sent to set a leader and role 1 to remove one. On success only the
                    // row at the position captured when this menu was opened is redrawn, and
                    // binding it again reads the role anew through getUserTypeById.
                    getString(R.string.group_set_leader) -> {
                        viewModel.changeMemberRole(orgCh.id, 2) {
                            adapter?.notifyItemChanged(position)
                        }
                    }

                    getString(R.string.group_remove_leader) -> {
                        viewModel.changeMemberRole(orgCh.id, 1) {
                            adapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both navigation helpers hand off to the parent AllMemberFragment with the same cast as
     * allList.
     */
    private fun openSubDepartment(orgCh: OrganizationChild) {
        (parentFragment as AllMemberFragment).onSubDepartment(orgCh)
    }

    private fun openDepartmentPage(type: Int, name: String) {
        (parentFragment as AllMemberFragment).onDepartmentPage(type, name)
    }

    /**
     * Headers depend on position. When myOrg is non-null, row 0 shows "本部门". Row 1 always shows
     * "其他部门". Every other row hides the line and the title. For example, with myOrg null, row 0
     * has no header and row 1 still gets "其他部门".
     */
    fun bindDepartmentItem(view: View, position: Int, itemData: OrganizationChild) {
        val contentLayout = view.findViewById<ConstraintLayout>(R.id.llContentLayout)
        ViewUtils.hide(contentLayout)
        if (position == 0 && myOrg != null) {
            ViewUtils.show(view.findViewById<View>(R.id.viewLine))
            ViewUtils.show(view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle))
            view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).text = "本部门"
        } else if (position == 1) {
            ViewUtils.show(view.findViewById<View>(R.id.viewLine))
            ViewUtils.show(view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle))
            view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).text = "其他部门"
        } else {
            ViewUtils.hide(view.findViewById<View>(R.id.viewLine))
            ViewUtils.hide(view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle))
        }

        val tvDepartmentName = view.findViewById<AppCompatTextView>(R.id.tvDepartmentName)
        // The name comes from allList at this position, while the click handler uses itemData.
        tvDepartmentName.text = allList[position].name.toString()
        view.setOnClickListener {
            changeListener?.onChildrenChanged(itemData.childs)
            if (!isNullOrEmpty(itemData.childs)) {
                openSubDepartment(itemData)
                // Only the first child is checked. If its type is 0, page type 2, which lists only
                // members, is opened; otherwise type 1, which mixes departments and members. For
                // example, children [member, dept] give 2, and [dept, member] give 1.
                if (null != itemData.childs &&
                    null != itemData.childs!![0] &&
                    itemData.childs!![0]!!.type == 0
                ) {
                    openDepartmentPage(2, itemData.name)
                } else {
                    openDepartmentPage(1, itemData.name)
                }

            }
        }
    }

    /**
     * Works like bindDepartmentItem but never shows a header. It is used by lists of type 1.
     */
    fun bindChildItem(view: View, position: Int, itemData: OrganizationChild) {
        val contentLayout = view.findViewById<ConstraintLayout>(R.id.llContentLayout)
        ViewUtils.hide(contentLayout)
        ViewUtils.hide(view.findViewById<View>(R.id.viewLine))
        ViewUtils.hide(view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle))
        val tvDepartmentName = view.findViewById<AppCompatTextView>(R.id.tvDepartmentName)
        tvDepartmentName.text = allList[position].name.toString()
        view.setOnClickListener {
            changeListener?.onChildrenChanged(itemData.childs)
            if (!isNullOrEmpty(itemData.childs)) {
                openSubDepartment(itemData)
                if (null != itemData.childs &&
                    null != itemData.childs!![0] &&
                    itemData.childs!![0]!!.type == 0
                ) {
                    openDepartmentPage(2, itemData.name)
                } else {
                    openDepartmentPage(1, itemData.name)
                }

            }
        }
    }

    /**
     * Shows the member content block and hides the department views that share this item layout.
     */
    fun bindMemberItem(view: View, itemData: OrganizationChild, position: Int) {
        val contentLayout = view.findViewById<ConstraintLayout>(R.id.llContentLayout)
        val tvDepartmentName = view.findViewById<AppCompatTextView>(R.id.tvDepartmentName)
        val tvDepartmentTitle = view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle)
        val viewLine = view.findViewById<View>(R.id.viewLine)
        ViewUtils.show(contentLayout)
        ViewUtils.hideAll(view, tvDepartmentName, tvDepartmentTitle, viewLine)

        val isCurrentUser = viewModel.isCurrentUser(itemData.id)
        // The current user is shown as "我" and, further down, gets no menu button.
        val name = if (isCurrentUser)
            "我"
        else
            itemData.name
        val userRole = viewModel.getUserTypeById(itemData.id)

        // The avatar text uses the real name even for the current user.
        view.findViewById<TextImageView>(R.id.tvMemberShortName).loadUserInfoText(
            itemData.profile, itemData.name
        )

        val textView = view.findViewById<TagTextView>(R.id.tvMemberName)
        viewModel.bindMemberName(name, mActivity, textView, 2131165702, userRole)

        val ivMenu = view.findViewById<AppCompatImageView>(R.id.ivMenu)
        ivMenu.visibility = if (isCurrentUser) View.GONE else View.VISIBLE
        // 设置菜单按钮点击事件
        ivMenu.setOnClickListener {
            // 显示菜单，根据条件调整选项
            val items = viewModel.buildActionItems(view.context!!, userRole)
            // 显示弹窗
            showMenuOptions(items, itemData, position)
        }
    }

    /**
     * Implemented outside this fragment, and receives the tapped entry's children, which may be
     * null.
     */
    interface ChildrenChangeListener {
        fun onChildrenChanged(list: MutableList<OrganizationChild>?)
    }

    /**
     * • 适配器
     */
    inner class MemberAdapter : BaseQuickAdapter<OrganizationChild, BaseViewHolder>(
        R.layout.item_work_group_member_list, allList
    ) {
        /**
         * Picks the binding from the list type and the entry. For example, in a type 0 list an
         * entry with no children and type 0 binds as a member, while an entry of type 3 binds as a
         * department row.
         */
        override fun convert(
            helper: BaseViewHolder?,
            itemData: OrganizationChild
        ) {
            // Leaves the row unbound when helper is null.
            val rootView = helper?.itemView ?: return

            when (type) {
                0 -> {
                    if (!isNullOrEmpty(itemData.childs) || itemData.type != 0) {
                        bindDepartmentItem(rootView, helper.adapterPosition, itemData)
                    } else {
                        bindMemberItem(rootView, itemData, helper.adapterPosition)
                    }
                }

                1 -> {
                    if (!isNullOrEmpty(itemData.childs) || itemData.type != 0) {
                        bindChildItem(rootView, helper.adapterPosition, itemData)
                    } else {
                        bindMemberItem(rootView, itemData, helper.adapterPosition)
                    }
                }

                2 -> {
                    bindMemberItem(rootView, itemData, helper.adapterPosition)
                }
            }

        }
    }

    companion object {
        private const val PARAMS_ID = "PARAMS_ID"

        /**
         * The only place where the list type is put into the arguments.
         */
        fun newInstance(type: Int): MemberListFragment {
            val fragment = MemberListFragment()
            val args = Bundle()
            args.putInt(PARAMS_ID, type)

            fragment.arguments = args
            return fragment
        }
    }
}
