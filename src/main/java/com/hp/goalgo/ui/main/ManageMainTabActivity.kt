/*
 * Shows the menu items passed in the launching intent as a drag-reorderable list and saves the new
 * order. initData deduplicates the items and hands them to setupRecycler, which attaches the
 * adapter and a ReorderDragCallback, starts loading managers through the view model and pushes
 * each cardsTitle2 value into the adapter's count. When the highlight menu is clicked, the items
 * are renumbered in their current list order. Any item whose elementCode contains "113" triggers a
 * ChangeCardsSwitch event, and then the list is saved.
 */
package com.hp.goalgo.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ChangeCardsSwitch
import com.hp.common.ui.base.GoActivity
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.ui.adapter.CardMenuAdapter
import com.hp.goalgo.ui.main.touch.ReorderDragCallback
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class ManageMainTabActivity : GoActivity<GoalHomeViewModel>() {

    private var adapter: CardMenuAdapter? = null

    override fun getLayoutContent(): Any = R.layout.activity_manage

    override fun initData(savedInstanceState: Bundle?) {
        val lists = ArrayList<MenuItem>()
        // 按 elementCode 去重
        lists.addAll(intent.extras?.getParcelableArrayList<MenuItem>("PARAMS_MENU")!!.distinctBy { it.elementCode })
        setupRecycler(lists)
        findViewById<TextView>(R.id.tvHighLightMenu).isEnabled = true
    }

    private fun setupRecycler(lists: ArrayList<MenuItem>) {
        findViewById<RecyclerView>(R.id.otherRecycler).run {
            layoutManager = LinearLayoutManager(this@ManageMainTabActivity)
        }
        adapter = CardMenuAdapter(hostActivity, lists)
        // The drag callback wraps the same adapter instance that is set on otherRecycler below.
        val itemTouchHelper = ItemTouchHelper(
            ReorderDragCallback(adapter!!)
                .apply {
                    setSelectedAlpha(0.5f)
                })
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.otherRecycler))
        findViewById<RecyclerView>(R.id.otherRecycler).adapter = adapter
        // getLong returns 0 when the key is absent. Null is passed only when the intent has no
        // extras at all.
        viewModel.loadManagers(intent.extras?.getLong("PARAMS_TEAM_ID"), 1)
        // The activity is the lifecycle owner, so count updates stop when it is destroyed.
        viewModel.cardsTitle2.observe(this, Observer {
            adapter?.setCount(it)
        })
    }

    override fun shouldUseImmersionBar(): Boolean {
        return true
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        // Renumbering throws on an empty list (list[0]) or on any null targetId.
        var orders = 0L
        if (adapter != null) adapter!!.run {
            val list = this.list
            // 从最小的 targetId 开始按当前顺序重新编号
            orders = list[0].targetId!!
            list.forEach {
                if (orders > it.targetId!!) orders = it.targetId!!
            }
            // Example: targetIds 5, 3, 7 in the current order have a minimum of 3, so they become
            // 3, 4, 5.
            list.forEach {
                it.targetId = orders
                orders++
                if (it.elementCode.contains("113")) {
                    // The event flag is true only when status is 0.
                    if (it.status == 0) {
                        RxBus.EventBus.getBus().post(ChangeCardsSwitch(count,true))
                    }else{
                        RxBus.EventBus.getBus().post(ChangeCardsSwitch(count,false))
                    }
                }
            }
            // On success, the returned value replaces "PARAMS_MENU" on the same intent and is sent
            // back with RESULT_OK. On failure, a non-empty error message is shown and the screen
            // stays open.
            viewModel.saveMenuItems(
                list, {
                    intent.putExtra("PARAMS_MENU", it)
                    setResult(RESULT_OK, intent)
                    if ("更新成功".isNotEmpty()) ToastUtils.show(this@ManageMainTabActivity, "更新成功")
                    hostActivity.finish()
                }, {
                    val message = it.message
                    if (!message.isNullOrEmpty()) ToastUtils.show(this@ManageMainTabActivity, message)
                })
        } else {
            // Without an adapter, the activity closes with no result set.
            if ("更新失败".isNotEmpty()) ToastUtils.show(this, "更新失败")
            hostActivity.finish()
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, tvHeading: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvHeading)
        // Set after super so this title replaces any title set by the base class.
        toolbar.title = getString(R.string.title_manage_tab)
    }
}
