/*
 * Shows a card of menu entries as a five-column grid and fills it from the view model. The first
 * bind creates the adapter over a list the holder owns and then loads items. Each load clears and
 * refills that same list in its callback and asks the adapter to reload. reloadMenuItems does the
 * same load without the showContent and hideContentView calls that loadData makes.
 */
package com.hp.okr.ui.cardviewholder

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.R
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.ui.adapter.MenuAdapter
import com.hp.okr.viewmodel.HomeViewModel

class MenuCardViewHolder(
    private val hostFragment: Fragment,
    private val mainCardBean: MainCardBean,
    view: View,
    viewModel: HomeViewModel
) : BaseCardViewHolder(view, viewModel, null) {
    /**
     * Handed by reference to MenuAdapter, so it must be changed in place rather than replaced.
     */
    private val menuItems: ArrayList<MenuItem> = arrayListOf()
    private val menuRecyclerView: RecyclerView = view.findViewById(R.id.menuRecycler)
    private var menuAdapter: MenuAdapter? = null
    /**
     * Kotlin lazy reads viewModel.userInfo once, on first use, and keeps returning that value even
     * if the view model's value changes later.
     */
    private val userInfoDelegate: Lazy<UserInfo?> = lazy { viewModel.userInfo }

    fun refreshMenu() {
        menuAdapter?.loadNewData()
    }

    override fun bind(context: Context, title: String?, index: Int) {
        if (!initialized) {
            initialized = true
            initViews(context)
            // Items can already be present if reloadMenuItems finished before the first bind.
            if (menuItems.size == 0) {
                loadData(0)
            }
        }
    }

    override fun loadData(type: Int) {
        showContent()

        this.viewModel.loadMenuItems(this.userInfo?.id) { items ->
            menuItems.clear()
            // A null result leaves the list empty after the clear, so the grid shows no entries.
            if (items != null) {
                for (item in items) {
                    menuItems.add(item)
                }
            }
            menuAdapter?.loadNewData()
            hideContentView()
        }
    }

    override fun initViews(context: Context) {
        // Guards against a second adapter, since the adapter created here is tied to menuItems.
        if (menuAdapter == null) {
            menuRecyclerView.layoutManager =
                GridLayoutManager(hostFragment.activity, 5)
            menuAdapter = MenuAdapter(
                this.viewModel,
                this.mainCardBean,
                this.hostFragment,
                this.menuItems
            )
            menuRecyclerView.adapter = menuAdapter
        }
    }

    fun reloadMenuItems() {
        this.viewModel.loadMenuItems(this.userInfo?.id) { items ->
            menuItems.clear()
            if (items != null) {
                for (item in items) {
                    menuItems.add(item)
                }
            }
            menuAdapter?.loadNewData()
        }
    }

    override fun onTitleClick() {}
    override fun onItemClick() {}

    // Resolved lazily through the delegate
    val userInfo: UserInfo?
        get() = userInfoDelegate.value
}
