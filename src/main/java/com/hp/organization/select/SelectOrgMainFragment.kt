/*
 * Shows one level of an organization tree for picking departments and members, plus an optional
 * list of invited organization users, and reports each tree pick to the host activity. The
 * arguments set by newInstance feed three lazily read values; loadData then builds the header row
 * for the inherited selectedChild, the tree list over the inherited children, and the invited-user
 * list when it has entries. Tree selections live on the OrganizationChild objects and reach the
 * activity through OrganizationChildCallback. Invited-user choices live in each user's checkStatus
 * and are read back through getSelectedMembers. When the inherited selectedPosition is 0,
 * multi-choice drawables and single-row refreshes are used; any other value uses single-choice
 * drawables.
 */
package com.hp.organization.select

import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfoText
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.loadImage
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.organization.R
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.ui.activity.OrganizationChildCallback
import com.hp.organization.ui.activity.SelectOrgMemberActivity

class SelectOrgMainFragment : SelectOrgBaseFragment() {

    /**
     * Assigned only in initOrgList, so any method that calls notifyDataSetChanged on it must run
     * after loadData.
     */
    private lateinit var adapter: MultiDelegateAdapter<OrganizationChild>


    /**
     * Stays null when no invited users were passed, which is why the later callers reach it
     * through ?.
     */
    private var orgUserAdapter: MultiDelegateAdapter<InviteOrganizationUser>? = null


    /**
     * Bundle.getBoolean returns false for a missing key, so the true fallback applies only when
     * the fragment has no arguments at all.
     */
    private val checkableNoDeptLazy: Boolean by lazy {
        arguments?.getBoolean("CHECKABLE_WITHOUT_DEPT")
            ?: true//true-允许选择部门下的人员  false-不允许选择部门下的人员
    }

    private val isMultiOrgLazy: Boolean by lazy {
        arguments?.getBoolean("IS_MULTI_ORG", false)
            ?: false //是否是多企业
    }

    /**
     * The lazy value is the same list instance on every call, so checkStatus changes made by the
     * click handlers persist and are visible to getSelectedMembers, uncheckUsers and
     * clearUserChecks.
     */
    private val inOrgUserListLazy: List<InviteOrganizationUser> by lazy {
        val list =
            arguments?.getSerializable("PARAMS_LIST_ADD") as? List<InviteOrganizationUser>

        list ?: listOf()
    }

    companion object {

        fun newInstance(
            checkable: Boolean,
            list: List<InviteOrganizationUser>?,
            isMultiOrg: Boolean
        ): SelectOrgMainFragment {

            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value. A null list stays null and later reads back as an empty list.
            val newList = list?.let { ArrayList(it) }


            val fragment = SelectOrgMainFragment()
            val args = Bundle()
            args.putSerializable("PARAMS_LIST_ADD", newList)
            args.putBoolean("CHECKABLE_WITHOUT_DEPT", checkable)//true-可以勾选到部门下的人员
            args.putBoolean("IS_MULTI_ORG", isMultiOrg)//是否是多企业
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The "所有企业" title is set only in multi-organization mode; otherwise the layout's own title
     * stays.
     */
    private fun initOrgList() {
        val tvListTitle: AppCompatTextView = requireView().findViewById(R.id.tvListTitle)
        if (isMultiOrg()) {
            tvListTitle.text = "所有企业"
        }
        adapter = MultiDelegateAdapter(children.orEmpty())
        // Types 2, 3 and 31 share the organization row layout; type 0 uses the member row layout.
        adapter.registerTypes(
            listOf(
                2 to R.layout.org_item_select_org_layout,
                3 to R.layout.org_item_select_org_layout,
                31 to R.layout.org_item_select_org_layout,
                0 to R.layout.org_item_select_org_member_layout
            )
        )
        adapter.setBinder { holder, itemData ->
            val checkBox = holder.findView<CheckBox>(R.id.checkbox)
            when (itemData.itemType) {
                // Member row: the checkbox drawable follows the choice mode, is replaced by the
                // disabled "contain" icon when isFullySelectable fails, and is made invisible
                // (keeping its space) when the member is marked uncheckable or the
                // CHECKABLE_WITHOUT_DEPT flag is false.
                0 -> {
                    holder.findView<TextImageView>(R.id.ivUserHead)
                        .loadUserInfoText(itemData.profile, itemData.name)
                    holder.findView<AppCompatTextView>(R.id.tvUserName).text = itemData.name
                    checkBox.setBackgroundResource(
                        if (selectedPosition == 0) R.drawable.drawable_transfer_multi_checked_selector_new
                        else R.drawable.drawable_transfer_single_checked_selector_new
                    )
                    checkBox.isEnabled = true
                    if (!isFullySelectable(itemData)) {
                        checkBox.isEnabled = false
                        checkBox.setBackgroundResource(R.drawable.ic_checkable_disable_contain)
                    }
                    if (!itemData.unCheckable && isCheckableWithoutDept()) {
                        checkBox.show()
                    } else {
                        checkBox.invisible()
                    }
                }
                // Organization row. Its checkbox is shown in multi-choice mode and hidden
                // otherwise. It then takes one of three states: no member anywhere below
                // (disabled, grey), members present but none checkable (disabled, contain icon),
                // or selectable (enabled, with the next-level link shown only while unchecked).
                31, 2, 3 -> {
                    val tvOrgName = holder.findView<AppCompatTextView>(R.id.tvOrgName)
                    tvOrgName.text = itemData.name
                    val tvUserNumber = holder.findView<AppCompatTextView>(R.id.tvUserNumber)

                    if (selectedPosition == 0) {
                        checkBox.show()
                    } else {
                        checkBox.hide()
                    }

                    if (!hasSelectableChild(itemData)) {//没有可选中的子元素
                        checkBox.isEnabled = false
                        checkBox.setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_disable)
                        val textView = holder.findView<AppCompatTextView>(R.id.next_level)
                        textView.hide()
                    } else if (!isFullySelectable(itemData)) {//不能全选
                        checkBox.isEnabled = false
                        checkBox.setBackgroundResource(R.drawable.ic_checkable_disable_contain)
                        val textView = holder.findView<AppCompatTextView>(R.id.next_level)
                        textView.hide()
                    } else {
                        checkBox.isEnabled = true
                        checkBox.setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_new)
                        val textView = holder.findView<AppCompatTextView>(R.id.next_level)
                        if (itemData.isChecked) {
                            textView.hide()
                        } else {
                            textView.show()
                        }
                    }
                    // The header row is redrawn on every bind, so it also picks up selection
                    // changes made in the list.
                    updateMyOrgView()

                        // Both a member row and an already checked organization ignore the
                        // next-level tap in multi-choice mode; in single-choice mode the tap
                        // always goes to onChildAdded.
                        holder.findView<AppCompatTextView>(R.id.next_level).setOnClickListener {
                            if (itemData.itemType == 0 || itemData.isChecked) {//人员再次点击无效
                                if (selectedPosition == 0) {
                                    return@setOnClickListener
                                }
                            }
                            (activity as? OrganizationChildCallback)?.onChildAdded(this, itemData)
                        }

                }
            }
            // A tap anywhere on the row is ignored while its checkbox is disabled. In multi-choice
            // mode only this row is rebound. Otherwise the whole list is rebound, so other rows'
            // state is redrawn too.
            holder.itemView.setOnClickListener {
                if (checkBox.isEnabled) {
                    itemData.toggle()
                    checkBox.isSelected =
                        itemData.isChecked
                    (activity as? OrganizationChildCallback)?.onChildSelected(itemData)
                    if (selectedPosition == 0) {
                        adapter.notifyItemChanged(holder.layoutPosition)
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // The checked state is set from the model on every bind because recycled views keep
            // the state of the item they last showed.
            checkBox.isChecked = itemData.isChecked
            checkBox.onClick {
                itemData.toggle()
                (activity as? OrganizationChildCallback)?.onChildSelected(itemData)
                if (selectedPosition == 0) {
                    adapter.notifyItemChanged(holder.layoutPosition)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rvOrg)
            .config(adapter)
        // A zero change duration removes the cross-fade animation that notifyItemChanged would
        // otherwise play on each toggle.
        requireView().findViewById<RecyclerView>(R.id.rvOrg).itemAnimator?.changeDuration = 0
    }

    /**
     * Listeners are attached only when selectedChild is already set at load time. They capture
     * that instance, so a later change of selectedChild does not reach them.
     */
    private fun bindMyOrgData() {
        updateMyOrgView()
        val selectedChild = this.selectedChild
        if (selectedChild != null) {
            // These lookups go through the fragment root and resolve to the first view with each
            // id in its hierarchy.
            requireView().findViewById<AppCompatCheckBox>(R.id.checkbox)
                .onClick {
                    selectedChild.toggle()
                    updateMyOrgView()
                    adapter.notifyDataSetChanged()
                    (activity as? OrganizationChildCallback)?.onChildRemoved(
                        this,
                        selectedChild
                    )

                    // The hard cast requires the host to be SelectOrgMemberActivity; any other
                    // host throws ClassCastException here. The activity is told to check or
                    // uncheck the children matching this id and type, following the new state.
                    if (selectedChild.isChecked) {//选中
                        (activity as SelectOrgMemberActivity).checkChildren(
                            selectedChild.id,
                            selectedChild.type
                        )
                    } else {
                        (activity as SelectOrgMemberActivity).uncheckChildren(
                            selectedChild.id,
                            selectedChild.type
                        )
                    }
                }
            // Tapping the whole header row does the same as the checkbox, but only while the
            // checkbox is enabled.
            requireView().findViewById<LinearLayoutCompat>(R.id.llSelectOrg)
                .onClick {
                    val checkbox =
                        requireView().findViewById<AppCompatCheckBox>(R.id.checkbox)
                    if (checkbox.isEnabled) {
                        selectedChild.toggle()
                        updateMyOrgView()
                        adapter.notifyDataSetChanged()
                        (activity as? OrganizationChildCallback)?.onChildRemoved(
                            this,
                            selectedChild
                        )

                        if (selectedChild.isChecked) {//选中
                            (activity as SelectOrgMemberActivity).checkChildren(
                                selectedChild.id,
                                selectedChild.type
                            )
                        } else {
                            (activity as SelectOrgMemberActivity).uncheckChildren(
                                selectedChild.id,
                                selectedChild.type
                            )
                        }
                    }
                }
            requireView().findViewById<AppCompatTextView>(R.id.next_level)
                .onClick {
                    // A checked header organization cannot be opened to its next level.
                    if(selectedChild.isChecked){
                        return@onClick
                    }
                    (activity as? OrganizationChildCallback)?.onChildAdded(this, selectedChild)
                }
        }
    }

    /**
     * Binds invited users with their logo, falling back to a default image when the profile is
     * null or empty, plus name, contact and a check icon chosen by checkStatus and the choice
     * mode.
     */
    private fun initOrgUserList() {
        orgUserAdapter =
            MultiDelegateAdapter<InviteOrganizationUser>(getInOrgUserList())
        orgUserAdapter!!.registerDefaultLayout(R.layout.org_item_task_org_user)
        orgUserAdapter!!.setBinder { holder, itemData ->
            val item = holder.itemView
            if (itemData.profile.isNullOrEmpty()) {
                item.findViewById<AppCompatImageView>(R.id.ivLogo)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            this.getHostActivity(),
                            R.drawable.ic_load_pic_defult
                        )
                    )
            } else {
                item
                    .findViewById<AppCompatImageView>(R.id.ivLogo)
                    .loadImage(itemData.profile ?: "")
            }
            val tvOrgName = item.findViewById<AppCompatTextView>(R.id.tvOrgName)
            tvOrgName.text = itemData.name
            val tvUserName = item.findViewById<AppCompatTextView>(R.id.tvUserName)
            tvUserName.text = "联系人：${itemData.username}"
            val drawable = if (itemData.checkStatus == 1) {
                if (selectedPosition == 0) R.drawable.ic_checkbox_checked else R.drawable.ic_item_single_checked
            } else {
                if (selectedPosition == 0) R.drawable.ic_checkbox_uncheck else R.drawable.ic_item_single_uncheck
            }
            val ivCheck = item.findViewById<AppCompatImageView>(R.id.ivCheck)
            ivCheck.setImageDrawable(ContextCompat.getDrawable(this.getHostActivity(), drawable))
        }

        // Multi-choice mode stores the toggled status and refreshes one row. In single-choice
        // mode, when the toggle yields 1, every checked user is cleared first. Example: A at 1 and
        // B at 0; tapping B leaves A at 0 and B at 1, so at most one user is checked.
        orgUserAdapter!!.setOnItemClickListener { _, _, position ->
            val userCheckStatus =
                getInOrgUserList()[position]
            if (selectedPosition == 0) {
                userCheckStatus.checkStatus = userCheckStatus.checkToggle()
                orgUserAdapter?.notifyItemChanged(position)//多人模式
            } else {
                if (userCheckStatus.checkToggle() == 1) {
                    getInOrgUserList().filter { it.checkStatus == 1 }
                        .forEach { it.checkStatus = 0 }
                    userCheckStatus.checkStatus = 1
                }
                orgUserAdapter?.notifyDataSetChanged()//单人模式只能选中一个
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvOrgUser).run {
            adapter = orgUserAdapter
            layoutManager = LinearLayoutManager(this@SelectOrgMainFragment.getHostActivity())
            // Nested scrolling is turned off so this list scrolls with its parent instead of on
            // its own.
            isNestedScrollingEnabled = false
        }
    }


    /**
     * A missing userId becomes -1 and a missing id becomes 0. Department and role ids become
     * strings, or null when absent.
     */
    private fun toOrganizationMember(user: InviteOrganizationUser): OrganizationMember {
        return OrganizationMember(
            uid = user.userId ?: -1L,
            username = user.username,
            deptId = user.deptId?.toString(),
            deptName = user.deptName,
            roleId = user.roleId?.toString(),
            roleName = user.roleName,
            profile = user.profile,
            id = user.id ?: 0L
        )
    }

    override fun getLayout(): Any {
        return R.layout.org_fragment_select_org_main
    }

    /**
     * The header is bound before the tree adapter exists. This works because its click listeners
     * touch adapter only when tapped, after initOrgList has run. The invited-user section is made
     * visible and built only when the argument list has entries.
     */
    override fun loadData() {
        bindMyOrgData()
        initOrgList()

        if (getInOrgUserList().isNotEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.lineOrgUser).show()
            initOrgUserList()
        }
    }

    private fun updateMyOrgView() {
        val selectedChild = this.selectedChild
        // Without a selected organization the whole header block is hidden.
        if (selectedChild == null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llMyOrg).hide()
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.llMyOrg).show()
            selectedChild?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvOrgName).text = it.name
                requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked =
                    it.isChecked
                // Uses the same three-state rule as the organization rows in the tree list, so the
                // header and the list show matching enabled states.
                if (!hasSelectableChild(it)) {//没有可选中的子元素
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled = false
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox)
                        .setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_disable)
                    val textView = requireView().findViewById<AppCompatTextView>(R.id.next_level)
                    textView.hide()
                } else if (!isFullySelectable(it)) {//不能全选
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled = false
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox)
                        .setBackgroundResource(R.drawable.ic_checkable_disable_contain)
                    val textView = requireView().findViewById<AppCompatTextView>(R.id.next_level)
                    textView.hide()
                } else {
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled = true
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox)
                        .setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_new)
                    val textView = requireView().findViewById<AppCompatTextView>(R.id.next_level)
                    if (it.isChecked) {
                        textView.hide()
                    } else {
                        textView.show()
                    }
                }
                if (selectedPosition == 0) {
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).show()
                } else {
                    requireView().findViewById<AppCompatCheckBox>(R.id.checkbox).hide()
                }
            }
        }
    }


    /**
     * Only checked users whose userId is in the given list are cleared; users with a null userId
     * never match.
     */
    fun uncheckUsers(userIdList: List<Long>) {
        getInOrgUserList().filter { it.checkStatus == 1 && userIdList.contains(it.userId) }
            .forEach { it.checkStatus = 0 }
        orgUserAdapter?.notifyDataSetChanged()
    }

    fun clearUserChecks() {
        getInOrgUserList().filter { it.checkStatus == 1 }
            .forEach { it.checkStatus = 0 }
        orgUserAdapter?.notifyDataSetChanged()
    }

    private fun isCheckableWithoutDept(): Boolean {
        return checkableNoDeptLazy
    }


    /**
     * 判断自身或子元素中是否包含成员
     */
    fun hasSelectableChild(organizationChild: OrganizationChild): Boolean {
        // A member (type 0) counts as selectable by itself.
        if (organizationChild.type == 0) return true

        val children = organizationChild.childs
        if (children.isNullOrEmpty()) return false

        var hasSelectable = false
        // Once one child succeeds, the remaining children are skipped without recursion. Example:
        // a department with an empty sub-department and one member returns true; a department with
        // only empty sub-departments returns false.
        children.forEach { child ->
            if (!hasSelectable) {
                if (hasSelectableChild(child)) {
                    hasSelectable = true
                }
            }
        }
        return hasSelectable
    }


    /**
     * 判断自身或子元素中是否包含可勾选的成员
     */
    fun isFullySelectable(organizationChild: OrganizationChild): Boolean {
        // A member passes unless it is flagged isNonCheckAble. A department or organization passes
        // when at least one child passes, and fails when it has no children. Example: members
        // [non-checkable, checkable] give true, while two non-checkable members give false. Every
        // child is visited, with no early exit.
        if (organizationChild.type == 0) return !organizationChild.isNonCheckAble

        val children = organizationChild.childs

        if (children.isNullOrEmpty()) return false
        var hasDisable = true
        children.forEach { child ->
            if (isFullySelectable(child)) {
                hasDisable = false
            }
        }
        return !hasDisable
    }

    /**
     * Only invited users with checkStatus 1 are returned, converted through toOrganizationMember.
     */
    fun getSelectedMembers(): List<OrganizationMember> {
        return getInOrgUserList().filter { it.checkStatus == 1 }.map {
            toOrganizationMember(it)
        }
    }

    fun notifyOrgChanged() {
        adapter.notifyDataSetChanged()

    }

    /**
     * When the fragment becomes visible again, the header and the whole tree list are rebound, so
     * selections made on other screens show up.
     */
    override fun onResume() {
        super.onResume()
        updateMyOrgView()
        adapter.notifyDataSetChanged()

    }

    /**
     * Rebinds the tree list whenever the inherited back-stack hook fires.
     */
    override fun logBackStackChange() {
        adapter.notifyDataSetChanged()
    }

    /**
     *
     * 获取传递过来的参数
     */


    private fun getInOrgUserList(): List<InviteOrganizationUser> {
        return inOrgUserListLazy
    }

    private fun isMultiOrg(): Boolean {
        return isMultiOrgLazy
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
