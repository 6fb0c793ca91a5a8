/*
 * Shows the user's menu cards in a five-column grid where they can be searched, dragged into a new
 * order and saved. The incoming list from the intent is deduplicated by element code and handed to
 * EditCardAdapter, and an ItemTouchHelper on the same RecyclerView drives the dragging. The
 * toolbar arrow and the back key share one flow: in edit mode with changes, a dialog either
 * discards them or saves them through reorderMenuItems; outside edit mode, the adapter's list is
 * returned as the result and the screen closes. A successful save refills menuItems and leaves
 * edit mode.
 */
package com.hp.okr.ui.menu

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import com.hp.common.widget.SearchTextView
import com.hp.core.util.hide
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.ui.adapter.EditCardAdapter
import com.hp.okr.ui.main.drag.EditCardTouchCallback
import com.hp.okr.viewmodel.HomeViewModel

class MenuChoiceActivity : GoActivity<HomeViewModel>() {
    private var cardAdapter: EditCardAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Resolved on first access, which throws IllegalArgumentException if the session holds no user
     * info.
     */
    private val userInfo: UserInfo by lazy {
        UserSession.getInstance().getUserInfo() ?: throw IllegalArgumentException("chat user info is null")
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).hide()
        // Mirrors the back-key handling in onKeyDown, so both exits behave the same.
        findViewById<Toolbar>(R.id.commonToolbar).setNavigationOnClickListener {
            if (cardAdapter != null && cardAdapter!!.editMode) {
                if (cardAdapter!!.cardIsChange()) {
                    val message = getString(R.string.is_save_edit_content)
                    // Declining leaves edit mode without saving; confirming hides the highlight
                    // button and saves through reorderMenuItems.
                    showCommonDialog(
                            message, "",
                            doNo = {
                                findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility =
                                        View.GONE
                                cardAdapter?.setIsEditMode(false)
                            }) {
                        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility =
                                View.GONE
                        reorderMenuItems()
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility = View.GONE
                    cardAdapter?.setIsEditMode(false)
                }
            } else{
                // Outside edit mode, the adapter's current order is sent back under the same key
                // it arrived with.
                intent.putExtra("PARAMS_MENU", cardAdapter!!.getList())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Because of the non-null assertion, a missing PARAMS_MENU extra throws a
        // NullPointerException. Order is preserved, so codes A, B, A keep the first A and B, in
        // that order.
        menuItems.addAll(intent.extras?.getParcelableArrayList<MenuItem>("PARAMS_MENU")!!.run {
                // keep only the first item of each element code
                val keys= HashSet<Any?>()
                val listDistinct= ArrayList<MenuItem>()
                for (item in this){
                    if(keys.add(item.elementCode))
                        listDistinct.add(item)
                }
                listDistinct
            })

        // May be null when the caller passed no unread card.
        val cardUnRead = intent.extras?.getParcelable<MainCardBean?>("PARAMS_MENU_UNREAD")
        layoutManager = GridLayoutManager(this, 5)
        cardAdapter = EditCardAdapter(viewModel, this, cardUnRead, menuItems, layoutManager!!, findViewById(R.id.tvHighLightMenu))
        findViewById<RecyclerView>(R.id.displayMenu).layoutManager = layoutManager
        // Dragged cards are drawn at half opacity while held.
        val editCardTouchCallback = EditCardTouchCallback(cardAdapter!!)
        editCardTouchCallback.setSelectedAlpha(0.5f)
        ItemTouchHelper(editCardTouchCallback).attachToRecyclerView(findViewById(R.id.displayMenu))
        findViewById<RecyclerView>(R.id.displayMenu).adapter = cardAdapter
        // A null keyword is passed on as an empty string, so clearing the search field resets the
        // filter.
        findViewById<SearchTextView>(R.id.searchView).setOnSearchListener {
            cardAdapter?.run {
                setSearchKeyWord(it ?: "")
            }
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, functionButton: AppCompatTextView?) {
        super.onToolbarReady(toolbar, functionButton)
        toolbar.setTitle(getString(R.string.menu_choice))
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_menu_choice
    }

    /**
     * The highlight button saves the edited order directly, with no confirmation dialog.
     */
    override fun onHighlightMenuClicked(button: AppCompatTextView?) {
        reorderMenuItems()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cardAdapter?.run {
                if (this.editMode) {
                    if (this.cardIsChange()) {
                        val message = getString(R.string.is_save_edit_content)
                        showCommonDialog(
                                message, "",
                                doNo = {
                                    findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility = View.GONE
                                    cardAdapter?.setIsEditMode(false)
                                }) {
                            findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility = View.GONE
                            reorderMenuItems()
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility = View.GONE
                        cardAdapter?.setIsEditMode(false)
                    }
                    // Consuming the key keeps the activity open while only edit mode is left or
                    // the dialog is shown.
                    return true
                }
            }
            // After finish(), the event still falls through to the superclass handler.
            intent.putExtra("PARAMS_MENU", cardAdapter!!.getList())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Holds the list given to the adapter. onUpdateResponse refills it in place instead of
     * assigning a new list.
     */
    val menuItems: ArrayList<MenuItem> = ArrayList()

    /**
     * Renumbers the adapter's cards in their current list order, starting from the smallest
     * existing elementPosition. For example, positions 7, 3, 5 become 3, 4, 5. It needs a
     * non-empty list where every position is non-null. With no adapter, the activity just
     * finishes.
     */
    fun reorderMenuItems() {
        cardAdapter?.run {
            val cardMenuList = this.getList()
            var minVal = cardMenuList[0].elementPosition!!
            for (menu in cardMenuList) {
                val max = menu.elementPosition!!
                if (minVal > max) {
                    minVal = menu.elementPosition!!
                }
            }
            // renumber the cards consecutively, starting at the lowest position
            for(element in cardMenuList){
                element.elementPosition = minVal++
            }
            // The result arrives through onUpdateResponse on success or onError on failure, so
            // edit mode stays on if the save fails.
            viewModel.updateMainTabs(
                    cardMenuList, this@MenuChoiceActivity::onUpdateResponse, this@MenuChoiceActivity::onError
            )
        } ?: finish()


    }

    /**
     * Replaces the local list with the server's version, clears the search filter and returns the
     * grid to view mode.
     */
    private fun onUpdateResponse(newCardList: ArrayList<MenuItem>) {
        menuItems.clear()
        menuItems.addAll(newCardList)
        findViewById<SearchTextView>(R.id.searchView).resetSearch()
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).visibility = View.GONE
        cardAdapter?.setIsEditMode(false)
    }

    private fun onError(it: Throwable) {
        // A null or empty message shows no toast, so the failure passes silently.
        it.message?.takeIf { it.isNotEmpty() }?.let {
            ToastUtils.show(this, it)
        }
    }
}
