/*
 * Shows a paged list of bulletins with pull-to-refresh, load-more and a filter drawer on the end
 * side. initData wires up the views, then subscribes to the view model's LiveData and to the
 * RxBus, then asks for the first page. Refresh results replace the adapter's data and load-more
 * results are appended. Each result carries a state code that sets the adapter's load-more footer.
 * The search icon asks the view model for groups, and their arrival fills the filter view and
 * opens the drawer. Resetting or applying a filter passes the choice back to the view model and
 * closes the drawer, which then updates the search icon.
 */
package com.hp.bulletin.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.bulletin.R
import com.hp.bulletin.adapter.BulletinRecyclerAdapter
import com.hp.bulletin.model.entity.Bulletin
import com.hp.bulletin.model.entity.CombineData
import com.hp.bulletin.model.entity.FilterData
import com.hp.bulletin.params.BulletinKey
import com.hp.bulletin.view.FilterView
import com.hp.bulletin.viewmodel.BulletinViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.rxbus.RxBus
import com.hp.core.util.onClick
import com.hp.core.util.inflate
import com.hp.core.widget.adapter.listener.OnLoadMoreListener

class BulletinListActivity : GoActivity<BulletinViewModel>() {

    private val bulletinAdapter: BulletinRecyclerAdapter by lazy { BulletinRecyclerAdapter() }

    // Company id passed in the intent, null when absent or not a Long
    private val companyId: Long? by lazy {
        if (intent.hasExtra("PARAMS_COMPANY_ID")) {
            intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long
        } else {
            null
        }
    }

    private fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.END)
    }

    private fun observeEvents() {
        // Each BulletinKey posted on the bus removes the bulletin with that id from the list
        // shown.
        RxBus.getInstance().subscribe(this, BulletinKey::class.java) {
            val id = it.id
            bulletinAdapter.removeBulletin(id)
        }
    }

    private fun appendBulletinList(list: List<Bulletin>?) {
        if (list != null) {
            bulletinAdapter.addData(list)
        }
    }

    private fun observeViewModel() {
        // In this class, only triggerSearch asks for groups, so the drawer opens only in answer to
        // a search-icon tap. The filter view gets the groups first and then the view model's
        // current filter.
        viewModel.bulGroupList.observe(this, Observer<List<CombineData>> {
            if (it != null) {
                val filterView = findViewById<FilterView>(R.id.filterView)
                filterView.setBulParams(it)
                filterView.setFilterData(viewModel.getFilterData())
                openDrawer()
            }
        })
        // The pair's first value is the page of bulletins and its second is the footer state code
        // read by updateLoadState.
        viewModel.refreshBulletinRecyclerLiveData.observe(this,
            Observer<Pair<List<Bulletin>?, Int>?> {
                if (it != null) {
                    updateBulletinList(it.first)
                    stopRefreshing()
                    updateLoadState(it.second)
                }
            })
        // This does not stop the spinner, because only a swipe starts it and a swipe leads to the
        // refresh observer.
        viewModel.loadMoreBulletinRecyclerLiveData.observe(this,
            Observer<Pair<List<Bulletin>?, Int>?> {
                if (it != null) {
                    appendBulletinList(it.first)
                    updateLoadState(it.second)
                }
            })
        // A failed request stops the spinner and passes state 0, so the footer shows the end state
        // rather than the fail state (2).
        viewModel.requestFailedLiveData.observe(this, Observer<Int> {
            stopRefreshing()
            updateLoadState(0)
        })
    }

    private fun stopRefreshing() {
        val swipeRefreshLayout = R.id.swipeRefreshLayout
        // Sets isRefreshing to false only while the spinner is showing.
        if (findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing = false
        }
    }

    // 0: no more data, 1: page loaded, 2: loading failed
    private fun updateLoadState(state: Int) {
        // Any other code, for example 3, leaves the footer as it is.
        when (state) {
            0 -> bulletinAdapter.setLoadMoreEnd()
            1 -> bulletinAdapter.setLoadMoreComplete()
            2 -> bulletinAdapter.setLoadMoreFail()
        }
    }

    /**
     * Example: a list of 3 only calls resetData. An empty list calls resetData with nothing and
     * then clearData. A null list only calls clearData.
     */
    private fun updateBulletinList(list: List<Bulletin>?) {
        if (list != null) {
            bulletinAdapter.resetData(list)
        }
        if (list == null || list.isEmpty()) {
            bulletinAdapter.clearData()
        }
    }

    private fun refreshBulletins() {
        viewModel.refresh()
    }

    private fun setupRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshBulletins()
        }
    }

    private fun setupFilter() {
        val drawer = R.id.drawer
        // While locked closed, the user cannot swipe the drawer open, but openDrawer can still
        // open it from code.
        findViewById<DrawerLayout>(drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<FilterView>(R.id.filterView).setOnActionListener(object :
            FilterView.OnActionListener {
            override fun onReset() {
                viewModel.clearFilter()
                closeDrawer()
            }

            override fun onFilter(filterData: FilterData) {
                viewModel.applyFilter(filterData)
                closeDrawer()
            }
        })
        findViewById<DrawerLayout>(drawer).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Reset and filter both close the drawer, so the icon is updated after every change of
            // filter.
            override fun onDrawerClosed(drawerView: View) {
                updateSearchIcon()
            }

            override fun onDrawerOpened(drawerView: View) {
            }

        })
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.bulletinRecycler).run {
            layoutManager = LinearLayoutManager(this@BulletinListActivity)
        }
        bulletinAdapter.run {
            this.setLoadMoreEnable(true)
            findViewById<RecyclerView>(R.id.bulletinRecycler).adapter = this
            // Scrolling to the end of this recycler calls loadNextPage, and the view model then
            // answers through loadMoreBulletinRecyclerLiveData.
            this.setOnLoadMoreListener(
                findViewById(R.id.bulletinRecycler),
                OnLoadMoreListener {
                    loadNextPage()
                })
            // The empty layout is inflated with no parent and given to the adapter for when it has
            // no items.
            this.setEmptyView(
                this@BulletinListActivity.inflate(
                    R.layout.empty_view_default_layout,
                    null
                )
            )
            // getItem may return null, and then launch receives a null id.
            this.setOnItemClickListener { _, _, position ->
                val data = bulletinAdapter.getItem(position)
                BulletinDetailFragment.launch(this@BulletinListActivity, data?.id)
            }
        }
    }

    private fun loadNextPage() {
        viewModel.loadNextPage()
    }

    private fun setupSearchIcon() {
        findViewById<AppCompatImageView>(R.id.ivSearch).onClick {
            triggerSearch()
        }
    }

    private fun triggerSearch() {
        viewModel.loadGroups()
    }

    private fun updateSearchIcon() {
        val data = viewModel.getFilterData()
        // The icon is selected when the current filter has at least one condition.
        findViewById<AppCompatImageView>(R.id.ivSearch).isSelected = !data.noConditions()
    }

    private fun openDrawer() {
        findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.END)
    }

    override fun onLoadingFinished() {

    }

    override fun onLoadingStarted() {
    }

    override fun onToolbarReady(toolbar: Toolbar, toolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, toolbarTitle)
        // Set after super, so the app name replaces any title the base class gave the toolbar.
        toolbar.title = resources.getString(R.string.bul_app_name)
    }

    override fun getLayoutContent(): Any = R.layout.bul_layout_drawer

    /**
     * The adapter, listeners and observers are all set up before refreshBulletins asks for the
     * first page.
     */
    override fun initData(bundle: Bundle?) {
        initViews()
        observeViewModel()
        observeEvents()
        refreshBulletins()
    }

    private fun initViews() {
        setupSearchIcon()
        setupRecycler()
        setupRefresh()
        setupFilter()
    }

    override fun onBackPressed() {
        val drawer = R.id.drawer
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (findViewById<DrawerLayout>(drawer).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(drawer).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
