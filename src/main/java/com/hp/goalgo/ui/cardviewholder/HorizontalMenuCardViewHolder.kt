/*
 * Card showing a horizontal row of NamePair entries from viewModel.loadMembers, requested with the
 * current user's id and the card's id. The items list is shared with FocusPeopleAdapter, so each
 * result clears and refills it before notifyDataSetChanged. bind runs once per holder: it creates
 * the adapter, sets the title text, fetches the members and shows the more view, with none of the
 * base click wiring. onCardClick and onTextClick do nothing.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hp.core.util.ViewUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.NamePair
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.ui.adapter.FocusPeopleAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class HorizontalMenuCardViewHolder(private var mainCardBean: MainCardBean,
                                   private var fragment: Fragment,
                                   view: View, viewModel: GoalHomeViewModel,
                                   onLoadDataListener: CardAdapter.MenuChangeListener) :
    BaseCardViewHolder(
        view, viewModel,
        onLoadDataListener
    ) {
    private val menuRecyclerView = view.findViewById<RecyclerView>(R.id.menuRecyclerView)
    private var menuAdapter: FocusPeopleAdapter? = null
    /**
     * Fetched from UserSession on first access and then kept; a null user sends a null id to
     * loadMembers.
     */
    val userInfo by lazy {
        UserSession.get().getUserInfo2()
    }
    private var items = ArrayList<NamePair>()


    override fun bind(context: Context, str: String?, loadType: Int) {
        if (!loaded) {
            loaded = true
            setupMenu(context)
            setCheckText(str)
            loadData(0)
            ViewUtils.show(more)
        }
    }

    override fun loadData(curPage: Int) {
        // Shows the placeholder while the request runs; the success callback hides it.
        showContent()
        viewModel.loadMembers(
            userInfo?.id,
            mainCardBean.id
        ) { menuItems ->
            items.clear()
            menuItems?.forEach {
                items.add(it)

            }
            menuItems?.let {
                this.setCount(if (it.size <= 20) it.size else 20)
            }
            // A null result hides the counter, and a list of 120 entries shows "(99+)".
            this.setCount(menuItems?.size)
            menuAdapter?.notifyDataSetChanged()
            this.hidePlaceholder()
        }
    }

    override fun setupMenu(context: Context) {
        // Built only once; the row scrolls horizontally and reads the same items list that
        // loadData refills.
        if (menuAdapter == null) {
            menuRecyclerView.layoutManager =
                LinearLayoutManager(fragment.activity, RecyclerView.HORIZONTAL, false)
            menuAdapter = FocusPeopleAdapter(fragment, items)
            menuRecyclerView.adapter = menuAdapter
        }
    }

    override fun onCardClick() {

    }

    override fun onTextClick() {

    }
}
