/*
 * Lets the user reorder menu entries by dragging and then save that order. initData takes the menu
 * list from the intent, drops repeated elementCode values, and builds a list whose drag helper
 * shares the adapter. The card titles loaded for the intent's team are passed to the adapter as
 * counts. A click on the highlighted menu renumbers the entries, posts card switch events and
 * sends the new order, then returns it as the result.
 */
package com.hp.okr.ui.main

import android.app.Activity
import android.os.Bundle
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
import com.hp.okr.R
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.ui.adapter.MainTabSelectAdapter
import com.hp.okr.ui.main.drag.MainTabTouchCallback
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 首页-管理模块
 */
class ManageMainTabActivity : GoActivity<HomeViewModel>() {
  private var adapter: MainTabSelectAdapter? = null

  override fun getLayoutContent(): Any = R.layout.okr_manage_main_tab_activity

  override fun initData(savedInstanceState: Bundle?) {
    val menuList = arrayListOf<MenuItem>()
    // The !! throws if the extra is missing. distinctBy keeps the first item for each elementCode.
    menuList.addAll(intent.extras?.getParcelableArrayList<MenuItem>("PARAMS_MENU")!!.distinctBy { it.elementCode })
    initList(menuList)
    val tvHighLightMenu = findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
    tvHighLightMenu.isEnabled = true

  }

  private fun initList(list: ArrayList<MenuItem>) {
    val recyclerView = findViewById<RecyclerView>(R.id.otherRecycler)
    recyclerView.layoutManager = LinearLayoutManager(this)
    adapter = MainTabSelectAdapter(this, list)
    // The drag callback and the RecyclerView use the same adapter instance, so drags reorder the
    // list that is saved later. The dragged row is drawn at half opacity.
    ItemTouchHelper(MainTabTouchCallback(adapter!!).apply {
      setSelectedAlpha(0.5f)
    }).attachToRecyclerView(recyclerView)
    recyclerView.adapter = adapter
    // getLong gives 0 when extras exist without this key, and null when there are no extras.
    val teamId=intent.extras?.getLong("PARAMS_TEAM_ID")
    viewModel.loadCardsTitles(teamId,1)
    // LiveData passes its latest value to a new observer, so results that arrived before this call
    // still reach the adapter.
    viewModel.cardsTitle.observe(this, Observer {
      adapter?.setCount(it)
    })
  }

  override fun shouldUseImmersionBar() = true

  override fun onToolbarReady(toolbar: Toolbar, ivRight: AppCompatTextView?) {
    super.onToolbarReady(toolbar, ivRight)
    toolbar.title = getString(R.string.okr_manage)
  }

  override fun onHighlightMenuClicked(ivRight: AppCompatTextView?) {
    if (adapter != null) {
      val dataList = adapter!!.getList()

      // The smallest existing position is the start. For positions 5,3,8 in display order, the
      // start is 3 and the items become 3,4,5. An empty list or a null position throws.
      var elePos = dataList[0].elementPosition!!
      dataList.forEach {
        if (elePos > it.elementPosition!!) elePos = it.elementPosition!!
      }
      dataList.forEach {
        it.elementPosition = elePos
        elePos += 1L
        // Only entries whose code contains "113" post an event. The flag is true when their status
        // is 0.
        if(it.elementCode?.contains("113") == true) {
          if (it.status == 0)
            RxBus.getInstance().post(ChangeCardsSwitch(adapter!!.count,true))
          else
            RxBus.getInstance().post(ChangeCardsSwitch(adapter!!.count,false))
        }
      }

      // On success the returned menu goes back to the caller with RESULT_OK. On failure the screen
      // stays open and shows a toast only when there is a message.
      viewModel.updateQuickMenu(dataList, {
        intent.putExtra("PARAMS_MENU", it)
        setResult(Activity.RESULT_OK, intent)
        ToastUtils.show(this,R.string.okr_save_success)
        finish()
      }, {
        val message = it.message
        if(!message.isNullOrEmpty())
          ToastUtils.showToast(this,message)
      })
    } else {
      // The adapter is null only when initList has not run.
      ToastUtils.show(this,R.string.okr_no_need_to_update)
      finish()
    }
  }
}
