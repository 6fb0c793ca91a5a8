/*
 * Lets the user browse, search and drag-reorder a five-column grid of menu items passed in through
 * the intent, then returns the list to the caller. initData reads the items and an optional unread
 * card, builds MenuAdapter2 around the grid layout manager and the highlight view, and wires in
 * the drag callback and the search box. While the adapter is in edit mode, Back and the toolbar
 * arrow leave edit mode instead of closing, first asking whether to save if cardIsChange reports
 * edits. Saving goes through reloadMenu. Outside edit mode, both put adapter.list back as
 * PARAMS_MENU with RESULT_OK and finish.
 */
package com.hp.goalgo.ui.menu

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import com.hp.core.util.hide
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.ui.adapter.MenuAdapter2
import com.hp.goalgo.ui.main.touch.MenuDragCallback
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import kotlinx.android.synthetic.main.activity_menu_choice.*

class MenuChoiceActivity: GoActivity<GoalHomeViewModel>() {
    private var adapter: MenuAdapter2? = null
    private var layoutManager : GridLayoutManager? = null
    // The list object handed to MenuAdapter2. A successful save in reloadMenu clears and refills
    // it in place.
    private val menuList = ArrayList<MenuItem>()
    override fun getLayoutContent(): Any {
        return R.layout.activity_menu_choice
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(adapter != null && adapter!!.editMode){
                // The dialog asks whether to save. One callback only leaves edit mode. The other
                // saves through reloadMenu, which leaves edit mode once the save succeeds.
                if(adapter!!.cardIsChange()){
                    showCommonDialog(
                        this,
                        "是否保存已编辑的内容？",
                        "",
                        {
                            tvHighLightMenu.visibility = View.GONE
                            adapter?.setIsEditMode(false)
                        },
                        {
                            tvHighLightMenu.visibility = View.GONE
                            reloadMenu()
                        }
                    )
                }else{
                    tvHighLightMenu.visibility = View.GONE
                    adapter?.setIsEditMode(false)
                }
                // Returning true consumes Back, so the activity stays open while edits are being
                // resolved.
                return true
            }
            intent.putExtra("PARAMS_MENU", adapter!!.list)
            setResult(RESULT_OK, intent)
            activity.finish()
        }
        // Reached after finish() on the Back path as well, so the default Back handling still
        // runs.
        return super.onKeyDown(keyCode, event)
    }
    override fun initData(savedInstanceState: Bundle?) {
        tvHighLightMenu.hide()
        commonToolbar.setNavigationOnClickListener(NavigationClickListener())
        // The !! makes PARAMS_MENU a required extra. distinctBy keeps the first item for each
        // elementCode and drops later duplicates.
        menuList.addAll(
            intent.extras
            ?.getParcelableArrayList<MenuItem>("PARAMS_MENU")!!
                .distinctBy { it.elementCode }
        )
        // May be null when the caller sends no PARAMS_MENU_UNREAD card.
        val collecTodo =
            intent.extras?.getParcelable<MainCardBean>("PARAMS_MENU_UNREAD")


        layoutManager = GridLayoutManager(this, 5)
        adapter = MenuAdapter2(viewModel,
            activity, collecTodo,
            menuList, layoutManager!!, tvHighLightMenu)
        displayMenu.layoutManager = layoutManager
        // Drags are applied through the adapter, and the dragged cell is drawn at half opacity.
        val cb = MenuDragCallback(adapter!!)
        cb.setSelectedAlpha(0.5f)
        ItemTouchHelper(cb).
        attachToRecyclerView(displayMenu)
        displayMenu.adapter = adapter
        searchView.setTextChangedListener{
            // A null search text is stored as an empty keyword.
            adapter?.searchKeyWord = it?:""
        }
    }

    // Same edit-mode and exit logic as the Back key in onKeyDown, for the toolbar navigation
    // arrow.
    private inner class NavigationClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (adapter != null && adapter!!.editMode) {

                if (adapter!!.cardIsChange()) {

                    showCommonDialog(
                        this@MenuChoiceActivity,
                        "是否保存已编辑的内容？",
                        "",
                        {
                            tvHighLightMenu.visibility = View.GONE
                            adapter?.setIsEditMode(false)
                        },
                        {
                            tvHighLightMenu.visibility = View.GONE
                            reloadMenu()
                        }
                    )
                    return
                }
                tvHighLightMenu.visibility = View.GONE
                adapter?.setIsEditMode(false)
                return
            }
            intent.putExtra(
                "PARAMS_MENU",
                adapter!!.list
            )
            setResult(RESULT_OK, intent)
            activity.finish()
        }
    }
    private fun reloadMenu(){
        // If the adapter was never built, the activity just finishes.
        adapter?.let { authrizedMenuAdapter ->
            val list = authrizedMenuAdapter.list

            // renumber the items consecutively, starting at the smallest targetId
            var key = list[0].targetId!!
            list.forEach {
                if (key > it.targetId!!)
                    key = it.targetId!!
            }

            // Ids become consecutive in the current list order. For example, ids 5, 3, 9 become 3,
            // 4, 5.
            list.forEach {
                it.targetId = key
                key += 1
            }


            // On success, the returned items replace menuList, the search is reset and edit mode
            // ends. On failure, only a non-empty error message is toasted, and edit mode stays on.
            viewModel.saveMenuItemsForGroup(
                list,
                {
                    menuList.clear()
                    menuList.addAll(it)
                    searchView.resetSearch()
                    tvHighLightMenu.visibility = View.GONE
                    adapter?.setIsEditMode(false)
                },
                {
                    if (it.message != null && it.message!!.isNotEmpty())
                        ToastUtils.showToast(this, it.message!!)
                }
            )

        }?:activity.finish()
    }
    // Tapping the highlight view saves the current order, the same as choosing save in the dialog.
    override fun onHighlightMenuClicked(btn: AppCompatTextView?) {
        reloadMenu()
    }

    override fun onToolbarReady(toolbar: Toolbar, localToolBar: AppCompatTextView?) {
        super.onToolbarReady(toolbar, localToolBar)
        toolbar.title = "全部应用"
    }
}
