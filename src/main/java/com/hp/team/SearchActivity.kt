/*
 * Runs a search screen for picking team entities. It reads a SelectConfig and a JSON list of
 * already chosen nodes from the launching Intent, sends typed text to the view model, and splits
 * the results by tag into one TeamSearchExpandView per category. All selection state lives in
 * selectedNodes. List clicks change it through updateSelection, the counter view replaces it
 * through onNodesChanged, and each change is pushed the other way, to the counter or to the lists.
 * Confirming in the counter returns the selection as JSON with RESULT_OK.
 */
package com.hp.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.model.entity.TeamCombineDataUtil
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.common.ui.base.GoActivity
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.team.page.content.TeamPageAdapter
import com.hp.team.views.TeamCounterView
import com.hp.team.views.TeamSearchExpandView
import kotlinx.android.synthetic.main.team_activity_search_layout.*
import java.io.Serializable
import com.hp.core.util.hide
import com.hp.core.util.show

class SearchActivity : GoActivity<TeamViewModel>() {

    /**
     * 初始化传入参数
     * 1. 多选:是否开启多选
     * 2. 类型: 是群组? 企业成员?
     */
    private val teamConfig: SelectConfig? by lazy { intent.getObject<SelectConfig>("PARAMS_BEAN") }

    /**
     * 初始化已选中的数据
     */
    private val inList: TeamCombineData? by lazy {
        // The list arrives as a JSON string and is parsed once, on first access. An absent extra
        // leaves it null, so the screen starts with nothing selected.
        intent.getObject<String>("PARAMS_LIST")?.let { Gson().fromJson(it, TeamCombineData::class.java) }
    }

    /**
     * True only when the config carries a non-empty inOrgUserList. It decides whether the org_user
     * list is added.
     */
    private val hasOrgUser: Boolean by lazy { !teamConfig?.inOrgUserList.isNullOrEmpty() }

    private val isMulti: Boolean by lazy { teamConfig?.isMulti ?: false }

    /**
     * Share mode changes the set of lists (group/group_user instead of team/dept/user/org_user)
     * and also which LiveData is observed.
     */
    private val isShare: Boolean by lazy { teamConfig?.selection == "SELECT_SHARE" }

    /**
     * 底部已选计数视图
     */
    private lateinit var counterView: TeamCounterView

    /**
     * 不可选择的成员ids
     */
    private val uncheckableCheckedList: List<Long>? by lazy { teamConfig?.uncheckableCheckedMemberIds }

    /**
     * Shared selection read by markCheckStates, the counter, the list sync and the returned
     * result. In single mode updateSelection keeps it to at most one node.
     */
    private val selectedNodes = ArrayList<BaseNode>()

    /**
     * 按目标类型读取Intent中的参数,类型不匹配时返回null
     */
    private inline fun <reified T : Any> Intent.getObject(key: String): T? {
        // A missing key yields null rather than a default such as 0 or false.
        if (!hasExtra(key)) return null
        // Branches are tried in order and the first match wins. A type that is both Serializable
        // and Parcelable is read as Serializable, and a String request is served by the
        // CharSequence branch because String implements CharSequence.
        val value: Any? = when {
            Int::class.java.isAssignableFrom(T::class.java) -> getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(T::class.java) -> getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(T::class.java) -> getFloatExtra(key, 0f)
            Double::class.java.isAssignableFrom(T::class.java) -> getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(T::class.java) -> getCharExtra(key, '\u0000')
            Short::class.java.isAssignableFrom(T::class.java) -> getShortExtra(key, 0)
            Boolean::class.java.isAssignableFrom(T::class.java) -> getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(T::class.java) -> getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(T::class.java) -> getStringExtra(key)
            Serializable::class.java.isAssignableFrom(T::class.java) -> getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(T::class.java) -> getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(T::class.java) -> getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(T::class.java) -> getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(T::class.java) -> getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(T::class.java) -> getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(T::class.java) -> getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(T::class.java) -> getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(T::class.java) -> getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(T::class.java) -> getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${T::class.java.simpleName} not support")
        }
        // The as? cast turns a stored value of another type into null. A type no branch covers
        // throws IllegalArgumentException above.
        return value as? T
    }

    /**
     * 处于选中的节点,统一标记选中状态
     */
    private fun markCheckStates(list: List<BaseNode>): List<BaseNode> {
        // Nodes are updated in place and collected into a new list in the input order.
        val result = mutableListOf<BaseNode>()
        list.forEach { node ->
            //条件1: 当前已选中的列表里面是否存在该Node节点
            val exists = selectedNodes.any {
                it.isSameNode(node, isMulti)
            }
            when {
                exists -> node.checkState = "checked"
                else -> node.checkState = "unchecked"
            }
            when (node) {
                //只对成员进行uncheckableIds的过滤
                is TeamNode -> {
                    // Locked members override the checked state. For example, with
                    // uncheckableCheckedList [5], a TeamNode with itemType 0 and id 5 ends as
                    // "uncheckable_checked" even if it is not in selectedNodes. A node with id 5
                    // but another itemType keeps "checked" or "unchecked".
                    val uncheckableChecked = uncheckableCheckedList?.any {
                        node.itemType == 0 && node.id == it
                    } ?: false
                    when {
                        uncheckableChecked -> node.checkState = "uncheckable_checked"
                    }
                }
            }
            result.add(node)
        }
        return result
    }

    /**
     * 折叠除当前Tag以外的所有ExpandView
     */
    private fun collapseExpandViewsExcept(currentTag: String) {
        // Children that are not TeamSearchExpandView are skipped. Views are told apart by the tag
        // set in createExpandView.
        llListContainer.let { layout ->
            for (i in 0 until layout.childCount) {
                val view = layout.getChildAt(i)
                when (view) {
                    is TeamSearchExpandView -> if (view.tag != currentTag) view.resetAdapter()
                }
            }
        }
    }

    /**
     * 返回结果
     */
    private fun returnSelection() {
        val data = Intent().apply {
            // Uses the same PARAMS_LIST key that inList reads, so the result string can be passed
            // back into start.
            putExtra("PARAMS_LIST", TeamCombineDataUtil.baseList2JsonString(selectedNodes))
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * 创建ExpandView
     */
    private fun createExpandView(tag: String, title: String): TeamSearchExpandView {
        return TeamSearchExpandView(this).apply {
            // refreshListData uses this tag to ask the view model for this list's items, so it
            // must be a String.
            this.tag = tag
            setTitle(title)
            initAdapter(isMulti)
            // In single mode, a check in one list calls resetAdapter on every other list before
            // the selection is replaced.
            setOnRecycleItemClick { checked, node ->
                //条件1: 单选模式下选中时,折叠其他列表
                when {
                    !isMulti && checked -> collapseExpandViewsExcept(tag)
                }
                updateSelection(checked, node)
            }
        }
    }

    /**
     * 加载初始选中列表
     */
    private fun loadInitialSelection() {
        // Must run before setupCounter, which pushes selectedNodes into the counter right after
        // creating it.
        viewModel.setPickerParams(teamConfig)
        inList?.baseList?.let { selectedNodes.addAll(it) }
    }

    /**
     * 初始化Counter视图
     */
    private fun setupCounter() {
        counterView = TeamCounterView(this, teamConfig, TeamPageAdapter(), 1)
        counterView.setOnSearchCountListener(object : TeamCounterView.SearchCountListener {

            override fun onNodesChanged(countList: List<BaseNode>) {
                // ArrayList equality compares elements in order. The lists are replaced and
                // resynced only when the counter holds a different selection.
                if (selectedNodes != countList) {
                    selectedNodes.clear()
                    selectedNodes.addAll(countList)
                    refreshExpandViews()
                }
            }

            override fun onConfirm() {
                returnSelection()
            }
        })
        // counterView is lateinit and is assigned above. Calling refreshCounter or updateSelection
        // before that point would throw UninitializedPropertyAccessException.
        refreshCounter()
        footerContainer.addView(counterView)
    }

    /**
     * 初始化所有可扩展列表
     */
    private fun setupExpandViews() {
        val views = mutableListOf<TeamSearchExpandView>()
        if (isShare) {
            //默认群组-> 群成员
            views.add(createExpandView("group", "群组"))
            views.add(createExpandView("group_user", "成员"))
        } else {
            //默认企业-> 企业成员
            views.add(createExpandView("team", "企业"))
            views.add(createExpandView("dept", "部门"))
            views.add(createExpandView("user", "成员"))
            if (hasOrgUser) {
                //条件1: 存在企业成人员:新增企业联系人视图
                views.add(createExpandView("org_user", "企业联系人"))
            }
        }
        views.forEach { llListContainer.addView(it) }
    }

    /**
     * 视图初始化
     */
    private fun setupListViews() {
        // The counter must exist before the lists, since a list click calls updateSelection, which
        // writes to counterView.
        setupCounter()
        setupExpandViews()
    }

    /**
     * 数据监听
     */
    private fun observeData() {
        //默认企业搜索
        when {
            // Every emission rebinds all lists. The emitted value itself is ignored, and items are
            // pulled per tag through getItemsByTag.
            isShare -> viewModel.chatRoomSearchLiveData.observe(this, Observer {
                refreshListData()
            })
            else -> viewModel.organizationSearchLiveData.observe(this, Observer {
                refreshListData()
            })
        }
    }

    /**
     * 更新选中列表并刷新计数
     */
    private fun updateSelection(checked: Boolean, node: BaseNode?) {
        // A null node changes nothing and does not refresh the counter.
        node ?: return
        when {
            isMulti -> when {
                checked -> selectedNodes.add(node)
                else -> {
                    //选中列表是否存在该节点，存在则移除
                    selectedNodes.withIndex()
                            .findLast { (_, b) -> b.isSameNode(node, isMulti) }
                            ?.index?.let {
                                // Only the last entry for which isSameNode holds is removed;
                                // earlier matching entries stay.
                                selectedNodes.removeAt(it)
                            }
                }
            }
            else -> {
                // In single mode a check replaces the whole selection with this node, and an
                // uncheck empties it.
                selectedNodes.clear()
                when {
                    checked -> selectedNodes.add(node)
                }
            }
        }
        refreshCounter()
    }

    /**
     * 刷新已选中的按钮
     */
    private fun refreshCounter() {
        counterView.setCheckedList(selectedNodes)
    }

    /**
     * 根据搜索词动态填充列表,无的隐藏
     */
    private fun refreshListData() {
        // Shown again here because a blank query hides the container in bindListeners.
        show(llListContainer)
        //重新填入数据
        llListContainer.let { layout ->
            for (i in 0 until layout.childCount) {
                val view = layout.getChildAt(i)
                (view.tag as String).let {
                    // The cast needs every child to carry a String tag, which createExpandView
                    // sets on each view it builds.
                    bindViewData(view, viewModel.getItemsByTag(it))
                }

            }
        }
    }

    /**
     * 同步各列表的选中状态
     */
    private fun refreshExpandViews() {
        llListContainer.let { layout ->
            for (i in 0 until layout.childCount) {
                val view = layout.getChildAt(i)
                when (view) {
                    is TeamSearchExpandView -> view.syncCheckStates(selectedNodes, isMulti)
                }
            }
        }
    }

    /**
     * 数据绑定
     */
    private fun bindViewData(view: View, list: List<BaseNode>?) {
        when (view) {
            is TeamSearchExpandView -> {
                when {
                    // A null or empty result hides that list's view instead of showing an empty
                    // list.
                    list.isNullOrEmpty() -> hide(view)
                    else -> {
                        show(view)
                        view.setListData(markCheckStates(list))
                    }
                }
            }
        }
    }

    override fun getLayoutContent(): Any {
        return R.layout.team_activity_search_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Order matters. The initial selection must be loaded before the counter shows it, and the
        // lists must exist before the observers bind into them.
        loadInitialSelection()
        setupListViews()
        bindListeners()
        observeData()
    }

    private fun bindListeners() {
        ivBack.onClick { finish() }
        edtSearch.addTextChangedListener(onTextChanged = { source, _, _, _ ->
            when {
                // A blank query hides both ivEmpty and the results without calling the view model.
                source.isNullOrBlank() -> {
                    hide(ivEmpty)
                    hide(llListContainer)
                }
                else -> {
                    // Every non-blank text change starts a new search. ivEmpty is visible while
                    // text is present.
                    show(ivEmpty)
                    //根据输入查询
                    viewModel.searchOrganization(source.toString())
                }
            }
        })
        // Clearing the text fires the listener above with an empty source, which also hides the
        // result lists.
        ivEmpty.onClick { edtSearch?.text?.clear(); hide(it) }
    }

    companion object SearchLauncher {
        /**
         * Starts the screen for a result with request code 1001. list is read back as the JSON
         * form of TeamCombineData that inList parses.
         */
        fun start(context: Activity, params: SelectConfig?, list: String?) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(context, SearchActivity::class.java, 1001, arrayOf(
                    "PARAMS_BEAN" to params,
                    "PARAMS_LIST" to list
            ))
        }
    }
}
