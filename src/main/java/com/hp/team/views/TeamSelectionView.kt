/*
 * Runs a drill-down picker over a tree of team and chat room nodes, stacking one PageView per
 * depth level in the content container, with a path bar in the header and a selection counter in
 * the footer. setPageConfig must be called before setPageData, because each page builds its
 * adapter from the configured class and createPage throws without one. A next click on a page goes
 * to openNode, which raises depth, reuses or creates the page for that level, attaches it through
 * syncPageView and appends the node name to the path. The back key (popPage) and path clicks
 * (navigateTo) lower depth and drop the deeper views, while pageCache keeps the pages for reuse.
 * All pages share one SelectionHandler, and any selection change refreshes every cached page.
 */
package com.hp.team.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.team.MemberSelectActivity
import com.hp.team.R
import com.hp.team.page.PageContract
import com.hp.team.page.PageView
import com.hp.team.page.content.BaseNodeAdapter
import com.hp.team.selection.SelectionHandler
import com.hp.team.selection.SelectionTransitions
import kotlin.reflect.KClass

/**
 * 多级导航的团队选择组件，通过树形结构的节点实现选择之间的跳转
 */
class TeamSelectionView(context: Context, attributeSet: AttributeSet) : LinearLayoutCompat(context, attributeSet) {

  /**
   * Adapter class that is instantiated by reflection for each page and for the counter, so it
   * needs a public no-argument constructor.
   */
  private var pageClass: KClass<out BaseNodeAdapter<out RecyclerView.ViewHolder>>? = null

  /**
   * 当前页面
   */
  private var currentPage: PageContract? = null

  /**
   * 当前页面所在的层级
   */
  private var depth = 0

  /**
   * 选择配置，传递给各页面及底部计数器
   */
  private var selectConfig: SelectConfig? = null

  /**
   * 根层级的节点数据
   */
  private var nodes: List<BaseNode>? = null

  /**
   * 已选节点的管理器
   */
  private var selector: SelectionHandler? = null

  /**
   * 底部计数器
   */
  private var counterView: TeamCounterView? = null

  /**
   * Pages indexed by depth; they stay cached after a pop so openNode can refill the page at the
   * same level instead of creating a new one.
   */
  private val pageCache by lazy { arrayListOf<PageContract>() }
  private val pathView by lazy {
    TeamPathView(context).apply {
      // A click on a path entry jumps straight back to that depth.
      setOnPathClickListener { navigateTo(it) }
    }
  }

  private val translateAnimation by lazy { SelectionTransitions.createLayoutTransition() }

  init {
    inflate(context, R.layout.team_view_container, this)
    setupKeyListener()
  }

  private fun clearAll() {
    nodes = null
    currentPage = null
    depth = 0
    pageCache.clear()
    selector?.clear()
    findViewById<FrameLayout>(R.id.contentContainer).removeAllViews()
  }

  /**
   * Returns null when setPageConfig has not run yet; when a selector exists, the new adapter is
   * also linked to it.
   */
  private fun createAdapter() = pageClass?.java?.newInstance()?.apply {
    selector?.let(this::setCheckCounter)
  }

  @Throws(RuntimeException::class)
  private fun createPage(nodes: List<BaseNode>, isHideTypeTitle: Boolean = false): PageContract {
    val pageView = PageView(context)
    pageCache.add(pageView)
    // Fails here if setPageConfig was never called.
    val adapter = createAdapter() ?: throw RuntimeException("Adapter should not been Null")
    pageView.setAdapter(adapter)
    pageView.setData(nodes, selectConfig, isHideTypeTitle)
    pageView.setOnNextClick listener@{ item, _ ->
      if (item == null) return@listener
      // Root-level team nodes marked for server loading first ask the hosting MemberSelectActivity
      // for their children; if the context is not that activity, the click does nothing.
      if (item is TeamNode) {
        if (canFetchChildren(item)) pageView.context.let {
          (it as? MemberSelectActivity)?.loadChildNodes(item) { chatRooms ->
            chatRooms?.let { item.childNodes = it.toMutableList() }
            openNode(item)
          }
        }
        else openNode(item)
      } else if (item is ChatRoomNode) openNode(item, true)
    }
    return pageView
  }

  private fun disableLayoutTransition(containerView: ViewGroup) {
    containerView.layoutTransition = null
  }

  private fun enableLayoutTransition(containerView: ViewGroup) {
    containerView.layoutTransition = translateAnimation
  }

  private fun setupKeyListener() {
    findViewById<FrameLayout>(R.id.contentContainer).apply {
      // The container must be focusable to receive key events for the listener below.
      isFocusableInTouchMode = true
    }
    findViewById<FrameLayout>(R.id.contentContainer).setOnKeyListener { _, keyCode, event ->
      if (isBackKey(event, keyCode)) popPage().let { true } else false
    }
  }

  private fun resetToRoot(nodes: List<BaseNode>) {
    pageCache.clear()
    findViewById<FrameLayout>(R.id.contentContainer).removeAllViews()
    currentPage = createPage(nodes)
    depth = 0
    syncPageView()
  }

  private fun popPage() {
    depth -= 1
    val realDepth = if (depth < 0) null else depth
    // After the decrement, syncPageView removes the top view and updatePath() with no node drops
    // the last path entry; a negative depth is reset to 0 instead.
    realDepth?.let { syncPageView(); updatePath() } ?: {
      depth = 0
    }()
  }

  /**
   * To make sure the first [depth] of [pageCache] -> should be equals to the first [depth] of [contentContainer].
   */

  private fun syncPageView() {
    currentPage?.let {
      val expectedCount = depth + 1
      val actualContainer = findViewById<FrameLayout>(R.id.contentContainer)
      // Adds or removes at most one view per call. For example, popping from depth 3 to 2 leaves 4
      // children against 3 expected, so the last view goes and currentPage becomes pageCache[2].
      if (actualContainer.childCount == expectedCount) return
      if (actualContainer.childCount > expectedCount) {
        actualContainer.removeViewAt(actualContainer.childCount - 1).also { currentPage = pageCache[depth] }
      } else if (actualContainer.childCount < expectedCount) {
        actualContainer.addView(it.pageView)
      }
    }
  }

  private fun isBackKey(event: KeyEvent, keyCode: Int) = event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && depth > 0

  private fun setupSelection(selectConfig: SelectConfig?) {
    // The handler is built from the root nodes and replaced on every setPageData.
    selector = SelectionTransitions.createHandler(this.nodes, selectConfig)
    selector!!.setListener(object : SelectionHandler.SelectionListener {
      override fun onSelectionChanged(increment: List<BaseNode>, checked: Boolean?) = refreshPages()
    })
    // Any earlier counter is removed so the footer holds only the one bound to the new selector.
    counterView?.let { findViewById<FrameLayout>(R.id.footerContainer).removeView(it) }
    counterView = TeamCounterView(context, selectConfig, createAdapter()).apply {
      bindCounter(selector ?: throw NullPointerException())
    }
    findViewById<FrameLayout>(R.id.footerContainer).addView(counterView)
  }

  private fun navigateTo(newDepth: Int) {
    depth = newDepth
    currentPage = pageCache[depth]
    findViewById<FrameLayout>(R.id.contentContainer)?.let {
      if (newDepth < 0 || newDepth > it.childCount - 1) return
      // Transitions are switched off while the deeper views are removed, so the jump is not
      // animated. With 4 children and newDepth 1, start is 2 and count is 2.
      disableLayoutTransition(it)
      val start = newDepth + 1
      val count = it.childCount - start
      it.removeViews(start, count)
      enableLayoutTransition(it)
    }
    findViewById<FrameLayout>(R.id.headerContainer)?.apply {
      if (newDepth == 0) removeView(pathView)
    }
  }

  /**
   * Only root-level team nodes that are flagged for server loading and still have no children
   * qualify, so a node whose load returns rooms is not fetched again.
   */
  private fun canFetchChildren(node: TeamNode) = nodes?.contains(node) == true && node.fetchChildFromServer && node.childNodes.isEmpty()

  private fun openNode(node: BaseNode?, onlyShowCheckBox: Boolean = false) {
    node?.run {
      // Nodes without children do not navigate.
      if (hasChild) {
        depth += 1
        val page: PageContract = pageCache.getOrNull(depth)?.let {
          it.setData(childNodes, selectConfig, onlyShowCheckBox)
          it
        } ?: createPage(childNodes, onlyShowCheckBox)
        currentPage = page
        syncPageView()
        updatePath(node)
      }
    }
  }

  private fun updatePath(node: BaseNode? = null) = node?.let {
    // The path bar is attached only while the header is empty, which is the case on the first step
    // down from the root.
    if (findViewById<FrameLayout>(R.id.headerContainer).childCount == 0) findViewById<FrameLayout>(R.id.headerContainer).addView(pathView)
    val name = when (it) {
      is TeamNode -> it.name
      is ChatRoomNode -> it.subject
      else -> ""
    }
    pathView.addPathNode(name)
  } ?: {
    // Reached when no node is passed; the whole path bar is removed once back at the root.
    if (depth == 0) findViewById<FrameLayout>(R.id.headerContainer).removeView(pathView)
    pathView.removeLastPath()
  }()

  /**
   * 刷新节点列表容器中的每一层节点选择状态<br/>
   */
  private fun refreshPages(level: Int? = null) {
    // A null level refreshes every cached page.
    if (level == null) pageCache.forEach { it.refresh() }
    else pageCache.getOrNull(level)?.refresh()
  }

  /**
   * 设置已选成员
   */
  fun setCheckedNodes(checkedList: ArrayList<BaseNode>) {
    selector?.clear()
    // Does nothing until setPageData has given non-empty data, since the selector is created
    // there; a missing config counts as single selection.
    selector?.applySelection(checkedList, selectConfig?.isMulti ?: false)
  }

  /**
   * 获取当前被选中的节点<br/>
   * [Pair.first] 标识是否存在页面数据 [Pair.second] 已选节点列表
   */
  fun getCheckedList() = Pair(!nodes.isNullOrEmpty(), selector?.getSelected())

  /**
   * 刷新底部计数器
   */
  fun refreshCounter() {
    counterView?.confirm()
  }

  fun setPageConfig(kClass: KClass<out BaseNodeAdapter<out RecyclerView.ViewHolder>>, selectConfig: SelectConfig?) {
    pageClass = kClass
    this.selectConfig = selectConfig
  }

  fun setPageData(nodes: List<BaseNode>?) {
    nodes?.apply {
      if (isEmpty()) {
        clearAll()
      } else {
        this@TeamSelectionView.nodes = nodes
        setupSelection(selectConfig)
        resetToRoot(nodes)
        // Enabled after the root page has been added, so later page pushes animate.
        enableLayoutTransition(findViewById(R.id.contentContainer))
      }
    } ?: clearAll()
  }
}
