/*
 * Shows the members of a discussion's organization as nested list screens, with a horizontal
 * breadcrumb of levels above them. Loading fetches the organization once. It fills the shared
 * member list and the current user's ancestor chain, then opens the first list screen at a level
 * chosen from what was found. The list screens are registered as listeners, so they can replace
 * the members through onChildrenChanged, and pushSelectedChild adds a crumb. Tapping a crumb pops
 * the child back stack by level name and trims the crumbs to match.
 */
package com.hp.okr.ui.main.message.workgroupmembers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.getColorRes
import com.hp.okr.R
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.presenter.OrganizationMemberViewModel

class WorkgroupMembersFragment : BaseToolbarFragment<OrganizationMemberViewModel>(), MemberListFragment.ChildSelectListener {

    /**
     * Reads the same key that newInstance writes; the value is null when the arguments are absent
     * or hold another type.
     */
    val themeDiscuss: ThemeDiscuss? by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as? ThemeDiscuss
    }

    /**
     * Breadcrumb entries, root first; the adapter renders this list directly, so every change
     * needs notifyDataSetChanged.
     */
    private val selectedOrganizations = mutableListOf<Organization>()

    private val levelAdapter by lazy {
        MultiDelegateAdapter<Organization>(selectedOrganizations).apply {
            registerDefaultLayout(R.layout.item_child_option_level)
            setBinder { holder, item ->
                holder.itemView.findViewById<TextView>(R.id.child_level_tv).let { tv ->
                    tv.text = item.name
                    val color: Int
                    // Every crumb but the last gets a frame and the primary colour; with three
                    // crumbs, positions 0 and 1 are framed and position 2 is plain.
                    if (holder.layoutPosition != selectedOrganizations.size - 1) {
                        tv.setBackgroundResource(R.drawable.bg_text_frame)
                        color = R.color.colorPrimary
                    } else {
                        tv.background = null
                        color = R.color.color36424D
                    }
                    tv.setTextColor(tv.context.getColorRes(color))
                }
            }
            // Tapping a crumb pops the child screens back to that level, then drops the later
            // crumbs. For crumbs [Root, A, B, C], tapping 1 pops to entry "A" and keeps it, then
            // removes indices 3 and 2, leaving [Root, A]. Tapping 0 pops from "A" inclusive,
            // leaving [Root].
            setOnItemClickListener { _, _, position ->
                if (position == 0) {
                    // With only the root crumb there is no back-stack entry to pop.
                    if (selectedOrganizations.size >= 2) {
                        childFragmentManager.popBackStack(selectedOrganizations[1].name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                } else {
                    childFragmentManager.popBackStack(selectedOrganizations[position].name, 0)
                }
                // The range is empty when the last crumb is tapped, so nothing is removed.
                for (i in selectedOrganizations.size - 1 downTo position + 1) {
                    selectedOrganizations.removeAt(i)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Members shown by the list screens; getMemberChildren returns this same instance, so it is
     * only ever changed in place.
     */
    private val memberChildren = mutableListOf<OrganizationChild>()

    /**
     * Ancestors of the current user, nearest first, filled by collectParents.
     */
    private val levelChildren = mutableListOf<OrganizationChild>()

    private var currentOrganization: Organization? = null

    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().userInfo
    }

    companion object {
        fun newInstance(themeDiscuss: ThemeDiscuss?) = WorkgroupMembersFragment().apply {
            val args = Bundle()
            args.putSerializable("PARAMS_BEAN", themeDiscuss)
            arguments = args
        }
    }

    private var currentUserChild: OrganizationChild? = null

    fun getCurrentUserChild(): OrganizationChild? = currentUserChild

    /**
     * Searches the tree depth first and does not stop at a match, so the last matching node in
     * visit order wins; if nothing matches, the field keeps its previous value.
     */
    private fun findCurrentUserChild(list: List<OrganizationChild>?) {
        list?.forEach { child ->
            if (child.id == userInfo?.id) {
                currentUserChild = child
            }
            findCurrentUserChild(child.childs)
        }
    }

    /**
     * Adds each node whose children contain child, using equals. Unless that node has type 2, it
     * then restarts from the root's children to find that node's own holders, so the chain climbs
     * upward. It also descends into every item's children to find deeper holders.
     */
    private fun collectParents(child: OrganizationChild?, parents: MutableList<OrganizationChild>, list: List<OrganizationChild>?) {
        list?.forEach { item ->
            item.childs?.run {
                if (contains(child)) {
                    parents.add(item)
                    if (item.type != 2) {
                        collectParents(item, parents, currentOrganization?.childs)
                    }
                }
            }
            collectParents(child, parents, item.childs)
        }
    }

    override fun getLayout(): Any = R.layout.workgroup_members_fragment

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        loadMembers()
        setupHorizontalList(view)
    }

    override fun loadData() {}

    private fun setupHorizontalList(view: View?) {
        view?.run {
            findViewById<RecyclerView>(R.id.horizontalRecycle).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = levelAdapter
            }
        }
    }

    private fun loadMembers() {
        viewModel.loadMyOrganization(themeDiscuss?.belongTypeId, true, true,
            3, null,
            if (themeDiscuss?.talkType == 4) 3 else 2,
            themeDiscuss?.typeId) { result, org ->
            if (themeDiscuss?.talkType == 4) {
                // For talk type 4, the direct children are shown as they are at level 1, without
                // locating the user.
                org.childs?.run {
                    memberChildren.addAll(this)
                }
                showLevelFragment(1, org.name)
            } else {
                currentOrganization = org
                // Order matters here: collectParents reads currentOrganization and
                // currentUserChild, so both must be set first.
                findCurrentUserChild(org.childs)
                collectParents(currentUserChild, levelChildren, org.childs)
                org.childs?.run {
                    memberChildren.addAll(this)
                }
                // Three cases. If the user has a type 3 or 31 ancestor, level 0 opens. If there
                // are children but no such ancestor, the user is appended and level 1 opens. If
                // there are no children, the user is appended and level 2 opens.
                if (org.childs?.size ?: 0 > 0) {
                    if (levelChildren.any { it.type == 3 || it.type == 31 }) {
                        // At least one collected parent has type 3 or 31 here.
                        val lastDepartChild = levelChildren.last { it.type == 3 || it.type == 31 }
                        // Moves that ancestor to the front; if it was not a direct child, remove
                        // does nothing and the ancestor is only inserted.
                        memberChildren.remove(lastDepartChild)
                        memberChildren.add(0, lastDepartChild)
                        showLevelFragment(0, org.name)
                    } else {
                        // With no session user, this fallback entry has id 0 and an empty name.
                        memberChildren.add(OrganizationChild(userInfo?.id ?: 0, name = userInfo?.userName
                            ?: "", profile = userInfo?.profile))
                        showLevelFragment(1, org.name)
                    }
                } else {
                    memberChildren.add(OrganizationChild(userInfo?.id ?: 0, name = userInfo?.userName
                        ?: "", profile = userInfo?.profile))
                    showLevelFragment(2, org.name)
                }
            }
            // The root crumb falls back to the theme name when the organization has no name.
            selectedOrganizations.add(if (org.name == null) Organization(org.id, themeDiscuss?.themeName) else org)
            levelAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Level 0 adds the screen tagged by name without a back-stack entry, so it cannot be popped.
     * Other levels replace the content and push an entry called name, which crumb taps pop to.
     */
    fun showLevelFragment(type: Int, name: String?) {
        if (type == 0) {
            childFragmentManager.beginTransaction().run {
                val fragment = MemberListFragment.newInstance(type)
                fragment.setOnChildSelectListener(this@WorkgroupMembersFragment)
                add(R.id.contentLayout, fragment, name)
            }.commit()
        } else {
            childFragmentManager.beginTransaction().run {
                val fragment = MemberListFragment.newInstance(type)
                fragment.setOnChildSelectListener(this@WorkgroupMembersFragment)
                replace(R.id.contentLayout, fragment)
                addToBackStack(name)
            }.commit()
        }
    }

    /**
     * Only appends a crumb; it opens no screen and does not touch the back stack.
     */
    fun pushSelectedChild(child: OrganizationChild) {
        selectedOrganizations.add(Organization(child.id, child.name))
        levelAdapter.notifyDataSetChanged()
    }

    /**
     * Refills in place, so anyone holding the list from getMemberChildren sees the new members; a
     * null argument leaves the list empty.
     */
    override fun onChildrenChanged(children: List<OrganizationChild>?) {
        memberChildren.clear()
        children?.forEach {
            memberChildren.add(it)
        }
    }

    fun getMemberChildren(): MutableList<OrganizationChild> = memberChildren

    fun getLevelChildren(): MutableList<OrganizationChild> = levelChildren

    /**
     * Returns the last collected ancestor of type 3 or 31; `last` throws NoSuchElementException if
     * no ancestor has those types. With no ancestors, it returns an entry built from the session
     * user.
     */
    fun getLastLevelChild(): OrganizationChild = if (levelChildren.isNotEmpty()) {
        levelChildren.last { it.type == 3 || it.type == 31 }
    } else {
        OrganizationChild(userInfo?.id ?: 0, name = userInfo?.userName
            ?: "", profile = userInfo?.profile)
    }
}
