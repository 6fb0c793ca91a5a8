/*
 * Shows the card list of the chosen team in a RecyclerView, with pull-to-refresh and a clickable
 * team name. Team id, name and address live in one mainCardBean that is changed in place and
 * handed to every new MainItemAdapter. The cards come from viewModel.mainTabItems. Each change of
 * team or of cards rebuilds the adapter through showCards. A refresh from a swipe or from loadData
 * goes through viewModel.refreshMenuItems.
 */
package com.hp.okr.ui.main.work

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.core.fragment.BaseFragment
import com.hp.okr.R
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.ui.adapter.MainItemAdapter
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 工作台：当前团队的卡片列表。团队由左滑列表选择（[setTeamInfo]），点击团队名执行 [setDoAction] 设置的动作。
 */
class NewWorkFragment : BaseFragment<HomeViewModel>(toolbarMode = 0), MainItemAdapter.OnLoadDataListener {

    /**
     * Null until setDoAction is called, and a tap on the team name then does nothing.
     */
    private var doAction: (() -> Unit)? = null

    /**
     * Created once and only mutated afterwards, so every adapter gets the same object with the
     * latest team.
     */
    private val mainCardBean = MainCardBean(null, null, null, false, false, false, false)

    /**
     * Last list from mainTabItems; empty before the first emission, and a null emission also
     * counts as empty.
     */
    private var cards: List<MenuItem> = emptyList()

    fun setDoAction(action: () -> Unit) {
        doAction = action
    }

    /**
     * 切换团队：卡片重新创建，按新团队加载
     */
    fun setTeamInfo(id: Long?, address: String?, name: String?, workCount: Int) {
        mainCardBean.teamId = id
        mainCardBean.teamName = name
        mainCardBean.address = address
        // Without a view only the bean changes; initViews later shows the stored name.
        view?.let {
            it.findViewById<AppCompatTextView>(R.id.tvWorkTeamName).text = name
            showCards()
        }
    }

    override fun getLayout(): Any = R.layout.fragment_new_work

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.workCardList).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<AppCompatTextView>(R.id.tvWorkTeamName).apply {
            text = mainCardBean.teamName
            setOnClickListener { doAction?.invoke() }
        }
        view.findViewById<SwipeRefreshLayout>(R.id.workRefreshLayout).setOnRefreshListener { refresh() }
        viewModel.mainTabItems.observe(this, Observer {
            cards = it ?: emptyList()
            showCards()
        })
    }

    override fun loadData() {
        refresh()
    }

    private fun refresh() {
        // A null userInfo passes a null id. The refresh layout is handed over with the request.
        viewModel.refreshMenuItems(viewModel.userInfo?.id, requireView().findViewById(R.id.workRefreshLayout))
    }

    private fun showCards() {
        // A new adapter is built each time instead of updating the old one.
        requireView().findViewById<RecyclerView>(R.id.workCardList).adapter =
            MainItemAdapter(this, mainCardBean, viewModel, cards, this)
    }
}
