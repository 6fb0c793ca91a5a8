/*
 * Shows a discussion's workgroup members as a drill-down over an organization tree.
 * loadThemeMembers asks the view model for the tree. It then finds the current user's node and
 * that node's ancestor chain, fills memberList, and places the first MemberListFragment in the
 * container. levelList holds the breadcrumb levels, root first. Tapping a crumb pops the child
 * back stack to the entry with that crumb's name and trims later crumbs, so back-stack names must
 * equal crumb names. Child list fragments read state through the getters and report new contents
 * through onChildrenChanged, which replaces memberList.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.ViewUtils
import com.hp.core.util.getColorRes
import com.hp.core.widget.recyclerview.BaseQuickAdapter
import com.hp.core.widget.recyclerview.BaseViewHolder
import com.hp.core.widget.recyclerview.listener.OnItemClickListener
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.presenter.OrganizationViewModel2

class WorkgroupMembersFragment : BaseToolbarFragment<OrganizationViewModel2>(), MemberListFragment.ChildrenChangeListener {

    companion object {
        /**
         * The discussion, which may be null, is stored under "PARAMS_BEAN", the key the
         * themeDiscuss delegate reads back.
         */
        fun newInstance(themeDiscuss: ThemeDiscuss?): WorkgroupMembersFragment {
            val fragment = WorkgroupMembersFragment()
            val bundle = Bundle()
            bundle.putSerializable("PARAMS_BEAN", themeDiscuss)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is null when there are no arguments or the stored value is not a ThemeDiscuss.
     */
    val themeDiscuss: ThemeDiscuss? by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as? ThemeDiscuss
    }

    private val levelList = mutableListOf<Organization>()
    private val levelAdapter by lazy {
        MultiDelegateAdapter(levelList).apply {
            registerDefaultLayout(R.layout.item_level)
            setBinder { holder, itemData ->
                holder.itemView.findViewById<TextView>(R.id.label)
                    .apply {
                        text = itemData.name

                        // Only the last crumb is treated differently: it gets the primary color
                        // and is hidden, while earlier crumbs are shown with a level background.
                        // With three crumbs, positions 0 and 1 are visible and position 2 is
                        // hidden.
                        val layoutPosition = holder.layoutPosition
                        val colorRes: Int
                        if (layoutPosition != levelList.size - 1) {
                            colorRes = R.color.textSecondary
                            visibility = View.VISIBLE
                            ViewUtils.setBackgroundResource(
                                this,
                                R.drawable.bg_chat_type_setting_level
                            )
                        } else {
                            colorRes = R.color.textPrimary
                            ViewUtils.hide(this)
                        }
                        setTextColor(getColorRes(context, colorRes))
                    }
            }
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // Tapping the root pops inclusively to the entry named after the second crumb,
                    // so that entry and everything above it leave the stack; with a single crumb
                    // nothing is popped.
                    if (position == 0) {
                        if (levelList.size > 1) {
                            val name = levelList[1].name
                            childFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        }
                    } else {
                        // Flag 0 pops down to the entry named after the tapped crumb and keeps
                        // that entry.
                        childFragmentManager.popBackStack(levelList[position].name, 0)
                    }
                    // Removing from the end keeps the indices valid. With four crumbs and a tap at
                    // position 1, indices 3 and 2 are removed and two crumbs remain.
                    for (i in levelList.size - 1 downTo position + 1) {
                        levelList.removeAt(i)
                    }
                    notifyDataSetChanged()
                }
            })
        }
    }

    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().getUserInfo2()
    }

    /**
     * This is set by findSelfInTree to the node whose id matches the user's id.
     */
    private var selectedChild: OrganizationChild? = null
    private var memberList: MutableList<OrganizationChild> = mutableListOf()
    /**
     * Holds the ancestors of selectedChild, nearest first, as collected by collectParents.
     */
    private var currentChildren: MutableList<OrganizationChild> = mutableListOf()
    private var currentOrganization: Organization? = null

    override fun getLayout(): Any = R.layout.fragment_workgroup_members

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        loadThemeMembers()
        setupHorizontalRecycle(view)
    }

    override fun initData() {
    }

    /**
     * Walks the whole tree depth-first with no early exit, so if several nodes match, the last one
     * visited wins. If none match, selectedChild keeps its previous value.
     */
    private fun findSelfInTree(childs: List<OrganizationChild>?) {
        childs?.forEach { child ->
            child.id?.takeIf { it == userInfo?.id }?.let {
                selectedChild = child
            }
            findSelfInTree(child.childs)
        }
    }

    /**
     * Adds each node whose childs contain target (by equals). For a parent whose type is not 2, it
     * restarts from the tree root to find that parent's own parent. Example: root childs [B(type
     * 2, childs [A(type 3, childs [user])])] gives [A, B].
     */
    private fun collectParents(target: OrganizationChild?, parents: MutableList<OrganizationChild>, childs: List<OrganizationChild>?) {
        childs ?: return

        childs.forEach { child ->
            if (child.childs?.contains(target) == true) {
                parents.add(child)
                // parent 的 type 不为 2 时，继续递归查找上一级
                if (child.type != 2) {
                    // This reads currentOrganization, so the caller must set it before
                    // collectParents runs.
                    collectParents(child, parents, currentOrganization?.childs)
                }
            }
            collectParents(target, parents, child.childs)
        }
    }

    private fun setupHorizontalRecycle(view: View?) {
        view?.apply {
            findViewById<RecyclerView>(R.id.horizontalRecycle)
                .apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = levelAdapter
                }
        }
    }

    private fun loadThemeMembers() {
        // themeTalkType is 3 when talkType is 4, and 2 otherwise, including when themeDiscuss is
        // null.
        getViewModel().loadMyOrganization(themeDiscuss?.belongTypeId, true, true, 3, null,
            themeTalkType = themeDiscuss?.talkType?.takeIf { it == 4 }?.let { 3 } ?: 2,
            themeTypeId = themeDiscuss?.typeId
        ) { _, organizationTree ->
            val levelTitle: Organization.() -> Unit = {
                if (themeDiscuss?.talkType == 4) {
                    // Talk type 4 always opens list type 1 and skips the ancestor logic.
                    showLevelFragment(1, name)
                } else if ((childs?.size ?: 0) > 0) {
                    if (currentChildren.size > 0) {
                        // This needs at least one ancestor of type 3 or 31, because last throws
                        // otherwise. Since the list is nearest first, it picks the farthest
                        // matching ancestor.
                        val list = currentChildren.last { it.type == 3 || it.type == 31 }
                        // Removing before inserting at index 0 leaves the node once, at the front;
                        // the remove does nothing if the node is absent.
                        memberList.remove(list)
                        memberList.add(0, list)
                        showLevelFragment(0, name)
                    } else {
                        // This is a synthetic entry for the current user with type 0, falling back
                        // to 0 and "" when no user info is loaded.
                        memberList.add(
                            OrganizationChild(
                                id = userInfo?.id ?: 0,
                                name = userInfo?.userName ?: "",
                                profile = userInfo?.profile,
                                type = 0,
                                childs = null
                            )
                        )
                        showLevelFragment(1, name)
                    }
                } else {
                    memberList.add(
                        OrganizationChild(
                            id = userInfo?.id ?: 0,
                            name = userInfo?.userName ?: "",
                            profile = userInfo?.profile,
                            type = 0,
                            childs = null
                        )
                    )
                    // A tree without children opens list type 2 with only the user entry.
                    showLevelFragment(2, name)
                }
                if (name == null) {
                    // An unnamed root gets a crumb labelled with the theme name under the same id.
                    levelList.add(Organization(id, themeDiscuss?.themeName))
                } else {
                    levelList.add(this)
                }
                levelAdapter.notifyDataSetChanged()
            }

            if (themeDiscuss?.talkType == 4) {
                // This branch never fills selectedChild or currentChildren, so getLastLevelChild
                // returns the synthetic user entry.
                organizationTree.childs?.let { memberList.addAll(it) }
                organizationTree.levelTitle()
            } else {
                // The order matters: collectParents reads currentOrganization and needs
                // findSelfInTree to supply its target first.
                currentOrganization = organizationTree
                findSelfInTree(organizationTree.childs)
                collectParents(selectedChild, currentChildren, organizationTree.childs)
                // memberList is filled before levelTitle, which may then move an ancestor to the
                // front.
                organizationTree.childs?.let {
                    memberList.addAll(it)
                }
                organizationTree.levelTitle()
            }
        }
    }

    fun showLevelFragment(type: Int, title: String?) {
        // Type 0 is added with a tag and no back-stack entry. Other types replace the container
        // and are pushed under title, the name the crumb click pops by.
        val replace = !(type == 0)
        childFragmentManager.beginTransaction()
            .apply {
                if (replace) {
                    MemberListFragment.FACTORY.create(type)
                        .apply {
                            setChangeListener(this@WorkgroupMembersFragment)
                        }.let {
                            replace(R.id.container, it)
                        }
                    addToBackStack(title)
                } else {
                    MemberListFragment.FACTORY.create(type)
                        .apply {
                            setChangeListener(this@WorkgroupMembersFragment)
                        }.let {
                            add(R.id.container, it, title)
                        }
                }
            }
            .commit()
    }

    fun pushLevel(child: OrganizationChild) {
        // Only the id and name are copied into the crumb.
        levelList.add(Organization(child.id, child.name))
        levelAdapter.notifyDataSetChanged()
    }

    fun getMemberList(): List<OrganizationChild> {
        return memberList
    }

    fun getSelectedChild(): OrganizationChild? {
        return selectedChild
    }

    fun getLastLevelChild(): OrganizationChild {
        // This returns the last ancestor of type 3 or 31, and last throws if a non-empty list has
        // none. An empty list yields a synthetic user entry like the one built in
        // loadThemeMembers.
        return if (currentChildren.isNotEmpty()) {
            currentChildren.last { it.type == 3 || it.type == 31 }
        } else {
            OrganizationChild(
                id = userInfo?.id ?: 0,
                name = userInfo?.userName ?: "",
                profile = userInfo?.profile,
                type = 0,
                childs = null
            )
        }
    }

    fun getCurrentChildren(): List<OrganizationChild> {
        return currentChildren
    }

    /**
     * A null list leaves memberList empty; no adapter is notified here.
     */
    override fun onChildrenChanged(children: List<OrganizationChild>?) {
        memberList.clear()
        children?.let {
            memberList.addAll(it)
        }
    }

}
