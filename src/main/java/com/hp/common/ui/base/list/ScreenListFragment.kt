/*
 * Base fragment for a paged list with pull-to-refresh, load-more, optional header and footer
 * frames, and empty and error views. initViews builds the empty views, swipe refresh, adapter and
 * frames, then calls the subclass initViews. loadData posts a runnable that starts a refresh:
 * pageIndex goes back to 0 and loadPage is called, while loadNextPage asks for later pages.
 * Subclasses hand results to replaceData, and the load-state callbacks stop the spinners and
 * decide whether more pages can load.
 */
package com.hp.common.ui.base.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.common.R
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.common.ExtendedView
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.bindLoadState
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.core.widget.adapter.listener.OnItemLongClickListener
import com.hp.core.widget.adapter.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.screen_list_layout.*

/**
 *
 * 最基本的列表布局
 * 支持单布局
 * 支持：头部、尾部、下拉刷新、分割线和顶部文字
 * [VM] 接入的ViewModel
 * [T] Item Type or Data Type
 */
abstract class ScreenListFragment<VM : BaseLoadingViewModel, T>(
  navigationIcon: Int = 2,
  menuRes: Int = 0,
  highestMenuRes: Int = 0,
  toolbarTitleGravity: Int = 1
) : BaseToolbarFragment<VM>(navigationIcon, menuRes, highestMenuRes, toolbarTitleGravity),
    ExtendedView,
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener, OnItemLongClickListener,
    OnLoadMoreListener {

  // Assigned in initRecyclerView, so load-state callbacks that arrive before initViews would throw
  // UninitializedPropertyAccessException.
  protected lateinit var listAdapter: MultiDelegateAdapter<T>

  // Inflated once on first use and reused, so adding it again moves the same view rather than
  // creating a new one.
  protected val topSpaceHeader: View by lazy { inflate(R.layout.item_text_layout, attachToRoot = false) }

  // Built on first access through the overridable buildListOptions; the first access is in
  // initEmptyView, so an override must not rely on state set up later.
  private val listOptions by lazy { buildListOptions(ListConfig.ListConfigBuilder()) }

  // Zero means the first page; replaceData reads it to decide whether to clear old items.
  private var pageIndex = 0

  private lateinit var emptyView: View
  private lateinit var errorViewRefresh: View

  override fun getLayout(): Any = R.layout.screen_list_layout

  /**
   * 绑定ViewModel
   */
  override fun bindViewModel() {
    viewModel.bindLoadState(this, this)
  }

  /**
   * 初始化页面布局
   *
   * @param view
   * @param savedInstanceState
   */
  override fun initViews(view: View, savedInstanceState: Bundle?) {
    // 初始化空视图
    initEmptyView()
    // Runs before initRecyclerView, which needs listOptions and creates listAdapter; the header
    // and footer frames are filled afterwards.
    initSwipeRefresh()
    initRecyclerView()
    addHeaderFrame()
    addFooterFrame()
    if (!listOptions.hasDivider) {
      commonToolbar.hide()
    }
    initViews()
  }

  override fun onLoadingFinished() {
    val isRefreshing = swipeRefreshLayout.isRefreshing
    // The loading helper is dismissed only when neither the swipe spinner nor the adapter's
    // load-more is still active; `and` evaluates both sides.
    if (!isRefreshing and !listAdapter.isLoading) {
      loadingHelper?.dismissLoading()
    }
  }

  /**
   * 视图绑定完成之后的初始化操作，如EditText添加监听等操作
   */
  abstract fun initViews()

  /**
   * 加载数据
   */
  override fun loadData() = autoRefresh()

  /**
   * 下拉刷新时调用
   */
  override fun onRefresh() {
    // Reset before loadPage so replaceData clears the list when page 0 arrives.
    pageIndex = 0
    loadPage(0)
  }

  override fun setRefreshing(refreshing: Boolean) {
    showErrorView()
  }

  override fun onEmpty() {
    showEmptyView()
  }

  // Stops the swipe spinner and completes load-more; load-more is also marked ended when the
  // adapter holds fewer than 10 items in total, e.g. 7 items after a refresh.
  override fun setLoading(loading: Boolean) {
    val isRefreshing = swipeRefreshLayout.isRefreshing
    if (isRefreshing) {
      setSwipeRefreshing(false)
    }
    finishLoadMore()
    if (listAdapter.data.size < 10) {
      markLoadMoreEnd()
    }
  }

  /**
   * 加载下一页时调用
   */
  override fun loadNextPage() = loadPage(++pageIndex)

  // Receives 0 from onRefresh and 1, 2, … from loadNextPage, because the pre-increment updates
  // pageIndex before the call.
  abstract fun loadPage(pageIndex: Int)

  /**
   * 列表项进行数据绑定
   *
   * @param holder
   * @param item
   */
  abstract protected fun convertItem(holder: BaseViewHolder, item: T)

  /**
   * 初始化列表配置
   *
   * @param builder
   * @return
   */
  protected open fun buildListOptions(builder: ListConfig.ListConfigBuilder): ListConfig = builder.build()

  /**
   * 布局配置：有默认布局时注册默认布局，否则按[LayoutTypeMap.entries]注册多种布局。
   */
  protected abstract fun getPageConfig(): LayoutTypeMap

  /**
   * 创建ListAdapter
   *
   * @return
   */
  protected open fun createAdapter(): MultiDelegateAdapter<T> = MultiDelegateAdapter(arrayListOf())

  /**
   * RecyclerView Item点击事件
   *
   * @param adapter
   * @param view
   * @param position
   */
  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) = Unit

  /**
   * RecyclerView Item长按事件
   *
   * @param adapter
   * @param view
   * @param position
   * @return
   */
  override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) = false

  @SuppressLint("InflateParams")
  private fun initEmptyView() {
    emptyView = inflate(R.layout.empty_view_default_layout, attachToRoot = false)
    errorViewRefresh = inflate(R.layout.error_view_refresh_default_layout, attachToRoot = false)

    // Labels go, in order, to the AppCompatTextView children of the empty view; more labels than
    // text views makes elementAt throw.
    listOptions.labels?.let { labels ->
      val textViews = (emptyView as ViewGroup).children
          .filter { it is AppCompatTextView }
      labels.forEachIndexed { i, label ->
        (textViews.elementAt(i) as AppCompatTextView).text = label
      }
    }

  }

  private fun addFooterFrame() {
    // The footer frame stays hidden unless the options supply a footer view.
    val footerView = listOptions.footerView ?: return
    footerFrameLayout.show()
    footerFrameLayout.addView(footerView)
  }

  private fun addHeaderFrame() {
    val headerView = listOptions.headerView ?: return
    headerFrameLayout.show()
    headerFrameLayout.addView(headerView)
  }

  /**
   * 初始化RecyclerView
   */
  private fun initRecyclerView() {
    listAdapter = createAdapter()

    if (listOptions.isShowHeader) {
      val refreshHint = topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel)
      refreshHint.hide()
      // Existing headers are removed first, so topSpaceHeader is never attached twice.
      removeHeaderViews()
      //添加一个View到Header处 效果: 顶部多一个View
      listAdapter.addHeaderView(topSpaceHeader, 0)
    }

    // 预加载下一页的剩余Item数
    listAdapter.setPreLoadMoreSize(listOptions.spanCount)

    // 根据[listOptions]变更是否能够上拉加载更多
    listAdapter.setLoadMoreEnable(listOptions.isRefreshEnabled)

    // Every item is bound through the subclass's convertItem.
    listAdapter.setBinder { holder, t -> convertItem(holder, t) }

    val pageConfig = getPageConfig()

    val defaultType = pageConfig.defaultType
    // A default type registers one layout for all items; otherwise each entry of the page config
    // is registered.
    if (null != defaultType) {
      listAdapter.registerDefaultLayout(defaultType.toInt())
    } else {
      listAdapter.registerTypes(pageConfig.entries)
    }
    listAdapter.setOnItemClickListener(this)
    listAdapter.setOnItemLongClickListener(this)
    // 根据[listOptions]绑定RecyclerView
    //通过回调，触发加载更多
    listAdapter.setOnLoadMoreListener(rvContent, this)
    val recyclerView = rvContent
    // Falls back to a vertical LinearLayoutManager when the options give none.
    recyclerView.layoutManager = listOptions.layoutManager ?: LinearLayoutManager(hostActivity)
    val itemDecoration = listOptions.itemDecoration
    itemDecoration?.run { recyclerView.addItemDecoration(itemDecoration) }
    // The adapter is attached last, after the layouts, listeners and decoration are configured.
    recyclerView.adapter = listAdapter
  }

  private fun initSwipeRefresh() {
    val swipeRefreshLayout = swipeRefreshLayout
    //listOptions.isEnabled 表示是否支持下拉加载刷新动画
    swipeRefreshLayout.isEnabled = listOptions.isEnabled
    // A pull gesture calls onRefresh, which restarts at page 0.
    swipeRefreshLayout.setOnRefreshListener(this)
  }

  /**
   * 设置第一页加载
   */
  private fun autoRefresh() {
    val options = listOptions
    // Posted to the layout's queue so it runs after the view is laid out; when isLoadMoreEnabled
    // is false, loadData loads nothing.
    if (options.isLoadMoreEnabled) {
      swipeRefreshLayout.post(RefreshRunnable(options, this))
    }
  }

  // Holds the options and fragment until run; the spinner is shown only when pull-to-refresh is
  // enabled, but onRefresh is always called.
  private class RefreshRunnable(
    private val options: ListConfig,
    private val fragment: ScreenListFragment<*, *>
  ) : Runnable {
    override fun run() {
      if (options.isEnabled) {
        fragment.setSwipeRefreshing(true)
      }
      fragment.onRefresh()
    }
  }

  protected fun removeHeaderViews() {
    listAdapter.removeAllHeaderView()
  }

  /**
   * 展示空视图
   */
  protected fun showEmptyView(view: View = emptyView) {
    val isRefreshing = swipeRefreshLayout.isRefreshing
    if (isRefreshing) {
      setSwipeRefreshing(false)
    }
    // Replaces the adapter's empty view whether or not data is present, unlike showErrorView.
    listAdapter.setEmptyView(view)
  }

  /**
   * 列表无数据时展示错误视图
   */
  protected fun showErrorView(view: View = errorViewRefresh) {
    val isRefreshing = swipeRefreshLayout.isRefreshing
    if (isRefreshing) {
      setSwipeRefreshing(false)
    }
    // The error view is used only when the list has no items, so a failed later page leaves loaded
    // items visible.
    if (listAdapter.data.isEmpty()) {
      listAdapter.setEmptyView(view)
    }
  }

  /**
   * 标记没有更多数据
   */
  protected fun markLoadMoreEnd() {
    listAdapter.setLoadMoreEnd()
  }

  protected fun replaceData(data: List<T>) {
    //下拉刷新
    if (pageIndex == 0) {
      // Clears in place so a refresh swaps the contents: refreshing with 5 items leaves 5, while
      // page 1 with 5 more gives 10.
      listAdapter.data.clear()
    }
    listAdapter.addData(data)
  }

  /**
   * 本次加载更多完成
   */
  protected fun finishLoadMore() {
    listAdapter.setLoadMoreComplete()
  }

  /**
   * 重试
   */
  override fun onRetry() = markLoadMoreEnd()

  override fun bindHighLightMenu(menuItem: AppCompatTextView?) {
    if (menuItem != null) {
      super.bindHighLightMenu(menuItem)
      // The menu text shows emptyText and is hidden when that text is null or empty.
      menuItem.apply {
        text = listOptions.emptyText
        if (listOptions.emptyText.isNullOrEmpty()) {
          hide()
        } else {
          show()
        }
      }
    }
  }

  override fun onLoadingStarted() {
    val isRefreshing = swipeRefreshLayout.isRefreshing
    // Mirrors onLoadingFinished: the loading helper is shown only while no other progress indicator is
    // visible.
    if (!isRefreshing and !listAdapter.isLoading) {
      loadingHelper?.showLoading()
    }
  }

  override fun showMessage(message: String?) {
    message?.apply {
      if (!isNullOrEmpty()) {
        // The toast is skipped when the message is empty or the fragment is not attached to an
        // activity.
        activity?.let { ToastUtils.show(it, this) }
      }
    }
  }

  /**
   * 设置下拉刷新状态
   * @param isRefreshing 是否正在刷新
   */
  protected fun setSwipeRefreshing(isRefreshing: Boolean) {
    // The safe call skips the update when the synthetic view lookup yields null.
    swipeRefreshLayout?.apply {
      this.isRefreshing = isRefreshing
    }
  }

}
