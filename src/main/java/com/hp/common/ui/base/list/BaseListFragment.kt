/*
 * A generic list screen that wires a MultiDelegateAdapter to a RecyclerView inside a swipe-refresh
 * layout, and sends refresh and paging through the abstract loadData(page, isRefresh, isLoadMore).
 * initViews sets things up in a fixed order: empty and error views, the swipe layout, the adapter
 * and RecyclerView, the header and footer frames, and then the subclass's setupList. Options are
 * built lazily by buildListOptions, which subclasses override to customize a ListConfig builder.
 * onRefresh resets the page counter to 0 and loadNextPage pre-increments it. Loading-state
 * callbacks from the view model stop the spinner, complete load-more, and show or dismiss the
 * loading helper.
 */
package com.hp.common.ui.base.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ContentFrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.common.R
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.common.ExtendedView
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util2.ToastUtils
import com.hp.core.util.bindLoadState
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.core.widget.adapter.listener.OnItemLongClickListener
import com.hp.core.widget.adapter.listener.OnLoadMoreListener

@Suppress("LeakingThis")
abstract class BaseListFragment<VM : BaseLoadingViewModel, T>(
    defaultLeftMenuMode: Int = 2,
    defaultRightMenuMode: Int = 0,
    defaultBottomBarMode: Int = 0,
    defaultToolbarLeftArrow: Int = 1
) : BaseToolbarFragment<VM>(
    defaultLeftMenuMode, defaultRightMenuMode, defaultBottomBarMode, defaultToolbarLeftArrow
), ExtendedView, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemLongClickListener, OnLoadMoreListener {

    /**
     * Reads the manager from rvContent on first use, so it must not be touched before
     * initRecyclerView has set one. The cast throws if listOptions.layoutManager is not a
     * LinearLayoutManager.
     */
    protected val layoutManager: LinearLayoutManager by lazy {
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager as LinearLayoutManager
    }
    private lateinit var emptyView: View
    private lateinit var errorViewRefresh: View
    protected lateinit var listAdapter: MultiDelegateAdapter<T>
    /**
     * Inflated once without a parent and reused as the spacer header; its tvLabel is hidden when
     * it is added.
     */
    protected val topSpaceHeader: View by lazy {
        inflate(R.layout.item_text_layout, attachToRoot = false)
    }
    /**
     * buildListOptions is called once, on first access, and its result is kept for the fragment's
     * lifetime.
     */
    private val listOptions: ListConfig by lazy {
        buildListOptions(ListConfig.ListConfigBuilder())
    }
    /**
     * Page index handed to loadData; 0 is the first page.
     */
    private var page = 0

    @SuppressLint("InflateParams")
    private fun initEmptyAndErrorViews() {
        emptyView = inflate(R.layout.empty_view_default_layout, attachToRoot = false)
        errorViewRefresh = inflate(R.layout.error_view_refresh_default_layout, attachToRoot = false)

        // Labels fill the empty view's AppCompatTextView children in layout order, so label 0 goes
        // to the first text view. Passing more labels than there are text views makes elementAt
        // throw.
        listOptions.labels?.let { labels ->
            val textViews = (emptyView as ViewGroup).children.filter {
                it is AppCompatTextView
            }
            labels.forEachIndexed { i, label ->
                (textViews.elementAt(i) as AppCompatTextView).text = label
            }
        }
    }


    private fun addFooterView() {
        listOptions.footerView?.let { footer ->
            (footer.parent as? ViewGroup)?.removeView(footer)
            requireView().findViewById<ContentFrameLayout>(R.id.footerFrameLayout).show()
            requireView().findViewById<ContentFrameLayout>(R.id.footerFrameLayout).addView(footer)
        }
    }

    private fun addHeaderView() {
        listOptions.headerView?.let { header ->
            requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).show()
            requireView().findViewById<ContentFrameLayout>(R.id.headerFrameLayout).addView(header)
        }
    }

    private fun initRecyclerView() {
        listAdapter = createListAdapter()
        // Existing headers are cleared before the spacer is inserted at index 0, so running this
        // again does not stack spacers.
        if (listOptions.isShowHeader) {
            topSpaceHeader.findViewById<AppCompatTextView>(R.id.tvLabel).hide()
            removeHeaderViews()
            listAdapter.addHeaderView(topSpaceHeader, 0)
        }
        listAdapter.setShowHeadAndEmptyEnable(listOptions.isExpanded)
        listAdapter.setPreLoadMoreSize(listOptions.spanCount)
        listAdapter.setLoadMoreEnable(listOptions.isRefreshEnabled)
        listAdapter.setBinder { holder, item ->
            convertItem(holder, item)
        }
        // If a defaultType is present, one layout is registered for all items; otherwise each
        // entry is registered as its own view type.
        getListConfig().run {
            val type = defaultType
            if (type != null) {
                listAdapter.registerDefaultLayout(type.toInt())
            } else {
                listAdapter.registerTypes(entries)
            }
        }
        listAdapter.onItemClickListener = this@BaseListFragment
        listAdapter.onItemLongClickListener = this@BaseListFragment

        // The load-more listener is attached before the adapter is assigned to the RecyclerView
        // below.
        listAdapter.setOnLoadMoreListener(requireView().findViewById(R.id.rvContent), this@BaseListFragment)
        with(requireView().findViewById<RecyclerView>(R.id.rvContent)) {
            // Falls back to a vertical LinearLayoutManager when the options supply none.
            this.layoutManager = listOptions.layoutManager ?: LinearLayoutManager(hostActivity)
            listOptions.itemDecoration?.let { addItemDecoration(it) }
            adapter = listAdapter
        }
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            isEnabled = listOptions.isEnabled
            setOnRefreshListener(this@BaseListFragment)
        }
    }

    protected open fun createListAdapter() = MultiDelegateAdapter(arrayListOf<T>())

    /**
     * Ignores the flag. It stops the pull spinner and completes load-more, and when the adapter
     * holds fewer than 15 items (for example 10 after the first page) it also marks the end of
     * loading.
     */
    override fun setLoading(loading: Boolean) {
        if (getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setRefreshing(false)
        }
        finishLoadMore()
        if (listAdapter.data.size < 15) {
            showLoadMoreEnd()
        }
    }

    /**
     * Caps the result at itemCount - 2. With 20 items and the last row visible, 19 becomes 18.
     * With an empty adapter and nothing visible, -1 becomes -2.
     */
    protected fun getLastVisiblePosition(): Int {
        var i = layoutManager.findLastVisibleItemPosition()
        if (i >= listAdapter.itemCount - 1) i = listAdapter.itemCount - 1 - 1
        return i
    }

    protected fun getListData(): List<T> {
        return listAdapter.data
    }

    protected fun getPage(): Int {
        return page
    }

    protected fun refreshItem(position: Int) {
        listAdapter.notifyItemChanged(position)
    }

    protected fun removeItem(item: T) {
        listAdapter.remove(item)
    }

    protected fun removeHeaderViews() {
        listAdapter.removeAllHeaderView()
    }

    /**
     * A retry only marks load-more as ended; it makes no new request.
     */
    override fun onRetry() {
        showLoadMoreEnd()
    }

    protected  fun removeItemAt(index: Int) {
        listAdapter.removeAt(index)
    }

    /**
     * Replaces all data, then stops any pull spinner and installs the default empty view.
     */
    protected fun setListData(data: List<T>) {
        listAdapter.resetData(data)
        setEmptyView()
    }

    protected fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.rvContent).scrollToPosition(0)
    }

    protected fun setItem(position: Int, item: T) {
        listAdapter.setData(position, item)
    }

    open fun showErrorView(show: Boolean) {
        //先关闭下拉刷新再显示出错
        setErrorView()
    }

    protected fun setEmptyView(view: View = emptyView) {
        if (getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setRefreshing(false)
        }
        listAdapter.setEmptyView(view)
    }

    /**
     * The error view takes the empty slot only when no data is loaded, so a failed next-page load
     * leaves the existing rows in place.
     */
    protected fun setErrorView(view: View = errorViewRefresh) {
        if (getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            setRefreshing(false)
        }
        if (listAdapter.data.isEmpty()) listAdapter.setEmptyView(view)
    }

    protected fun finishLoadMore() {
        listAdapter.setLoadMoreComplete()
    }

    override fun getLayout(): Any = R.layout.go_list_empty_layout

    protected fun showLoadMoreEnd() {
        listAdapter.setLoadMoreEnd()
    }

    /**
     * Because page is reset before loadData runs, pull-to-refresh always restarts paging at page
     * 0.
     */
    override fun onRefresh() {
        page = 0
        loadData(page, true)
    }

    override fun setRefreshing(isVisible: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(isVisible)
    }

    /**
     * getChildAt indexes the currently attached children, not adapter positions. It returns null
     * outside that range, and reading top then throws.
     */
    protected  fun scrollToItemTop(movePosition: Int) {
        requireView().findViewById<RecyclerView>(R.id.rvContent).run {
            scrollBy(0, getChildAt(movePosition).top)
        }
    }

    override fun bindViewModel() {
        viewModel.bindLoadState(this, this)
    }

    /**
     * The first argument receives the page counter: 0 from onRefresh, then 1, 2 and so on from
     * loadNextPage.
     */
    abstract fun loadData(pageSize: Int, isRefresh: Boolean, isLoadMore: Boolean = false)

    /**
     * Defers to postAutoRefresh, so nothing loads when isLoadMoreEnabled is false.
     */
    override fun loadData() {
        postAutoRefresh()
    }

    override fun onEmpty() {
        setEmptyView()
    }

    abstract fun setupList()

    /**
     * The order matters. The empty and error views must exist before setEmptyView and setErrorView
     * use them as defaults, and the adapter must exist before headers, footers and setupList use
     * it.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initEmptyAndErrorViews()
        initSwipeRefreshLayout()
        initRecyclerView()
        addHeaderView()
        addFooterView()
        // When hasDivider is false, both the common toolbar and the divider are hidden.
        if (listOptions.hasDivider.not()) {
            requireView().findViewById<Toolbar>(R.id.commonToolbar).hide()
            requireView().findViewById<View>(R.id.divider).hide()
        }
        setupList()
    }

    /**
     * The loading helper is dismissed only while neither the swipe spinner nor adapter load-more
     * is active, which mirrors onLoadingStarted.
     */
    override fun onLoadingFinished() {
        if (getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing.not() and !listAdapter.isLoading) {
            loadingHelper?.dismissLoading()
        }
    }

    override fun showMessage(message: String?)  {
        activity?.apply {
            if (!message.isNullOrEmpty())  {
                ToastUtils.showToast(this, message)
            }
        }
    }

    protected  fun addItem(item: T, position: Int) {
        listAdapter.addData(position, item)
    }

    override fun onLoadingStarted() {
        // The full loading indicator appears only for loads that are not pull-to-refresh or
        // load-more, so each request shows a single indicator.
        if (getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing.not() and !listAdapter.isLoading) {
            loadingHelper?.showLoading()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int): Boolean {
        return false
    }

    /**
     * Pre-increment: after a refresh has set page to 0, the first call requests page 1 and leaves
     * page at 1.
     */
    override fun loadNextPage() {
        loadData(++page, false)
    }

    /**
     * Shows emptyText on the highlight menu and hides the menu when that text is null or empty.
     */
    override fun bindHighLightMenu(menu: AppCompatTextView?) {
        menu?.let {
            super.bindHighLightMenu(menu)
            menu.text = listOptions.emptyText
            if (listOptions.emptyText.isNullOrEmpty()) menu.hide() else menu.show()
        }
    }

    protected open fun buildListOptions(builder: ListConfig.ListConfigBuilder) = builder.build()

    /**
     * Runs only when isLoadMoreEnabled. Posting to the swipe layout defers the refresh to a later
     * main-thread message, and the spinner is shown only when isEnabled is true.
     */
    private fun postAutoRefresh() {
        val options = listOptions
        if (options.isLoadMoreEnabled) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).post {
                if (options.isEnabled) {
                    setRefreshing(true)
                }
                onRefresh()
            }
        }
    }


    /**
     * Read once in initRecyclerView to register the adapter's view types.
     */
    protected abstract fun getListConfig(): LayoutTypeMap
    /**
     * Called by the adapter's binder for each item it binds.
     */
    protected abstract fun convertItem(holder: BaseViewHolder, item: T)
}
