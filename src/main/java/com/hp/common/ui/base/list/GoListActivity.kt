/*
 * Builds a paged list screen on top of GoActivity: initData wires a swipe-to-refresh layout and a
 * RecyclerView driven by a MultiDelegateAdapter, configured once from the ListConfig that
 * subclasses shape in createListOptions. A refresh resets pageIndex to 0 and a next-page request
 * increments it, and both call the subclass's loadData, which feeds results back through resetData
 * or appendData and the setLoadMore* calls. bindViewModel binds the view model's load state to
 * this activity, and those callbacks decide whether the loading dialog, the empty view or the
 * error view appears. listAdapter is assigned only in setupRecyclerView, so members that touch it
 * must run after initData has reached that step.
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
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.ExtendedView
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.loading.BaseLoadingViewModel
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
import kotlinx.android.synthetic.main.go_list_layout.*

/**
 * 有下拉刷新，上拉加载功能.
 *
 * 通用Activity.
 */
abstract class GoListActivity<VM : BaseLoadingViewModel, T>
(
    layoutId: Int = 2,
    menuId: Int = 0,
    toolbarId: Int = 0,
    themeId: Int = 1
) : GoActivity<VM>(layoutId, menuId, toolbarId, themeId), ExtendedView,
    SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemLongClickListener, OnLoadMoreListener {

    // Inflated once, on first use. Its tvLabel is hidden when the header is added in
    // setupRecyclerView and is shown again only by setTopLabel.
    private val topSpaceHeader: View by lazy {
        inflate(R.layout.item_text_layout, null)
    }

    // Built on first access by passing a fresh builder to createListOptions, so subclass overrides
    // apply. The result then stays fixed for the activity's lifetime.
    private val listOptions by lazy {
        ListConfig.ListConfigBuilder().run {
            createListOptions(this)
        }
    }

    private lateinit var emptyView: View
    private lateinit var errorViewRefresh: View

    // Reading this before setupRecyclerView assigns it throws
    // UninitializedPropertyAccessException.
    private lateinit var listAdapter: MultiDelegateAdapter<T>

    // Zero-based page counter shared by onRefresh, loadNextPage and appendData.
    private var pageIndex = 0

    override fun bindHighlightMenu(textView: AppCompatTextView?) {
        // A null view returns before the superclass binding runs.
        textView ?: return
        super.bindHighlightMenu(textView)
        textView.text = listOptions.emptyText
        textView.let {
            val label = listOptions.emptyText
            // A null or empty emptyText hides the view; any other text shows it.
            if (label.isNullOrEmpty()) it.hide()
            else it.show()
        }
    }

    /**
     * 加载数据.
     *
     * 该方法实现时，一定要使用页码进行数据的加载.
     * 因为[loadNextPage]对[pageIndex]进行自加.
     */
    abstract fun loadData(pageIndex: Int)

    // Replaces every item, then installs the default empty view, which also stops a running swipe
    // refresh.
    protected fun resetData(list: List<T>) {
        listAdapter.resetData(list)
        defaultEmptyView()
    }

    protected fun appendData(data: List<T>) {
        // On page 0 the old items are cleared first, so a refresh replaces the content and later
        // pages append. For example, appendData(listOf(a, b)) after onRefresh leaves [a, b], and
        // the next page's items are added after b.
        if (pageIndex == 0) listAdapter.data.clear()
        listAdapter.addData(data)
    }

    protected fun addHeader(headerView: View) {
        listAdapter.addHeaderView(headerView)
    }

    protected fun setTopLabel(label: String) {
        // Has an effect only when the header was added, which happens only if isShowHeader is
        // true.
        if (listOptions.isShowHeader) {
            topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel).show()
            topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel).text = label
        }
    }

    protected fun clearData() {
        listAdapter.clearData()
    }

    protected open fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.build()
    }

    /**
     * [MultiDelegateAdapter] 子类可重写以创建自己的适配器.
     */
    protected open fun createAdapter(): MultiDelegateAdapter<T> {
        return MultiDelegateAdapter(mutableListOf())
    }

    protected fun notifyItemChangedAt(position: Int) {
        listAdapter.notifyItemChanged(position)
    }

    /** 移除数据项.  */
    protected fun removeItem(item: T) {
        listAdapter.remove(item)
    }

    // Retry only marks load-more as ended; it does not call loadData.
    override fun onRetry() {
        setLoadMoreEnd()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int): Boolean {
        return false
    }

    // Runs for the swipe gesture, through setOnRefreshListener, and for the first load started by
    // startInitialLoad.
    override fun onRefresh() {
        pageIndex = 0
        loadData(pageIndex)
    }

    /**
     * 加载下一页数据.
     */
    override fun loadNextPage() {
        // The counter is raised before loadData, so the argument already names the requested page.
        // A failed load does not roll it back here.
        pageIndex++
        loadData(pageIndex)
    }

    protected fun setLoadMoreEnabled(enable: Boolean) {
        listAdapter.setLoadMoreEnable(enable)
    }

    /**
     * 数据加载成功后调用(添加数据之后).
     */
    protected fun setLoadMoreComplete() {
        listAdapter.setLoadMoreComplete()
    }

    /**
     * 数据加载出错后调用
     */
    protected fun setLoadMoreFail() {
        listAdapter.setLoadMoreFail()
    }

    /**
     *  数据加载完成后调用(所有数据都显示出来，不再有可加载的)
     */
    protected fun setLoadMoreEnd() {
        listAdapter.setLoadMoreEnd()
    }

    override fun getLayoutContent(): Any? = R.layout.go_list_layout

    override fun onLoadingStarted() {
        // The dialog is used only when neither the swipe spinner nor the adapter's load-more is
        // active, so two indicators never show at once. The same test guards the dismiss call, and
        // `and` evaluates both sides.
        if (swipeRefreshLayout.isRefreshing.not() and listAdapter.isLoading.not()) {
            loadingDialog?.showLoading()
        }
    }

    override fun onLoadingFinished() {
        if (swipeRefreshLayout.isRefreshing.not() and listAdapter.isLoading.not()) {
            loadingDialog?.dismissLoading()
        }
    }

    override fun bindViewModel() {
        viewModel.bindLoadState(this, this)
    }

    // The flag is ignored. Each call stops the spinner and installs the error view if the list is
    // empty.
    override fun setRefreshing(refreshing: Boolean) {
        defaultErrorView()
    }

    // The flag is ignored here too. Each call stops the spinner and completes load-more, then ends
    // load-more if the adapter holds fewer than 10 items in total. For example, 7 items ends it,
    // while 25 keeps it open.
    override fun setLoading(loading: Boolean) {
        if (swipeRefreshLayout.isRefreshing) {
            setSwipeRefreshing(false)
        }
        setLoadMoreComplete()
        if (listAdapter.data.size < 10) setLoadMoreEnd()
    }

    override fun onEmpty() {
        defaultEmptyView()
    }

    override fun showMessage(message: String?) {
        // Null or empty messages produce no toast.
        if (message.isNullOrEmpty().not()) {
            message?.let {
                ToastUtils.show(this, it)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun createCommonViewText() {
        emptyView = inflate(R.layout.empty_view_default_layout, null)
        errorViewRefresh = inflate(R.layout.error_view_refresh_default_layout, null)
        // Labels are written, in order, into the empty view's AppCompatTextView children. There
        // must be no more labels than such children, or indexing throws.
        listOptions.labels?.let { labels ->
            val emptyRoot = emptyView as ViewGroup
            val normalView = emptyRoot.children.filter { child ->
                child is AppCompatTextView
            }.toList()
            labels.forEachIndexed { index, label ->
                (normalView[index] as AppCompatTextView).text = label
            }
        }
    }

    private fun processFooterView() {
        // footerFrameLayout becomes visible only when a footer view is configured.
        listOptions.footerView?.let {
            footerFrameLayout.show()
            footerFrameLayout.addView(it)
        }
    }

    private fun setupRecyclerView() {
        // createAdapter is called once. Headers and settings are applied before the adapter is
        // attached to rvContent.
        listAdapter = createAdapter()
        listAdapter.also { multiAdapter ->
            if (listOptions.isShowHeader) {
                multiAdapter.apply {
                    topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel).hide()
                    addHeaderView(topSpaceHeader, 0)
                }
            }

            multiAdapter.apply {
                setShowHeadAndEmptyEnable(listOptions.isExpanded)
                // The preload threshold is taken from spanCount.
                setPreLoadMoreSize(listOptions.spanCount)
                // Load-more is switched on or off by isRefreshEnabled.
                setLoadMoreEnable(listOptions.isRefreshEnabled)
                setBinder { holder, item -> bindItem(holder, item) }
            }.also { quickAdapter ->
                val config = getAdapterConfig()
                val layoutId = config.defaultType
                // A default layout takes precedence; the typed entries are registered only when
                // defaultType is null.
                if (layoutId != null) {
                    quickAdapter.registerDefaultLayout(layoutId)
                } else {
                    quickAdapter.registerTypes(config.entries)
                }
            }.also { multiAdapter ->
                multiAdapter.setOnItemClickListener(this@GoListActivity)
                multiAdapter.setOnItemLongClickListener(this)
                // This activity is the OnLoadMoreListener, so its loadNextPage is the callback
                // bound with rvContent.
                multiAdapter.setOnLoadMoreListener(rvContent, this)
            }

            // Without a configured layout manager, the list falls back to a vertical
            // LinearLayoutManager.
            rvContent.apply {
                // Disable SplittingTouchEvent
                setMotionEventSplittingEnabled(false)
                // LayoutManager
                layoutManager = listOptions.layoutManager ?: LinearLayoutManager(this@GoListActivity)
                // ItemDecoration
                listOptions.itemDecoration?.let { itemDecoration ->
                    addItemDecoration(itemDecoration)
                }
                // Adapter
                adapter = listAdapter
            }
        }
    }

    private fun setupRefreshView() {
        // The swipe gesture is governed by isEnabled.
        swipeRefreshLayout.isEnabled = listOptions.isEnabled
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun startInitialLoad() {
        with(listOptions) {
            if (isLoadMoreEnabled) {
                // The first load runs only when isLoadMoreEnabled is true; otherwise the subclass
                // must start loading itself. post defers the call until the view is attached, so
                // the spinner can show.
                swipeRefreshLayout.post {
                    if (isEnabled) setSwipeRefreshing(true)
                    onRefresh()
                }
            }
        }
    }

    // The default argument is read at call time, so createCommonViewText must have run first.
    protected fun defaultEmptyView(v: View = emptyView) {
        if (swipeRefreshLayout.isRefreshing) setSwipeRefreshing(false)
        listAdapter.setEmptyView(v)
    }

    protected fun defaultErrorView(v: View = errorViewRefresh) {
        if (swipeRefreshLayout.isRefreshing) setSwipeRefreshing(false)
        // The error view replaces the empty state only when there are no items, so existing rows
        // stay visible after a failed refresh.
        if (listAdapter.data.isEmpty()) listAdapter.setEmptyView(v)
    }

    protected val dataList: List<T>
        get() = listAdapter.data

    protected abstract fun bindItem(helper: BaseViewHolder, item: T)

    protected abstract fun getAdapterConfig(): LayoutTypeMap

    protected fun setSwipeRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    // The order matters. The empty and error views exist before any adapter call uses them, and
    // the adapter exists before startInitialLoad triggers onRefresh and loadData.
    override fun initData(savedInstanceState: Bundle?) {
        createCommonViewText()
        setupRefreshView()
        setupRecyclerView()
        processFooterView()

        // The common toolbar is hidden when hasDivider is false.
        if (listOptions.hasDivider.not()) commonToolbar.hide()
        startInitialLoad()
    }
}
