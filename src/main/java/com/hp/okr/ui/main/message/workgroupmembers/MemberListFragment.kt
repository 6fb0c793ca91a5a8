/*
 * Shows, in a RecyclerView, the organization children supplied by the parent
 * WorkgroupMembersFragment. Each row is bound as a member row, a department row or a plain row,
 * chosen by the "PARAMS_ID" argument and by the item's childs and type. Clicking a row with
 * children reports them to the listener, pushes the item to the parent and asks the parent to open
 * a level fragment. A member's menu opens a bottom sheet whose chosen label leads to inviting the
 * member to a chat, removing them or changing their user type through the view model. Both lists
 * are read lazily from the parent, so the fragment must already be attached under it when the
 * adapter is created in initViews.
 */
package com.hp.okr.ui.main.message.workgroupmembers

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.DialogItem
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.showBottomDialogFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.viewmodel.ImViewModel
import com.hp.okr.viewmodel.ThemeMemberPresenter
import com.hp.organization.model.entity.OrganizationChild
import view.TagTextView

class MemberListFragment : BaseToolbarFragment<ThemeMemberPresenter>() {

    /**
     * Holds the display mode set by newInstance. It is null when the fragment has no arguments,
     * and then convert matches no branch and leaves rows unbound.
     */
    val type by lazy { arguments?.getInt("PARAMS_ID", 0) }

    /**
     * This fragment must be hosted inside WorkgroupMembersFragment, or the cast throws on first access.
     */
    val allList by lazy { (parentFragment as WorkgroupMembersFragment).getMemberChildren() }
    
    /**
     * Used only as a null check: the "OKR_Group" header appears above position 0 only when this is
     * non-null.
     */
    val myOrg by lazy { (parentFragment as WorkgroupMembersFragment).getLastLevelChild() }
    var changeListener: ChildSelectListener? = null
        private set
    var adapter: MemberAdapter? = null
        private set

    override fun onPreInit() {
        setUseActivityViewModel(true)
    }

    override fun getLayout(): Any {
        return R.layout.fragment_department
    }

    override fun initViews(view: View, savedState: Bundle?) {
        initRecyclerView(view)
    }

    fun setOnChildSelectListener(changeListener: ChildSelectListener) {
        this.changeListener = changeListener
    }

    private fun initRecyclerView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.contentRecycle).layoutManager = LinearLayoutManager(context)
        adapter = MemberAdapter()
        requireView().findViewById<RecyclerView>(R.id.contentRecycle).adapter = adapter
    }

    interface ChildSelectListener {
        fun onChildrenChanged(children: List<OrganizationChild>?)
    }

    private fun showConfirmDialog(
        title: String, buttonText: String, checkSure: () -> Unit
    ) {
        NoticeDialog.newInstance().apply {
            setCancelText(this@MemberListFragment.getString(R.string.cancel))
            setConfirmText(buttonText) { checkSure() }
            setTitleText(this@MemberListFragment.getString(R.string.prompt))
            setMessage(title)
            showDialog(this@MemberListFragment.parentFragmentManager)
        }
    }

    /**
     * Resolves the tapped index through viewModel.memberNames, which must list labels in the same
     * order as itemList; an out-of-range index is ignored. Each action is chosen by comparing that
     * label with a localized string resource, so a label that matches none of them does nothing.
     */
    private fun showActionSheet(itemList: List<DialogItem>, child: OrganizationChild, position: Int) {
        showBottomDialogFragment(itemList.toTypedArray()) { clickIndex ->
            if (clickIndex >= viewModel.memberNames.size) return@showBottomDialogFragment
            val name = viewModel.memberNames[clickIndex]
            if (name == getString(com.hp.common.R.string.Invite_members_to_a_chat)) {
                onLoadingStarted()
                // Creating the room shows a loading state until either callback runs. The failure
                // callback only ends the loading state.
                ImViewModel(mActivity.application).createRoom(
                    child.name,
                    child.account,
                    child.id.toInt(),
                    { groupInfo: ThemeDiscuss ->
                        groupInfo.talkType = 3
                        onLoadingFinished()
                        TaskRouter.openTaskDiscussPage(mActivity, groupInfo)
                        // After the page opens, the room's window is opened (state 0) in the
                        // message list and a refresh event is posted for other subscribers.
                        ImViewModel(mActivity.application).quitRoom(groupInfo.id, 0) {
                            RxBus.getInstance().post(RefreshEventEntity())
                        }
                    },
                    {
                        onLoadingFinished()
                    })
                return@showBottomDialogFragment
            }
            if (name == getString(com.hp.common.R.string.Delete_group_members)) {
                showConfirmDialog(
                    getString(R.string.make_sure_remove_member_of_workgroup),
                    getString(R.string.remove_string)
                ) {
                    // The row is removed only inside the view model's completion callback, after
                    // the user confirms, so a cancelled dialog changes nothing.
                    viewModel.removeMember(child.id) {
                        allList.toMutableList().remove(child)
                        adapter?.remove(child)
                    }
                }
                return@showBottomDialogFragment
            }
            if (name == getString(com.hp.common.R.string.Set_as_admins)) {
                // Passes 2 for the admin label and 1 for the member label. notifyItemChanged
                // rebinds the row, so bindMemberItem reads getUserTypeOf again and shows the new
                // type.
                viewModel.updateUserType(child.id, 2) {
                    adapter?.notifyItemChanged(position)
                }
                return@showBottomDialogFragment
            }
            if (name == getString(com.hp.common.R.string.Set_as_members)) {
                viewModel.updateUserType(child.id, 1) {
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    fun bindDepartmentItem(view: View, position: Int, item: OrganizationChild) {
        view.findViewById<ConstraintLayout>(R.id.llContentLayout).hide()
        // Adds section headers to a department list. With myOrg set, position 0 gets the
        // "OKR_Group" title and position 1 gets "Organization_Chart". With myOrg null, position 0
        // falls to the else branch and shows no header, while position 1 still shows its header.
        when {
            position == 0 && myOrg != null -> {
                view.findViewById<View>(R.id.viewLine).show()
                view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).show()
                view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).text=getString(R.string.OKR_Group)
            }
            position == 1 -> {
                view.findViewById<View>(R.id.viewLine).show()
                view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).show()
                view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).text=getString(R.string.Organization_Chart)
            }
            else -> {
                view.findViewById<View>(R.id.viewLine).hide()
                view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).hide()
            }
        }
        // Reads the name from allList by position, not from item, so the two must stay in the same
        // order as the adapter's data.
        view.findViewById<AppCompatTextView>(R.id.tvDepartmentName).text = allList[position].name.toString()
        view.setOnClickListener {
            // The listener is told on every click, even when childs is null or empty. Navigation
            // happens only when childs has entries: if the first child's type is 0, level 2 opens;
            // any other type opens level 1.
            changeListener?.onChildrenChanged(item.childs)
            if (!item.childs.isNullOrEmpty()) {
                notifyParentChildSelected(item)
                if (item.childs?.get(0)?.type == 0) {
                    navigateParent(2, item.name)
                } else {
                    navigateParent(1, item.name)
                }
            }
        }
    }

    /**
     * Takes the same click path as bindDepartmentItem but never shows a header. It hides the line
     * and title explicitly because recycled views may still show them from an earlier bind.
     */
    fun bindPlainItem(view: View, position: Int, item: OrganizationChild) {
        view.findViewById<ConstraintLayout>(R.id.llContentLayout).hide()
        view.findViewById<View>(R.id.viewLine).hide()
        view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle).hide()
        view.findViewById<AppCompatTextView>(R.id.tvDepartmentName).text = allList[position].name.toString()
        view.setOnClickListener {
            changeListener?.onChildrenChanged(item.childs)
            if (!item.childs.isNullOrEmpty()) {
                notifyParentChildSelected(item)
                if (item.childs?.get(0)?.type == 0) {
                    navigateParent(2, item.name)
                } else {
                    navigateParent(1, item.name)
                }
            }
        }
    }

    fun bindMemberItem(view: View, itemData: OrganizationChild, position: Int) {
        // Rows are recycled between member and department layouts, so each bind sets visibility in
        // both directions.
        view.findViewById<ConstraintLayout>(R.id.llContentLayout).show()
        hide(
            view.findViewById<AppCompatTextView>(R.id.tvDepartmentName),
            view.findViewById<AppCompatTextView>(R.id.tvDepartmentTitle),
            view.findViewById<View>(R.id.viewLine)
        )
        // The current user is labelled with the "me" string and gets no menu, so none of the menu
        // actions can target their own entry.
        val isSelf = viewModel.isCurrentUser(itemData.id)
        val userName = if (isSelf) getString(R.string.me) else itemData.name.orEmpty()
        val userType = viewModel.getUserTypeOf(itemData.id)
        view.findViewById<TextImageView>(R.id.tvMemberShortName).loadUserInfoText(itemData.profile, itemData.name)
        viewModel.showName(userName, mActivity, view.findViewById<TagTextView>(R.id.tvMemberName), R.dimen.member_name_padding, userType)
        view.findViewById<AppCompatImageView>(R.id.ivMenu).visibility = if (isSelf) View.GONE else View.VISIBLE
        view.findViewById<AppCompatImageView>(R.id.ivMenu).setOnClickListener {
            // The menu is built from the user type read at bind time, and the adapter position is
            // captured for the later notifyItemChanged.
            showActionSheet(viewModel.buildMenuItems(view.context!!, userType), itemData, position)
        }
    }

    /**
     * Starts with allList as its data. Mode 0 binds leaf entries (no childs and type 0) as member
     * rows and all others as department rows with headers. Mode 1 does the same but uses plain
     * rows. Mode 2 binds every entry as a member row.
     */
    inner class MemberAdapter : BaseQuickAdapter<OrganizationChild, BaseViewHolder>(R.layout.item_member_list, allList) {
        override fun convert(helper: BaseViewHolder?, itemData: OrganizationChild) {
            helper?.itemView?.let { view ->
                when (type) {
                    0 -> {
                        if (itemData.childs.isNullOrEmpty() && itemData.type == 0) {
                            bindMemberItem(view, itemData, helper.adapterPosition)
                        } else {
                            bindDepartmentItem(view, helper.adapterPosition, itemData)
                        }
                    }
                    1 -> {
                        if (itemData.childs.isNullOrEmpty() && itemData.type == 0) {
                            bindMemberItem(view, itemData, helper.adapterPosition)
                        } else {
                            bindPlainItem(view, helper.adapterPosition, itemData)
                        }
                    }
                    2 -> {
                        bindMemberItem(view, itemData, helper.adapterPosition)
                    }
                }
            }
        }
    }

    /**
     * Like the lazy lists, this cast throws if the parent is not a WorkgroupMembersFragment.
     */
    private fun notifyParentChildSelected(child: OrganizationChild) {
        (parentFragment as WorkgroupMembersFragment).pushSelectedChild(child)
    }

    private fun navigateParent(type: Int, name: String?) {
        (parentFragment as WorkgroupMembersFragment).showLevelFragment(type, name)
    }

    /**
     * Nothing is loaded here; the rows come from the parent through allList.
     */
    override fun loadData() {
    }

    companion object {
        /**
         * Stores memberType under "PARAMS_ID", the key that type reads back.
         */
        fun newInstance(memberType: Int): MemberListFragment {
            return MemberListFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAMS_ID", memberType)
                }
            }
        }
    }
}
