/*
 * Provides an abstract base fragment that shows a paged list in a RecyclerView inside a
 * SwipeRefreshLayout, configured by a ListConfig that subclasses can shape through
 * createListOptions. initViews builds the empty and error views, wires swipe refresh, creates the
 * adapter and registers item layouts from getListConfig, attaches the optional header and footer,
 * then hands off to initData. A pull to refresh resets currentPage to 0 and a load-more request
 * increments it, and both end in the subclass's loadData(page). The subclass returns rows through
 * setListData, which replaces the list on page 0 and appends on later pages. Loading callbacks
 * decide whether to show the blocking loading indicator, stop the refresh spinner, and mark
 * load-more as complete or ended.
 */
package com.hp.common.ui.base.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ContentFrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.common.R
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.common.ExtendedView
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.bindLoadState
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.core.widget.adapter.listener.OnItemLongClickListener
import com.hp.core.widget.adapter.listener.OnLoadMoreListener
import org.jetbrains.anko.childrenRecursiveSequence

/**
 * 支持下拉刷新和分页加载的列表Fragment基类
 */
abstract class ListFragment<VM : BaseLoadingViewModel, T>(
    toolbarStyle: Int = 2,
    titleResId: Int = 0,
    menuResId: Int = 0,
    navigationStyle: Int = 1
) : BaseToolbarFragment<VM>(toolbarStyle, titleResId, menuResId, navigationStyle), ExtendedView,
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener, OnItemLongClickListener, OnLoadMoreListener {

    /**
     * Inflated with no parent on first use. When isShowHeader is set, initRecyclerView hides its
     * tvLabel and inserts it as header 0, so it acts as a blank top row.
     */
    protected val topSpaceHeader by lazy {
        inflate(R.layout.item_text_layout, null)
    }

    /**
     * Lazy, so an overridden createListOptions runs on first access in initViews rather than
     * during construction. The one ListConfig is then reused for the fragment's lifetime.
     */
    private val listOptions by lazy {
        createListOptions(ListConfig.ListConfigBuilder())
    }

    /**
     * 子类可覆盖以定制列表配置
     */
    protected open fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.build()
    }

    /**
     * Zero-based page index shared by onRefresh, loadNextPage and setListData. While it is 0, the
     * next setListData replaces the rows instead of appending.
     */
    private var currentPage = 0

    /**
     * Assigned only in initRecyclerView. Helpers such as addItem or getListItemCount throw
     * UninitializedPropertyAccessException if called before initViews.
     */
    protected lateinit var listAdapter: MultiDelegateAdapter<T>

    protected open fun createAdapter(): MultiDelegateAdapter<T> {
        return MultiDelegateAdapter(mutableListOf())
    }

    private lateinit var emptyView: View
    private lateinit var errorViewRefresh: View

    @SuppressLint("InflateParams")
    private fun initEmptyView() {
        // A configured empty view wins over the default layout, while the error view always comes
        // from the default layout.
        emptyView = listOptions.emptyView ?: inflate(R.layout.empty_view_default_layout, null)
        errorViewRefresh = inflate(R.layout.error_view_refresh_default_layout, null)
        listOptions.titleResId?.let {
            emptyView.findViewById<AppCompatImageView>(R.id.imEmptyPic).setImageResource(it)
        }
        // 依次为空视图中的文本控件设置文字
        listOptions.labels?.let { labels ->
            val views = emptyView.childrenRecursiveSequence().filter {
                // childrenRecursiveSequence walks descendants depth-first, so labels[0] goes to
                // the first text view found, labels[1] to the second, and so on. labels may not
                // outnumber the text views, because elementAt throws IndexOutOfBoundsException
                // past the end.
                it is AppCompatTextView
            }
            labels.forEachIndexed { index, s ->
                (views.elementAt(index) as AppCompatTextView).text = s
            }
        }
    }

    /**
     * The footer is first detached from headerFrameLayout and from any other parent, because
     * addView throws IllegalStateException for a view that already has a parent.
     */
    private fun setupFooter() {
        listOptions.footerView?.let {
            for (index in 0..requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).childCount) {
                if (requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).getChildAt(index) == it) {
                    requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).removeView(it)
                }
            }
            (it.parent as? ViewGroup)?.removeView(it)
            requireView().findViewById<ContentFrameLayout>(R.id.footerFrameLayout).apply {
                show()
                addView(it)
            }
        }
    }

    /**
     * Same detach-then-add sequence as setupFooter, so the header view can be re-added when the
     * view is recreated.
     */
    private fun setupHeader() {
        listOptions.headerView?.let {
            for (index in 0..requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).childCount) {
                if (requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).getChildAt(index) == it) {
                    requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).removeView(it)
                }
            }
            (it.parent as? ViewGroup)?.removeView(it)
            requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).apply {
                show()
                addView(it)
            }
        }
    }

    /**
     * If defaultType is set, every item uses that one layout; otherwise each entry of the map is
     * registered as a separate item type.
     */
    protected abstract fun getListConfig(): LayoutTypeMap

    private fun initRecyclerView() {
        listAdapter = createAdapter()
        listAdapter.apply {
            if (listOptions.isShowHeader) {
                topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel).hide()
                removeHeaders()
                addHeaderView(topSpaceHeader, 0)
            }
            setShowHeadAndEmptyEnable(listOptions.isExpanded)
            setPreLoadMoreSize(listOptions.spanCount)
            setLoadMoreEnable(listOptions.isRefreshEnabled)
            // Each row bind is routed to the subclass's convert2.
            setBinder(this@ListFragment::convert2)
            val config = getListConfig()
            val defaultType = config.defaultType
            if (defaultType != null) {
                registerDefaultLayout(defaultType)
            } else {
                registerTypes(config.entries)
            }
            setOnItemClickListener(this@ListFragment)
            setOnItemLongClickListener(this@ListFragment)
            // This fragment is registered as the load-more listener for rvContent.
            setOnLoadMoreListener(requireView().findViewById(R.id.rvContent), this@ListFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.rvContent).apply {
            // Falls back to a vertical LinearLayoutManager when no layout manager is configured.
            layoutManager = listOptions.layoutManager ?: LinearLayoutManager(hostActivity)
            // backgroundColor is a color resource id, resolved against hostActivity.
            setBackgroundColor(hostActivity.getColorRes(listOptions.backgroundColor))
            listOptions.itemDecoration?.let {
                addItemDecoration(it)
            }
            adapter = listAdapter
        }
    }

    abstract fun initData()

    override fun bindViewModel() {
        viewModel.bindLoadState(this, this)
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            // Only controls whether the user can pull to refresh; postAutoRefresh can still
            // refresh programmatically.
            isEnabled = listOptions.isEnabled
            setOnRefreshListener(this@ListFragment)
        }
    }

    private fun postAutoRefresh() {
        listOptions.apply {
            if (listOptions.isLoadMoreEnabled) {
                // Posting defers the work until the layout has been attached, so setting
                // isRefreshing actually shows the spinner.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).post {
                    // Inside listOptions.apply, isEnabled resolves to listOptions.isEnabled. The
                    // spinner is therefore shown only when swipe is enabled, but onRefresh runs
                    // either way.
                    if (isEnabled) {
                        setSwipeRefreshing(true)
                    }
                    onRefresh()
                }
            }
        }
    }

    /**
     * The no-argument loadData only schedules the automatic first refresh; the actual fetching
     * happens in loadData(page).
     */
    override fun loadData() {
        postAutoRefresh()
    }

    override fun onEmpty() {
        setEmptyView()
    }

    /**
     * initData runs last so the subclass sees the adapter, swipe layout, header and footer already
     * in place.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initEmptyView()
        initSwipeRefresh()
        initRecyclerView()
        setupHeader()
        setupFooter()
        if (!listOptions.hasDivider) {
            requireView().findViewById<Toolbar>(R.id.commonToolbar).hide()
            requireView().findViewById<View>(R.id.divider).hide()
        }
        initData()
    }

    /**
     * Resetting to 0 makes the next setListData clear the old rows before adding the new ones.
     */
    override fun onRefresh() {
        currentPage = 0
        loadData(currentPage)
    }

    /**
     * 加载指定页的数据
     */
    abstract fun loadData(page: Int)

    override fun getLayout(): Any {
        return R.layout.go_list_layout
    }

    override fun onLoadingFinished() {
        /**
         * 1.不是刷新
         * 2.不是loadMore
         */
        if ((!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing
                    and (!listAdapter.isLoading))
        ) {
            // The dismiss is skipped while the spinner or the load-more footer is active, matching
            // the guard in onLoadingStarted.
            loadingHelper?.dismissLoading()
        }
    }

    /**
     * 绑定列表项数据
     */
    protected abstract fun convert2(holder: BaseViewHolder, item: T)

    override fun bindHighLightMenu(view: AppCompatTextView?) {
        if (view != null) {
            super.bindHighLightMenu(view)
            // The same emptyText drives both the text of this menu view and its visibility.
            view.text = listOptions.emptyText
            if (listOptions.emptyText.isNullOrEmpty()) {
                view.hide()
            }else {
                view.show()
            }
        }
    }


    override fun showMessage(msg: String?) {
        // The toast is skipped for null or empty messages and when the fragment is detached from
        // its activity.
        if (!msg.isNullOrEmpty() && activity != null) {
            ToastUtils.showToast(activity!!, msg)
        }
    }

    /**
     * Same rule as onLoadingFinished: the loading indicator is shown only when no swipe refresh or
     * load-more is running.
     */
    override fun onLoadingStarted() {
        if ((!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing
                    and (!listAdapter.isLoading))
        ) {
            loadingHelper?.showLoading()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int): Boolean {
        // Returning false leaves the long click unconsumed.
        return false
    }

    protected fun addItem(entity: T, position: Int) {
        listAdapter.addData(position, entity)
    }

    fun getListItemCount(): Int {
        return listAdapter.itemCount
    }

    /**
     * The page is incremented before loading, so the first load-more after a refresh requests page
     * 1.
     */
    override fun loadNextPage() {
        currentPage += 1
        loadData(currentPage)
    }

    /**
     * After a refresh (page 0), old rows are cleared and the new list becomes the whole list.
     * After loadNextPage (page 1), the new rows are appended behind the existing ones.
     */
    protected fun setListData(list: List<T>) {
        if (currentPage == 0) {
            listAdapter.data.clear()
        }
        listAdapter.addData(list)
    }

    protected fun addHeaderView(header: View) {
        listAdapter.addHeaderView(header)
    }

    /**
     * Ends both kinds of loading: it stops the spinner and resets the load-more footer.
     */
    override fun setLoading(loading: Boolean) {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setSwipeRefreshing(false)
        }
        loadMoreComplete()
        // The check uses the total row count, not the size of the last page. For example, 8 rows
        // in total ends load-more, while 25 rows keeps it active.
        if (listAdapter.data.size < 10) {
            /** 不足10条时视为没有更多数据 */
            loadMoreEnd()
        }
    }

    /**
     * Regardless of the flag, this shows the error view, which only takes effect when the list is
     * empty.
     */
    override fun setRefreshing(refreshing: Boolean) {
        setErrorView()
    }

    protected fun getListData(): MutableList<T> {
        return listAdapter.data
    }

    protected fun getCurrentPage(): Int {
        return currentPage
    }

    protected fun notifyItemChanged(position: Int) {
        listAdapter.notifyItemChanged(position)
    }

    protected fun removeItem(entity: T) {
        listAdapter.remove(entity)
    }

    override fun onRetry() {
        // A retry marks load-more as ended, so no further pages are requested automatically.
        loadMoreEnd()
    }

    protected fun removeHeaders() {
        listAdapter.removeAllHeaderView()
    }

    protected fun setItem(position: Int, entity: T) {
        listAdapter.setData(position, entity)
    }

    protected fun setEmptyView(view: View = emptyView) {
        // The spinner is stopped first so the empty state is not left under an active refresh
        // indicator.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setSwipeRefreshing(false)
        }
        listAdapter.emptyView = view
    }

    /**
     * Uses the default error view unless a custom view is passed in.
     */
    protected fun setErrorView(view: View = errorViewRefresh) {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setSwipeRefreshing(false)
        }
        /**
         * 仅在没有数据时显示错误视图
         */
        if (listAdapter.data.isEmpty()) {
            listAdapter.emptyView = view
        }
    }

    protected fun loadMoreComplete() {
        listAdapter.setLoadMoreComplete()
    }

    protected fun loadMoreEnd() {
        listAdapter.setLoadMoreEnd()
    }

    /**
     * 是否展示刷新
     */
    protected fun setSwipeRefreshing(toRefresh: Boolean) {
        // The safe call makes this a no-op once the view is destroyed, whereas the requireView
        // calls elsewhere throw IllegalStateException.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = toRefresh
    }

    protected fun setToolbarVisible(visible: Boolean) {
        if (!visible) {
            requireView().findViewById<Toolbar>(R.id.commonToolbar).hide()
            requireView().findViewById<View>(R.id.divider).hide()
        } else {
            requireView().findViewById<Toolbar>(R.id.commonToolbar).show()
            requireView().findViewById<View>(R.id.divider).show()
        }
    }

    protected fun scrollToPosition(position: Int) {
        // Scrolls with animation; the position counts adapter rows, so any header rows shift the
        // index.
        requireView().findViewById<RecyclerView>(R.id.rvContent).smoothScrollToPosition(position)
    }

    protected fun clearData() {
        // Empties the adapter without touching currentPage, so a following setListData on a later
        // page appends to an empty list.
        listAdapter.clearData()
    }

}
