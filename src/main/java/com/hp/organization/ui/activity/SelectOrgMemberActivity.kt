/*
 * Lets the user pick organization members from a tree and returns them to a CC component caller.
 * Launch parameters are read lazily through CCUtil and decide three things: how initData loads the
 * tree, which members start out checked, and which nodes are locked. After loading, the root is
 * shown in a SelectOrgMainFragment. Each node the user opens adds a SelectOrgSubFragment to the
 * back stack, and orgStack and the rvLevel breadcrumb track that path. Fragments report toggles to
 * onChildSelected, which pushes check state down to children, across every copy of the same user
 * and up to parents. onDestroy then sends the checked users as JSON if the user confirmed, or an
 * error if not.
 */
package com.hp.organization.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.common.util.getCcCallId
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganBean
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.JsonUtil
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.okr.extensions.getStringRes
import com.hp.organization.R
import com.hp.organization.router.CurrentUserProvider
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.model.entity.SearchOrgUser
import com.hp.organization.select.SelectOrgBaseFragment
import com.hp.organization.select.SelectOrgMainFragment
import com.hp.organization.select.SelectOrgSubFragment
import com.hp.organization.presenter.OrganizationMemberViewModel
import java.util.LinkedList
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

/**
 * The tree in orgData is shared, mutable state. Every check or uncheck writes isChecked on its
 * OrganizationChild nodes, and the fragments are told to redraw through refreshFragments.
 */
class SelectOrgMemberActivity : GoActivity<OrganizationMemberViewModel>(),
    OrganizationChildCallback {

    /**
     * 0 means multi-select and 1 means single-select, as handled in onChildSelected. A missing
     * parameter gives 0. Any other value matches neither branch there, and updateSelectionUi
     * treats it like single-select.
     */
    val selectType : Int by lazy { CCUtil.getNavigateParam<Int>(this, "COMPONENT_ORGANIZATION_SELECT_TYPE", null) ?: 0 }

    /**
     * Defaults to true. It is passed to loadMyOrganization and to the search screen. In the
     * findAllOrg branch, a false value makes initData run syncCheckedState.
     */
    private val needMyself : Boolean by lazy { CCUtil.getNavigateParam<Boolean>(this, "COMPONENT_ORGANIZATION_NEED_MYSELF", null) ?: true }

    /**
     * The check state that syncCheckedState gives to the current user's nodes.
     */
    private val selectMyself : Boolean by lazy {
        CCUtil.getNavigateParam<Boolean>(this, "COMPONENT_ORGANIZATION_SELECT_MYSELF", null) ?: false
    }

    /**
     * 是否通过 [com.hp.common.model.entity.BusinessSystemParams] 获取组织数据
     */
    private val dataFromBusinessSystem : Boolean by lazy {
        // Defaults to false. initData reads it only when findAllOrg is false.
        CCUtil.getNavigateParam<Boolean>(this, "PARAMS_BOOL", null) ?: false
    }

    /**
     * 已经选择的人
     */
    private val checkedMember : List<OrganBean> by lazy { CCUtil.getNavigateParam<List<OrganBean>>(this, "COMPOENT_ORGANIZATION_CHECKED_MEMBER", null) ?: emptyList() }

    /**
     * Defaults to -1. When the value is exactly -1, initData loads no tree, orgData stays
     * uninitialized, and onDestroy answers the caller with an error.
     */
    private val orgId : Long? by lazy { CCUtil.getNavigateParam(this, "PARAMS_ID", -1L) }
    /**
     * Passed to every SelectOrgMainFragment. A non-empty list turns on the task-member mode in
     * isTaskOrgMember.
     */
    private val inOrgUserList : List<InviteOrganizationUser> by lazy { CCUtil.getNavigateParam<List<InviteOrganizationUser>>(this, "PARAMS_LIST_ADD", null) ?: emptyList() }

    /**
     * 是否是任务成员设置，默认 false 否
     */
    internal val isTaskOrgMember : Boolean by lazy { inOrgUserList.isNotEmpty() }

    /**
     * Defaults to true and is read only by the loadMyOrganization call.
     */
    private val needRole : Boolean by lazy { CCUtil.getNavigateParam<Boolean>(this, "COMPONENT_ORGANIZATION_NEED_ROLE", null) ?: true }

    /**
     * 是否显示底部已选择人数
     */
    private val isShowBottom: Boolean by lazy {
        CCUtil.getNavigateParam<Boolean>(this, "COMPOENT_ORGANIZATION_SHOW_BOTTOM", null) ?: false
    }
    /**
     * Selects the getOrganizationChildren branch of initData and hides the search entry in
     * bindActions.
     */
    private val findAllOrg : Boolean by lazy { CCUtil.getNavigateParam<Boolean>(this, "PARAMS_ANY", null) ?: false }
    /**
     * Only used with findAllOrg. An empty list sends null as the second argument of
     * getOrganizationChildren; otherwise it sends 2.
     */
    private val orgIds: List<Long> by lazy { CCUtil.getNavigateParam<List<Long>>(this, "PARAMS_IDS", null) ?: emptyList() }
    /**
     * Defaults to true. It is passed to the fragments, passed negated to the search screen, and
     * picks which branch onActivityResult uses to match search results.
     */
    private val checkableNoDeptMember : Boolean by lazy {
        CCUtil.getNavigateParam<Boolean>(this, "COMPONENT_CHECKABLE_WITHOUT_DEPT", null) ?: true
    }

    /**
     * Node ids that syncCheckedState marks unCheckable. The list is also passed to
     * loadMyOrganization, and a non-empty list triggers syncCheckedState in the findAllOrg branch.
     */
    private val unselectedItemIds : List<Long> by lazy { CCUtil.getNavigateParam<List<Long>>(this, "COMPONENT_ORGANIZATION_UNSELECTED_ITEM_IDS", null) ?: emptyList() }

    /**
     * Assigned only inside the load callbacks of initData. updateSelectionUi and the check helpers
     * read orgData.childs, so they may run only after loading finishes.
     */
    internal lateinit var orgData: Organization

    /**
     * Changes by plus or minus one per user toggle in multi-select mode, and is set to 1 or 0 in
     * single-select mode.
     */
    private var checkedCount = 0
    /**
     * The user node currently chosen in single-select mode. It is cleared when that node is
     * unchecked, and it is the only node that updateSelectionUi counts outside multi-select.
     */
    private var selectedChild: OrganizationChild? = null
    /**
     * Set only by the two confirm actions. onDestroy sends a success result only when this is
     * true.
     */
    private var confirmed = false

    /**
     * Passed to findChild from applyChildren. When it is non-null, findChild overwrites a matched
     * user node with its first entry.
     */
    private var searchUsers : List<SearchOrgUser>? = null

    /**
     * Breadcrumb adapter attached horizontally to rvLevel in addRootLevel. refreshLevels redraws
     * it and scrolls to its last item.
     */
    private val levelAdapter: MultiDelegateAdapter<Organization> by lazy { LevelAdapterFactory(this)() }

    /**
     * The tree nodes that match the preselected children given to applyChildren. findChildrenById
     * searches this list when it gets no list of its own, and getLastSelectedChild returns its
     * last entry.
     */
    private val selectedChildren = mutableListOf<OrganizationChild>()

    /**
     * The drill-down path. Index 0 is the root, and there is one more entry per sub-fragment on
     * the back stack, so a back stack depth of d means the list has d + 1 entries. onBackPressed
     * and the close-all action rely on this.
     */
    internal val orgStack = mutableListOf<Organization>()

    /**
     * User ids taken from checkedMember by applyChildren. checkChildMember uses them to decide
     * which user nodes start out checked.
     */
    private val checkedUserIds = arrayListOf<Long>()

    override fun onToolbarReady(
        toolbar: Toolbar,
        titleView: AppCompatTextView?
    ) {
        super.onToolbarReady(toolbar, titleView)
        // The PARAMS_TITLE parameter, when given, replaces the toolbar title set by the base
        // class.
        CCUtil.getNavigateParam<String>(this, "PARAMS_TITLE", null)?.let {
            toolbar.title = it
        }
    }

    override fun getLayoutContent(): Any = R.layout.org_activity_select_org_member

    /**
     * Loads the tree with one of three view model calls. Each callback does the same setup in the
     * same order: store orgData, apply any initial checks, add the main fragment only on first
     * creation, push the root level, then bind the actions. The listener and bottom-bar wiring
     * below run right away, before loading finishes.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // Defaults to -1. bindActions maps null or -1 to search type 3.
        val permissionType: Int? = CCUtil.getNavigateParam(this, "PARAMS_TYPE_ADD", -1)

        // Only an orgId of exactly -1 skips loading; a null orgId still loads.
        if (orgId == null || orgId != -1L) {
            if (findAllOrg) {
                // The callback gets only a list of children. It wraps them in a root with id 0 and
                // a name from the address book string.
                viewModel.getOrganizationChildren(orgIds, if (orgIds.isEmpty()) null else 2) {
                    this.orgData = Organization(
                        id = 0L,
                        name = getStringRes(R.string.address_book),
                        childs = it
                    )
                    // syncCheckedState runs only if needMyself is false or some ids must be
                    // locked; otherwise the loaded tree keeps the check state it arrived with.
                    if (!needMyself || unselectedItemIds.isNotEmpty()) {
                        syncCheckedState(selectMyself)
                    }

                    // After a recreation the FragmentManager restores the fragments itself, so a
                    // new main fragment is added only when there is no saved state.
                    if (savedInstanceState == null) {
                        val fragment =
                            SelectOrgMainFragment.newInstance(checkableNoDeptMember, inOrgUserList, true)
                        supportFragmentManager.beginTransaction()
                            .add(R.id.contentFrameLayout, fragment, this.orgData.name)
                            .commit()
                        // Feeds the root's children straight to the new fragment. The parent id
                        // and name are null because the root has no parent.
                        fragment.updateChildren(
                            null, null,
                            this.orgData.id, this.orgData.name,
                            this.orgData.type, this.orgData.childs
                        )
                    }
                    // Runs on every load, including after recreation, so orgStack always starts
                    // with the root entry.
                    addRootLevel()
                    bindActions(permissionType)
                }
            } else if (dataFromBusinessSystem) {
                // In this branch neither applyChildren nor syncCheckedState runs, so checkedMember
                // is not applied to the tree here.
                viewModel.getEnterpriseTree(buildBusinessSystemParams()) {
                    this.orgData = it
                    if (savedInstanceState == null) {
                        val fragment = SelectOrgMainFragment.newInstance(
                            checkableNoDeptMember,
                            inOrgUserList,
                            false
                        )
                        supportFragmentManager.beginTransaction()
                            .add(R.id.contentFrameLayout, fragment, this.orgData.name)
                            .commit()
                        fragment.updateChildren(
                            null, null,
                            this.orgData.id, this.orgData.name,
                            this.orgData.type, this.orgData.childs
                        )
                    }
                    addRootLevel()
                    // Only this branch hands the search screen a flattened list of the users in
                    // the tree.
                    bindActions(permissionType, collectSearchUsers())
                }
            }else {
                // The callback gets the preselected children along with the tree, and
                // applyChildren marks them before the fragment is built.
                viewModel.loadMyOrganization(
                    orgId,
                    needMyself,
                    needRole,
                    permissionType ?: -1,
                    unselectedItemIds
                ) { children, organization ->
                    this.orgData = organization
                    // Must come after orgData is assigned, because it searches and mutates
                    // orgData.childs.
                    applyChildren(children)
                    if (savedInstanceState == null) {
                        val fragment = SelectOrgMainFragment.newInstance(
                            checkableNoDeptMember,
                            inOrgUserList,
                            false
                        )
                        supportFragmentManager.beginTransaction()
                            .add(R.id.contentFrameLayout, fragment, this.orgData.name)
                            .commit()
                        fragment.updateChildren(
                            null, null,
                            this.orgData.id, this.orgData.name,
                            this.orgData.type, this.orgData.childs
                        )
                    }
                    addRootLevel()
                    bindActions(permissionType)
                }
            }
        }
        // Registered whether or not loading happens. onDestroy removes it.
        supportFragmentManager.addOnBackStackChangedListener(backStackListener)

        // Shows either the bottom bar with its own confirm button or the toolbar highlight menu,
        // never both. Both confirm paths set confirmed and finish.
        if (isShowBottom) {
            show(findViewById<LinearLayout>(R.id.rlCheckView))
            hide(findViewById<AppCompatTextView>(R.id.tvHighLightMenu))
            findViewById<TextView>(R.id.confirm).setOnClickListener {
                confirmed = true
                finish()
            }
        }else {
            hide(findViewById<LinearLayout>(R.id.rlCheckView))
            show(findViewById<AppCompatTextView>(R.id.tvHighLightMenu))
        }

        findViewById<LinearLayout>(R.id.rlCheckView).setOnClickListener(ConfirmClickListener(this))
    }

    /**
     * Any parameter that is missing stays null in the returned value. The constructor order is
     * approval id, event id, orgId, uuid, then type.
     */
    private fun buildBusinessSystemParams() : BusinessSystemParams {

        val eventId = CCUtil.getNavigateParam<Long>(this, "PARAMS_ID_2", null)
        val uuid = CCUtil.getNavigateParam<String>(this, "PARAMS_ID_3", null)
        val approvalId = CCUtil.getNavigateParam<Long>(this, "PARAMS_ID_4", null)
        val paramType = CCUtil.getNavigateParam<String>(this, "PARAMS_TYPE_2", null)

        return BusinessSystemParams(approvalId,eventId,orgId,uuid,paramType)
    }

    /**
     * The root entry keeps only id and name. Calling this more than once would push the root
     * again, because nothing checks orgStack first.
     */
    private fun addRootLevel() {
        orgStack.add(Organization(orgData.id, orgData.name))
        val mLevelRecyclerView = findViewById<RecyclerView>(R.id.rvLevel)
        mLevelRecyclerView.config(
            levelAdapter,
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
            null
        )
    }

    /**
     * Scrolls to the newest breadcrumb entry after orgStack changes.
     */
    private fun refreshLevels() {
        levelAdapter.notifyDataSetChanged()
        val mLevelRecyclerView = findViewById<RecyclerView>(R.id.rvLevel)
        mLevelRecyclerView.scrollToPosition(levelAdapter.data.size - 1)
    }

    /**
     * Applies the initial selection to the freshly loaded tree. Preselected children are resolved
     * to the tree's own node objects, checkedMember ids are gathered, and then every branch is
     * walked by checkChildMember. A null list returns before any of this happens, including the UI
     * update.
     */
    private fun applyChildren(children: List<OrganizationChild>?) {

        children ?: return
        for (child in children.toList()) {
            findChild(
                orgData.childs,
                child.id,
                child.type,
                searchUsers
            )?.let {
                selectedChildren.add(it)
            }
        }

        // checkedUserIds must be filled before the walk below, because checkChildMember looks ids
        // up there.
        for (item in checkedMember){
            checkedUserIds.add(item.userId)
        }

        // Top-level nodes get the root id as their parent here. checkChildMember assigns parent
        // ids at deeper levels, and findParentChild needs those ids to climb the tree.
        orgData.childs?.forEach {
            it.departParentId = orgData.id
            // Department or role nodes with no children are checked up front, so an empty branch
            // never counts as unchecked when checkParents looks at siblings.
            if (it.type != 0) {
                if (it.childs.isNullOrEmpty()) {
                    it.isChecked = true
                }
            }
            checkChildMember(it)
        }

        updateSelectionUi(null)

    }

    /**
     * Walks the whole tree depth-first, using the LinkedList as a stack through push and pop, and
     * turns every user node into a SearchOrgUser. The set merges entries that compare equal. The
     * result is null when the top level is null or empty.
     */
    private fun collectSearchUsers() : List<SearchOrgUser>? {

        val list = orgData.childs ?: return null

        if (list.isEmpty()) return null

        val users = mutableSetOf<SearchOrgUser>()

        val linkList = LinkedList<OrganizationChild>().apply { addAll(list) }

        while (linkList.isNotEmpty()) {

            val child = linkList.pop()
            if (child.type == 0) {
                users.add(child.toSearchOrgUser())
            }

            if (!child.childs.isNullOrEmpty()) {
                child.childs?.forEach { c ->
                    linkList.push(c)
                }
            }

        }

        return users.toList()
    }

    /**
     * With refreshAll true, each main fragment clears all its user checks and ids are ignored.
     * Otherwise only the listed ids are unchecked, and a null list does nothing.
     */
    internal fun notifyFragments(refreshAll: Boolean, ids: List<Long>?) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is SelectOrgMainFragment) {
                if (refreshAll) {
                    fragment.clearUserChecks()
                    continue
                }
                if (ids != null) {
                    fragment.uncheckUsers(ids)
                }
            }
        }
    }

    /**
     * Breadth-first pass over each top-level subtree. Any node whose nonzero id appears in
     * checkedMember is checked, whatever its type. The current user's nodes take the checked
     * argument. Checks are only ever added here, never removed.
     */
    private fun syncCheckedState(checked:Boolean) {
        val linkList = LinkedList<OrganizationChild>()
        val currentUserId: Long = CurrentUserProvider.getCurrentUser().id
        val checkedMemberIds: ArrayList<Long> = arrayListOf()
        for (member in checkedMember) {
            checkedMemberIds.add(member.userId)
        }
        // Only the top-level nodes get departParentId in this pass.
        orgData.childs?.forEach {
            it.departParentId = orgData.id
            linkList.offer(it)
            while (linkList.isNotEmpty()) {
                val child = linkList.poll()
                if (child != null) {
                    if (child.id!= 0L && checkedMemberIds.contains(child.id)) {
                        child.isChecked = true
                    }
                    if (child.id == currentUserId) {
                        child.isChecked = checked
                        child.unCheckable = true
                    }
                    // Recomputed for every node visited. A node ends up locked only if it is the
                    // current user or its id is in unselectedItemIds.
                    child.unCheckable = child.id == currentUserId || unselectedItemIds.contains(child.id)

                    child.childs?.forEach {
                        linkList.offer(it)
                    }
                }
            }
        }

        updateSelectionUi(null)
    }

    /**
     * Called after a fragment has flipped data.isChecked, so the flag already holds the new state.
     * A user node updates every copy of that user in the tree. Any other node passes its state
     * down to its children by calling this method again for each child.
     */
    override fun onChildSelected(data: OrganizationChild) {


        if (data.type == 0) {

            when (selectType) {
                // Multi-select example: checking user 7, who sits under two departments, checks
                // both copies through checkChildren and raises checkedCount by one.
                0 -> {
                    if (data.isChecked) {
                        checkChildren(data.id, data.type)
                    } else {
                        uncheckChildren(data.id, data.type)
                    }

                    if (data.isChecked) {
                        checkedCount++
                    } else {
                        checkedCount--
                    }
                }

                // Single-select example: with A selected, checking B checks every copy of B,
                // unchecks every copy of A with its parents, and sets selectedChild to B with a
                // count of 1. Unchecking B instead leaves no selection.
                1 -> {

                    // deal with single select
                    if (data.isChecked) {
                        checkChildren(data.id, data.type)
                        selectedChild?.let {
                            uncheckChildren(it.id, it.type)
                        }
                    } else {
                        uncheckChildren(data.id, data.type)
                    }

                    // clear former selected
                    selectedChild?.let {
                        if (it.isChecked) {
                            it.isChecked = false
                        }
                    }

                    // set current data to selected
                    if (data.isChecked) {
                        // selectedChild is checked before this point, so an earlier choice is
                        // cleared even when it is a different node object from data.
                        selectedChild = data
                        checkedCount = 1
                    } else {
                        checkedCount = 0
                        selectedChild = null
                    }
                    // In task-member mode, a single-select change also clears every user check
                    // held by the main fragments.
                    if (isTaskOrgMember) {
                        notifyFragments(true, null)
                    }

                }

            }

        } else {

            // A node with no children is forced back to checked, so unchecking an empty department
            // does not stick.
            if (data.childs.isNullOrEmpty()) {
                data.isChecked = true
            }

            // Only children whose state differs from the parent's are flipped and revisited, so
            // nodes that already agree are not processed twice.
            data.childs?.forEach {
                if (data.isChecked) {
                    if (!it.isChecked) {
                        it.isChecked = data.isChecked
                        onChildSelected(it)
                    }
                } else {
                    if (it.isChecked) {
                        it.isChecked = data.isChecked
                        onChildSelected(it)
                    }
                }
            }
        }

        updateSelectionUi(null)

    }

    /**
     * Gives every SelectOrgBaseFragment the chance to react to each back stack change.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        supportFragmentManager.fragments.forEach {
            (it as? SelectOrgBaseFragment)?.logBackStackChange()
        }
    }

    /**
     * Returns the selected members of the first main fragment found, or null when there is none.
     */
    internal fun fragmentMembers(): List<OrganizationMember>? {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is SelectOrgMainFragment) {
                return fragment.getSelectedMembers()
            }
        }
        return null
    }
    /**
     * Main fragments redraw from the shared tree and sub-fragments refresh. This runs at the end
     * of every checkChildren and uncheckChildren call, nested ones included.
     */
    fun refreshFragments() {
        supportFragmentManager.fragments.forEach { fragment ->
            when (fragment) {

                is SelectOrgMainFragment -> fragment.notifyOrgChanged()

                is SelectOrgSubFragment -> fragment.refresh()

                else -> Unit
            }
        }
        updateSelectionUi(null)
    }

    /*
    检测创建子节点有没人成员层级关系
 */
    fun checkChildMember(organizationChild: OrganizationChild) {
        // Non-user nodes link each child to this node through departParentId before recursing into
        // it. A user whose id is in checkedUserIds is checked, takes its lock flag from the first
        // checkedMember entry with the same id, and is then run through onChildSelected as if the
        // user had tapped it.
        if (organizationChild.type != 0) {

            if (organizationChild.childs.isNullOrEmpty()) {
                organizationChild.isChecked = true
            }

            organizationChild.childs?.forEach { role ->
                role.departParentId = organizationChild.id
                checkChildMember(role)
            }
        } else {

            if (checkedUserIds.contains(organizationChild.id)){
                organizationChild.isChecked = true

                val matched = arrayListOf<OrganBean>()
                for (member in checkedMember) {
                    if(member.userId == organizationChild.id)
                        matched.add(member)
                }
                // Never empty here, because checkedUserIds holds exactly the user ids taken from
                // checkedMember.
                organizationChild.isNonCheckAble = matched.get(0).isNonCheckAble
                onChildSelected(organizationChild)
            }
        }
    }

    /**
     * Does not send the result. onDestroy sends it once finish completes.
     */
    override fun onHighlightMenuClicked(menu: AppCompatTextView?) {
        confirmed = true
        finish()
    }

    /**
     * Wires the close-all-levels and search actions. It is called once the tree is loaded, so both
     * click handlers can read orgData and orgStack.
     */
    fun bindActions(permissionType:Int?,userList:List<SearchOrgUser>? = null) {
        findViewById<AppCompatTextView>(R.id.tvCloseAllLevel).onClick {
            // The close button is shown only after a sub-level is pushed, so orgStack has at least
            // two entries here. Entry 1 holds the name of the first back stack entry.
            val firstLevelName = orgStack[1].name
            supportFragmentManager.popBackStack(firstLevelName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Cuts orgStack back to just the root, matching the empty back stack after the
            // inclusive pop.
            for (i in orgStack.size - 1 downTo 1) {
                orgStack.removeAt(i)
            }
            hide(findViewById<RecyclerView>(R.id.rvLevel))
            hide(findViewById<AppCompatTextView>(R.id.tvCloseAllLevel))
        }

        if (findAllOrg) {
            hide(findViewById<AppCompatTextView>(R.id.tvSearch))
        }
        findViewById<AppCompatTextView>(R.id.tvSearch).onClick {
            // Example: a missing or -1 permission type sends 3; a value of 5 is sent as 5.
            val type = if (permissionType != null && permissionType != -1) permissionType else 3
            val searchUserList = userList?.let { ArrayList(it) }
            SearchOrgMemberActivity.start(this, orgData.id, selectType,needMyself,!checkableNoDeptMember, type, searchUserList)
        }
    }

    /**
     * Only non-user nodes open a level. The new sub-fragment covers the current one, and its back
     * stack entry is named after the node so the close-all action can pop back to it.
     */
    override fun onChildAdded(fragment: Fragment, data: OrganizationChild) {
        if (data.type != 0) {

            val subFragment: SelectOrgBaseFragment = SelectOrgSubFragment()

            supportFragmentManager.beginTransaction().apply {
                add(R.id.contentFrameLayout, subFragment, data.name)
                hide(fragment)
                addToBackStack(data.name)
                commit()
            }

            // Read before pushing the new entry, so the sub-fragment gets the level it was opened
            // from as its parent.
            val parent = orgStack.last()

            subFragment.updateChildren(
                parent.id, parent.name,
                data.id, data.name,
                data.type, data.childs
            )

            // getBackStackDepth runs the pending commit first, so the new entry is already counted
            // here.
            if (getBackStackDepth() > 0) {
                show(findViewById<RecyclerView>(R.id.rvLevel))
                show(findViewById<AppCompatTextView>(R.id.tvCloseAllLevel))
            }
            orgStack.add(Organization(data.id, data.name))
            refreshLevels()
        }
    }

    /**
     * Removal is handled exactly like a toggle, using whatever check state the fragment left on
     * the node.
     */
    override fun onChildRemoved(fragment: Fragment, data: OrganizationChild) {
        onChildSelected(data)
    }

    /**
     * commit only schedules a transaction. Running the pending ones first makes the count include
     * transactions just committed.
     */
    private fun getBackStackDepth(): Int {
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.backStackEntryCount
    }


    override fun onBackPressed() {
        // Read before super pops an entry, so it is the depth that orgStack still reflects.
        val oldDepth = getBackStackDepth()
        super.onBackPressed()
        if (oldDepth > 1) {

            // Example: at depth 3, orgStack holds four entries, and removing index 3 drops the
            // level just left.
            orgStack.removeAt(oldDepth)
            refreshLevels()
        } else {
            // At depth 1, orgStack goes back to the root alone. At depth 0 the list is left as it
            // is.
            if (oldDepth == 1) {
                orgStack.removeAt(1)
            }
            hide(findViewById<RecyclerView>(R.id.rvLevel))
            hide(findViewById<AppCompatTextView>(R.id.tvCloseAllLevel))
        }
    }


    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener)
        // Results are built only after a confirm and only once the tree has loaded. Otherwise the
        // caller is answered with CCResult.error.
        if (confirmed && this::orgData.isInitialized) {

            //选择中的人员
            val selectedMembers = mutableListOf<OrganizationMember>()
            // Collects every checked user node in the tree; a user listed under several parents
            // appears several times.
            collectCheckedMembers(selectedMembers, orgData.childs)

            //去重处理
            val selectedMembersFinal = selectedMembers.asSequence()
                .map { it.id }
                .toSet()
                .map { userId -> selectedMembers.first { it.id == userId } }
                .toList()

            //剔除禁用人员
            var members: List<OrganizationMember> = selectedMembersFinal.filter { select ->
                checkedMember.none { it.userId == select.id && it.isNonCheckAble }
            }

            if (isTaskOrgMember) { //完成页跳转
                // In multi-select mode the fragment's members are appended after the tree's
                // members and are not deduplicated again. In single-select mode they replace the
                // list.
                val mainFragmentMembers = fragmentMembers()
                if (!mainFragmentMembers.isNullOrEmpty()) {
                    if (selectType == 0) {
                        members = members + mainFragmentMembers
                    } else {
                        members = mainFragmentMembers
                    }
                }

                CC.sendCCResult(
                    getCcCallId(),
                    CCResult.success("PARAMS_JSON",
                        JsonUtil.toJson(members))
                )


            } else { //纯组织成员选择

                CC.sendCCResult(
                    getCcCallId(),
                    CCResult.success("PARAMS_JSON",
                        JsonUtil.toJson(members))
                )

            }
        } else {
            // Sent when the user did not confirm or the tree never loaded.
            CC.sendCCResult(getCcCallId(), CCResult.error(""))
        }
        super.onDestroy()
    }

    /**
     * Depth-first, pre-order search that returns the first node matching both id and type. When
     * users is given and the match is a user node, the node's fields, id included, are overwritten
     * from the first entry of users.
     */
    private fun findChild(
        children: List<OrganizationChild>?,
        childId: Long,
        type: Int,
        users:List<SearchOrgUser>?
    ): OrganizationChild? {

        if (children != null) {
            for (child in children) {
                if (child.id == childId && child.type == type) {
                    // Nodes that are not users, such as the type 31 lookups in onActivityResult,
                    // are returned without being changed.
                    if (users != null && child.type == 0) {
                        child.account = users.get(0).account.toString()
                        child.id = users.get(0).userId
                        child.name = users.get(0).username.toString()
                        child.roleName = users.get(0).roleName
                        child.roleId = users.get(0).roleId
                        child.account = users.get(0).account.toString()
                        child.deptId = users.get(0).teamId
                        child.deptName = users.get(0).depName
                    }
                    return child
                }
                val result = findChild(child.childs, childId, type,users)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request code 18250 is handled. The chosen users are read
        // from the PARAMS_LIST extra.
        if (resultCode == RESULT_OK && requestCode == 18250) {

            val result : ArrayList<SearchOrgUser>? = data?.getParcelableArrayListExtra("PARAMS_LIST")

            result?.let {
                for (user in it) {
                    // Here each user is looked up only inside one container. That container is the
                    // top level when the user has type 2 and the root's team id. Otherwise it is
                    // the type 31 role matching roleId, or else the node matching teamId and the
                    // user's type.
                    if (!checkableNoDeptMember) {//不可单选部门的 分支
                        val children = if (user.type == 2 && user.teamId != null && user.teamId == orgData.id) {
                            orgData.childs
                        } else if (user.roleId != null) {

                            findChild(orgData.childs, user.roleId!!, 31, it)?.childs

                        } else if (user.teamId != null) {

                            findChild(orgData.childs, user.teamId!!, user.type, it)?.childs

                        } else null

                        // Only an unchecked match is checked and propagated, so a user returned
                        // twice is processed once.
                        findChild(children, user.userId, 0, listOf(user))?.let { userChild ->
                            if (!userChild.isChecked) {

                                userChild.isChecked = true
                                onChildSelected(userChild)
                            }
                        }

                    } else { //默认的 可以单选部门的分支

                        // Every copy of the user anywhere in the tree is checked, each through
                        // onChildSelected.
                        val list = arrayListOf<OrganizationChild>()
                        collectMatchedUsers(orgData.childs, user, list)
                        list.forEach { child ->
                            if (!child.isChecked) {
                                child.isChecked = true
                                onChildSelected(child)
                            }
                        }
                    }
                }


            }

            // Example: users 1 and 2 are checked, with 1 under two departments. Three nodes are
            // collected, and the deduplicated count is 2.
            if (checkableNoDeptMember && selectType == 0
            ) //默认的 可以单选部门的分支
            {

                val selectedMembers = mutableListOf<OrganizationMember>()
                collectCheckedMembers(selectedMembers, orgData.childs)

                val selectedMembersFinal = selectedMembers.asSequence()
                    .map { it.id }
                    .toSet()
                    .map { userId -> selectedMembers.first { it.id == userId } }
                    .toList()

                updateSelectionUi(selectedMembersFinal.size)
            }
        }
    }

    /**
     * Returns null when applyChildren matched nothing.
     */
    fun getLastSelectedChild(): OrganizationChild?{
        return if (selectedChildren.isNotEmpty()) selectedChildren.last() else null
    }

    /**
     * Pre-order collection of checked user nodes that are not locked by isNonCheckAble. A user
     * placed under several parents is added once per copy.
     */
    internal fun collectCheckedUnlockedChildren(list: MutableList<OrganizationChild>, children: List<OrganizationChild>?) {

        children?.forEach {
            if (it.type == 0 && it.isChecked && !it.isNonCheckAble) {
                list.add(it)
            }
            collectCheckedUnlockedChildren(list, it.childs)
        }
    }
    /**
     * A string template turns a null deptId or roleId into the text null.
     */
    private fun collectCheckedMembers(list: MutableList<OrganizationMember>, children: List<OrganizationChild>?) {
        children?.forEach {
            if (it.type == 0 && it.isChecked) {
                list.add(OrganizationMember(
                        id = it.id,
                        account = it.account,
                        name = it.name,
                        deptId = "${it.deptId}",
                        deptName = it.deptName,
                        roleId = "${it.roleId}",
                        roleName = it.roleName,
                    profile = it.profile
                ))
            }
            collectCheckedMembers(list, it.childs)
        }
    }


    /**
     * Refreshes the confirm label and the selection summary from the current tree. This needs
     * orgData to be loaded.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectionUi(count: Int?) {


        val checkedChildren = mutableListOf<OrganizationChild>()
        collectCheckedUnlockedChildren(checkedChildren, orgData.childs)

        val countedMembers = arrayListOf<OrganizationChild>()
        // In multi-select mode, unlocked checked users are deduplicated by id, keeping the first
        // copy. Example: A under two departments plus B gives 2.
        if (selectType == 0
        ) {

            //过滤重复成员的选择
            val set = mutableSetOf<Long>()

            val filteredList =  checkedChildren.mapNotNull {
                if (set.add(it.id)) it else null
            }

            //再过滤掉角色，只保留人员
            val modifiedList = ArrayList(filteredList.filter { it.type == 0 })

            countedMembers.addAll(modifiedList)

        }
        else{//单选情况下次数1
            // Any other select type counts only selectedChild, so the count is 0 or 1.
            selectedChild?.let {
                countedMembers.add(it)
            }
        }

        // A count above zero becomes, for example, (3) in the button text. Otherwise an empty
        // string is passed.
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).text =
            getString(R.string.org_text_select_complete_button, if (countedMembers.size > 0) "(" + countedMembers.size  + ")" else "")
            // In single-select mode the count text set above is replaced by fixed text.
            if (selectType == 1) {
               findViewById<AppCompatTextView>(R.id.tvHighLightMenu).text = "完成"
            }
        // In task-member mode the summary is always enabled with fixed text, whatever the count.
        if (isTaskOrgMember) {
            findViewById<TextView>(R.id.tvIsCheckData).apply {
                isEnabled = true
                text = "查看已选"
            }
        } else {
            if (countedMembers.size == 0) {
                findViewById<TextView>(R.id.tvIsCheckData).apply {
                text = "未选择"
                isEnabled = false
                hide(findViewById<AppCompatImageView>(R.id.ivArrow))
            }
            } else {
                findViewById<TextView>(R.id.tvIsCheckData).apply {
                    isEnabled = true
                    text = "已选择：" + countedMembers.size + "人"
                    show(findViewById<AppCompatImageView>(R.id.ivArrow))
                }

            }
        }
    }

    /**
     * Checks every copy of the node found in the tree. Users and empty nodes are checked and then
     * move their parents toward checked. Other nodes recurse into their children.
     */
    fun checkChildren(childId: Long, type: Int) {
        val children = findChildrenById(childId, type, orgData.childs)
        // Keeps one match for each distinct parent id. Example: user 7 under department 10 and
        // role 20 keeps two nodes; two copies under department 10 keep only the first.
        val parentGroups = children.groupBy { it.departParentId }.map { it.value.first() }
        parentGroups.forEach {
            // type is the argument passed in, so a user request always takes this branch, even for
            // nodes that have children.
            if ( type == 0 || it.childs.isNullOrEmpty()) {
                it.isChecked = true
                if (it.departParentId != null) {
                    checkParents(childId, findParentChild(childId, it.departParentId!!, orgData.childs!!))
                }
            } else {
                it.childs?.forEach { child ->
                    checkChildren(child.id, child.type)
                }
            }
        }

        refreshFragments()
    }

    /**
     * The parent becomes checked only when every other child is checked, or when it has no child
     * list. Climbing continues to the grandparent before the flag is set, and stops at a type 2
     * node or at a node with no parent id.
     */
    fun checkParents(childId: Long, child: OrganizationChild?) {
        child?.apply {
            // Example: department D holds A and B. Checking B while A is checked gives false, so D
            // is checked. If A is unchecked, D stays as it is.
            val hasUncheckedSibling = childs?.filterNot { it.id == childId }?.any { !it.isChecked }
            if (hasUncheckedSibling == null || !hasUncheckedSibling) {
                if (type != 2 && departParentId != null) {
                    checkParents(id, findParentChild(id, departParentId, orgData.childs!!))
                }
                isChecked = true
            }
        }
    }

    /**
     * Mirrors checkChildren, except that every ancestor is cleared with no test of the siblings.
     */
    fun uncheckChildren(childId: Long, type: Int) {
        val children = findChildrenById(childId, type, orgData.childs)
        children.groupBy { it.departParentId }.map { it.value.first() }.forEach {
            if (type == 0 || it.childs.isNullOrEmpty()) {
                it.isChecked = false
                // A null parent id makes findParentChild return null, so no climbing happens.
                uncheckParents(childId, findParentChild(childId, it.departParentId, orgData.childs!!))
            } else {
                it.childs?.forEach { child ->
                    uncheckChildren(child.id, child.type)
                }
            }
        }

        refreshFragments()
    }

    /**
     * Unlike checkParents, each ancestor is cleared unconditionally until a type 2 node or a
     * missing parent id stops the climb.
     */
    fun uncheckParents(childId: Long, child: OrganizationChild?) {
        child?.apply {
            isChecked = false
            if (type != 2 && departParentId != null) {
                uncheckParents(id, findParentChild(id, departParentId!!, orgData.childs!!))
            }
        }
    }

    /**
     * Collects every node matching both id and type. Once a node matches, its subtree is not
     * searched. A null list switches to selectedChildren only at the top level, because nested
     * calls always pass a non-null list.
     */
    fun findChildrenById(
        childId: Long,
        type: Int,
        children: List<OrganizationChild>?
    ): ArrayList<OrganizationChild> {
        val selectedChildren = ArrayList<OrganizationChild>()
        // without a list, search the children found from the initial selection
        for (c in children ?: this.selectedChildren) {
            if (childId == c.id && type == c.type) {
                selectedChildren.add(c)
            } else {
                // The subtree is searched once to test for matches and again to add them.
                if (c.childs != null && findChildrenById(childId, type, c.childs).size > 0) {
                    selectedChildren.addAll(findChildrenById(childId, type, c.childs!!))
                }
            }
        }
        return selectedChildren
    }

    /**
     * Looks for the node whose id equals departParentId and whose child list contains childId. A
     * direct match in the current list returns at once. A match inside a subtree is kept and can
     * be replaced by a later sibling's match.
     */
    fun findParentChild(
        childId: Long,
        departParentId: Long?,
        children: List<OrganizationChild>?
    ): OrganizationChild? {
        if (departParentId == null || children == null) {
            return null
        }
        var found: OrganizationChild? = null
        children.forEach {
            // hasChild must be above zero as well as childs being non-null.
            if (departParentId == it.id && it.hasChild > 0 && it.childs != null) {
                if (it.childs!!.any { c -> c.id == childId })
                    return it
            }
            if (it.childs != null) {
                if (findParentChild(childId, departParentId, it.childs!!) != null) {
                    found = findParentChild(childId, departParentId, it.childs!!)
                }
            }
        }
        return found
    }

    /**
     * Collects every user node with the given user id anywhere in the tree. Each one has its name
     * and account replaced by the search values, with a null value becoming an empty string.
     */
    private fun collectMatchedUsers(list: List<OrganizationChild>?, user: SearchOrgUser, out: MutableList<OrganizationChild>) {
        list?.forEach {
            if (it.id == user.userId && it.type == 0) {
                it.id = user.userId
                it.name = user.username ?: ""
                it.account = user.account ?: ""
                out.add(it)
            }
            collectMatchedUsers(it.childs, user, out)
        }
    }

}
