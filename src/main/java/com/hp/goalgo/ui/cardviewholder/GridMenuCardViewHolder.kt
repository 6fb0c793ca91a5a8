/*
 * Card showing a five-column grid of menu items that viewModel.loadMenus fetches for the current
 * user's id. The holder owns the menus list and passes the same instance to MainMenuAdapter, so
 * each fetch clears and refills it in place before asking the adapter to reload. bind replaces the
 * base version: it builds the adapter and loads only on the first bind, and only while the list is
 * empty, with no header or click wiring. loadMenus refetches without touching the progress and
 * placeholder views, while refreshMenus only reloads the adapter from the current list.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.ui.adapter.MainMenuAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class GridMenuCardViewHolder(private var mainCardBean: MainCardBean,
                             private var fragment: Fragment,
                             view: View, viewModel: GoalHomeViewModel,
                             onLoadDataListener: CardAdapter.MenuChangeListener) :
    BaseCardViewHolder(
        view, viewModel,
        onLoadDataListener
    ) {
    private val menuRecyclerView = view.findViewById<RecyclerView>(R.id.menuRecyclerView)
    private var menuAdapter: MainMenuAdapter? = null
    /**
     * Read from UserSession on first access and then kept; a null result sends a null id to
     * loadMenus.
     */
    val userInfo by lazy {
        UserSession.get().getUserInfo2()
    }
    private var menus = ArrayList<MenuItem>()


    fun loadMenus(){
        viewModel.loadMenus(
            userInfo?.id
        ) { items ->
            menus.clear()
            items?.forEach {
                menus.add(it)
            }
            menuAdapter?.loadNewData()
        }
    }

    fun refreshMenus() {
        menuAdapter?.loadNewData()
    }

    override fun bind(context: Context, str: String?, loadType: Int) {
        if (!loaded) {
            loaded = true
            setupMenu(context)
            // Skips the fetch when menus already holds items, for example after an earlier
            // loadMenus call.
            if (menus.size == 0)
                loadData(0)
        }
    }

    override fun loadData(curPage: Int) {
        // Shows the placeholder before the request; only the success callback hides it again.
        showContent()
        viewModel.loadMenus(
            userInfo?.id
        ) { items ->
            menus.clear()
            items?.forEach {
                menus.add(it)
            }
            menuAdapter?.loadNewData()
            this.hidePlaceholder()
        }
    }

    override fun setupMenu(context: Context) {
        // The null check stops the adapter and layout manager from being rebuilt, so the list
        // passed here stays the one that every fetch refills.
        if (menuAdapter == null) {
            menuRecyclerView.layoutManager = GridLayoutManager(fragment.activity, 5)
            menuAdapter = MainMenuAdapter(viewModel, mainCardBean, fragment, menus)
            menuRecyclerView.adapter = menuAdapter
        }
    }

    override fun onCardClick() {

    }

    override fun onTextClick() {

    }
}
