/*
 * Hosts a searchable drop-down of an organization tree, built from an inflated layout that holds a
 * search field, a RecyclerView and a transparent overlay. The RecyclerView starts with the tree
 * adapter over treeNodes, which callers fill through updateNodes. When a node that was never
 * loaded is expanded, the view asks the DropListener for its children; picking a node turns it
 * into a TaskBelongBean and closes the drop-down. A submitted search goes to the listener, which
 * answers through setSearchAdapter, and clearing the search puts the tree adapter back. Every
 * outward event goes through the listener set by addChangeListener.
 */
package com.hp.okr.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.TreeNode
import com.hp.common.util.animateAlpha
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import androidx.core.widget.addTextChangedListener
import com.hp.okr.R
import com.hp.okr.model.entity.SearchData
import com.hp.okr.ui.adapter.EnterPriseSelectAdapter
import com.hp.okr.ui.main.treeview.EnterpriseTree
import com.hp.okr.ui.main.treeview.SearchAdapter
import java.util.LinkedList

class OrganizationalDropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Handed to the adapter on first use and edited in place by updateNodes, which then calls
     * notifyDataSetChanged.
     */
    private val treeNodes = arrayListOf<TreeNode>()

    /**
     * Inflated with this view as parent, so the layout's children are attached here and every
     * findViewById lookup below goes through it.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.layout_organization_drop, this)

    /**
     * show is the drop-down's current expanded state. When it is open, the overlay runs
     * animateAlpha from 1f to 0f and is hidden; otherwise it is shown and runs from 0f to 1f.
     * Callers read isExpand before calling toggle.
     */
    private fun animateTransparent(view: View, show: Boolean) {
        if (show) {
            view.animateAlpha(300, 1f, 0f)
            view.hide()
        } else {
            view.show()
            view.animateAlpha(300, 0f, 1f)
        }
    }

    /**
     * Lazy, so it is built when initTreeView first attaches it to the RecyclerView, after
     * treeNodes has been initialized.
     */
    val adapter: EnterPriseSelectAdapter by lazy {
        EnterPriseSelectAdapter(treeNodes)
    }
    /**
     * Null until addChangeListener is called; every call on it is null-safe, so events before then
     * are dropped.
     */
    private var listener: DropListener? = null

    /**
     * Runs after the property initializers above, because initTreeView needs rootView and adapter.
     */
    init {
        initTreeView()
    }

    /**
     * map is used only for its side effect; each click passes the clicked view itself to onClick.
     */
    private fun setClickListeners(views: Array<View>, onClick: (view: View) -> Unit) {
        views.map { item ->
            item.setOnClickListener {
                onClick(item)
            }
        }
    }

    /**
     * The adapter drops the node's descendants first. position + 1 is the row after the node and
     * is used while it is within itemCount, otherwise position itself; a full notifyDataSetChanged
     * then refreshes every row.
     */
    private fun collapseNode(position: Int) {
        adapter.collapseChildTree(position)
        if (position + 1 <= adapter.itemCount) {
            adapter.notifyItemRemoved(position + 1)
        } else {
            adapter.notifyItemRemoved(position)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Same pattern as collapseNode: the adapter inserts the node's known children first, then the
     * row after it is notified and the whole list is refreshed.
     */
    private fun expandNode(position: Int) {
        adapter.expandChildTree(position)
        if (position + 1 <= adapter.itemCount) {
            adapter.notifyItemInserted(position + 1)
        } else {
            adapter.notifyItemInserted(position)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Null input gives null, and an unrecognized type gives a bean with every field null.
     * Departments take their id from their own departParent. Members take it from their parent's
     * departParent, so a member's mParent must be an EnterpriseTree or the cast throws.
     */
    private fun buildBelongBean(tree: EnterpriseTree?): TaskBelongBean? {
        if (tree == null) {
            return null
        }
        val type = tree.type
        // 2: company, 3: department, 0: member
        return when (type) {
            2 -> {
                TaskBelongBean(
                    tree.id,
                    tree.name,
                    null,
                    null,
                    null,
                    null,
                    tree.logo,
                    tree.type
                )
            }
            3 -> {
                TaskBelongBean(
                    parseDepartId(tree.departParent),
                    buildNamePath(tree),
                    tree.id,
                    tree.name,
                    null,
                    null,
                    tree.logo,
                    tree.type
                )
            }
            0 -> {
                TaskBelongBean(
                    parseDepartId((tree.mParent as EnterpriseTree).departParent),
                    null,
                    null,
                    buildNamePath(tree),
                    tree.id,
                    tree.name,
                    tree.profile,
                    tree.type
                )
            }
            else -> {
                TaskBelongBean(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Walks up mParent links and appends each ancestor's name, nearest first, using an empty
     * string for a null name. The node's own name is not added, and the same list is returned.
     */
    private fun collectParentNames(list: LinkedList<String>, current: EnterpriseTree?):LinkedList<String>{
        if (current?.mParent != null) {
            val parent = current.mParent as EnterpriseTree
            list.add(parent.name ?: "")
            collectParentNames(list, parent)
        }
        return list
    }

    /**
     * Takes the piece before '#', or the piece after it when the first is empty: "12#34" gives 12
     * and "#34" gives 34. Null, empty or no '#' gives 0.
     */
    private fun parseDepartId(part:String?):Long{
        if (part.isNullOrEmpty() || !part.contains("#")) return 0L
        val parts = part.split("#")
        return if (parts.isEmpty()) 0L else {
            if (parts[0].isEmpty()) parts[1].toLong() else parts[0].toLong()
        }
    }

    /**
     * For a node under B, which is under root A, the names come back as B, A and are reversed to
     * "A-B-". A member (type 0) then gets its roleName appended, giving "A-B-roleName"; any other
     * type has the trailing dash removed, giving "A-B".
     */
    private fun buildNamePath(tree: EnterpriseTree):String{
        val nameQueue = LinkedList<String>()
        collectParentNames(nameQueue,tree)
        val sb = StringBuffer()
        nameQueue.reversed().forEach {
            sb.append(it)
            sb.append("-")
        }
        if (tree.type == 0){
            sb.append(tree.roleName)
        }else{
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * A tap on the field shows its cursor, and a tap on the clear icon resets the search. The
     * keyboard's search key sends non-empty text to the listener, and the clear icon is visible
     * only while the field has text.
     */
    private fun initSearchView() {
        val ivClear: AppCompatImageView = rootView.findViewById(R.id.ivClear)
        val edtSearch: TextInputEditText = rootView.findViewById(R.id.edtSearch)
        setClickListeners(arrayOf(ivClear, edtSearch)) {
            when (it) {
                rootView.findViewById<TextInputEditText>(R.id.edtSearch) -> {
                    rootView.findViewById<TextInputEditText>(R.id.edtSearch).isCursorVisible = true
                }
                rootView.findViewById<AppCompatImageView>(R.id.ivClear) -> {
                    resetSearch()
                }
            }
        }

        rootView.findViewById<TextInputEditText>(R.id.edtSearch)?.let {
            it.imeOptions = EditorInfo.IME_ACTION_SEARCH
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (it.text.toString().isNotEmpty()) {
                        listener?.onSearch(it.text.toString())
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return@setOnEditorActionListener false
            }
            it.addTextChangedListener(afterTextChanged = { editable ->
                rootView.findViewById<AppCompatImageView>(R.id.ivClear)?.let { iv ->
                    if ((editable?.length ?: 0) > 0) iv.show() else iv.hide()
                }
            })
        }
    }

    /**
     * Attaches the lazy adapter to the list, then wires its click callbacks and the search field.
     */
    private fun initTreeView() {
        rootView.findViewById<RecyclerView>(R.id.treeView).layoutManager = LinearLayoutManager(rootView.context)
        rootView.findViewById<RecyclerView>(R.id.treeView).adapter = adapter
        setTreeListener()
        initSearchView()
    }

    private fun setTreeListener() {
        adapter.setOnclickListener(object : EnterPriseSelectAdapter.EnterpriseTreeClickListener {
            override fun itemExpandIconClicked(position: Int, node: TreeNode) {
                // Only EnterpriseTree nodes carry the expand state and child data used below.
                if (node !is EnterpriseTree) return
                // 若为展开节点，点击折叠节点
                if (node.isExpand) {
                    //若为展开状态则表示需要折叠了;
                    collapseNode(position)
                } else {
                    //若node展开节点过,再次展开，则直接
                    if (node.hasChild() && node.mChildrenList?.isNotEmpty() == true) {
                        expandNode(position)
                        return
                    }
                    //没有展开过的话需要请求子节点
                    val hasChild = node.hasChild
                    // A child request goes out only when hasChild is above zero. When it is null
                    // or zero, the node is treated as a leaf and the click does nothing.
                    if (hasChild != null && hasChild > 0) {
                        listener?.requestChildren(node,position)
                    }
                }
            }

            override fun itemSelected(position: Int, node: TreeNode) {
                (node as? EnterpriseTree)?.let {
                    // A member at level 1 yields null instead of a bean. The overlay and drop-down
                    // are toggled before the listener is told of the choice.
                    val result = if (it.mLevel == 1 && it.type == 0){
                        null
                    }else{
                        buildBelongBean(it)
                    }
                    val transparentView = rootView.findViewById<View>(R.id.transparent)
                    val dropLayout = rootView.findViewById<DropDownLayout>(R.id.dropDown)
                    animateTransparent(transparentView,dropLayout.isExpand)
                    dropLayout.toggle()
                    listener?.onItemSelected(result)
                }
            }

            override fun itemClicked(position: Int, node: TreeNode) {
            }
        })
    }

    /**
     * Clearing the text and reattaching the same adapter instance undoes setSearchAdapter, so the
     * tree comes back with its nodes as they were.
     */
    private fun resetSearch() {
        rootView.findViewById<TextInputEditText>(R.id.edtSearch)?.text?.let {
            it.clear()
            rootView.findViewById<RecyclerView>(R.id.treeView).adapter = adapter
        }
    }

    /**
     * isExpand is read before toggle, so the overlay animation matches the state being left.
     */
    private fun toggleDropDown() {
        val layout = rootView.findViewById<DropDownLayout>(R.id.dropDown)
        val transparentView = rootView.findViewById<View>(R.id.transparent)
        animateTransparent(transparentView,layout.isExpand)
        layout.toggle()
    }

    fun addChangeListener(listener: DropListener) {
        this.listener = listener
    }

    /**
     * With mode 1 the current nodes are replaced; with any other mode, list is appended to them.
     */
    fun updateNodes(list: ArrayList<TreeNode>, mode: Int) {
        if (mode == 1) {
            treeNodes.clear()
        }
        treeNodes.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the tree adapter with one for search results. A tapped result goes to the listener
     * and closes the drop-down, and resetSearch restores the tree.
     */
    fun setSearchAdapter(list: List<SearchData>) {
        val recyclery = rootView.findViewById<RecyclerView>(R.id.treeView)
        recyclery.config(
            SearchAdapter(list.toMutableList()) {
                listener?.onSearchItemSelected(it)
                toggleDropDown()
            },
            LinearLayoutManager(recyclery.context),
            null
        )
    }

    /**
     * Toggles the drop-down at once, then makes an overlay tap toggle it again and run click. If
     * the layout has no transparent view, nothing happens.
     */
    fun openDrop(click: () -> Unit) {
        rootView.findViewById<View>(R.id.transparent)?.let {
            toggleDropDown()
            it.onClick {
                toggleDropDown()
                click()
            }
        }
    }

    /**
     * requestChildren receives the node's adapter position along with the node.
     */
    interface DropListener {
        fun onItemSelected(bean: TaskBelongBean?)
        fun requestChildren(node: TreeNode,position: Int)
        fun onSearch(query: String)
        fun onSearchItemSelected(bean: TaskBelongBean?)
    }
}
