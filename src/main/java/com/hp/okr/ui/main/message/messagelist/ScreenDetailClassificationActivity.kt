/*
 * Shows the results of a keyword search over people and groups as a two-section expandable list.
 * Each non-empty edit of the search box clears the adapter, re-creates the "person" and "group"
 * header beans and asks RoomSearchViewModel to search. The view model's keyWordRoom result is then
 * split into the two headers. The first three hits of each kind become visible sub-items; later
 * hits are handed back to the view model behind a single "more" entry.
 */
package com.hp.okr.ui.main.message.messagelist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.fitStatusBar
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.okr.R
import com.hp.okr.model.entity.RoomBean
import com.hp.okr.model.entity.ScreenClassificationBean
import com.hp.okr.model.entity.ScreenMore
import com.hp.okr.model.entity.ScreenMoreMessageBean
import com.hp.okr.model.entity.SearchRoomBean
import com.hp.okr.ui.adapter.ScreenDetailAdapter
import com.hp.okr.viewmodel.RoomSearchViewModel
import kotlinx.android.synthetic.main.activity_screen_detail.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ScreenDetailClassificationActivity : GoActivity<RoomSearchViewModel>() {

    private val rooms = mutableListOf<SelectableItem>()
    private lateinit var groupTitle: ScreenClassificationBean
    private lateinit var personalTitle: ScreenClassificationBean
    /**
     * Built lazily so the adapter and the activity share the same rooms list, and items added
     * through the adapter stay visible here.
     */
    private val listAdapter by lazy { ScreenDetailAdapter(rooms, viewModel) }
    /**
     * Holds the last non-empty query; an empty box never overwrites it, so only the delete button
     * resets it.
     */
    var searchText = ""

    override fun getLayoutContent(): Any = R.layout.activity_screen_detail

    override fun initData(savedInstanceState: Bundle?) {
        initRecyclerView()
        val screenLayouts = findViewById<View>(R.id.screenLayouts)
        screenLayouts.fitStatusBar()
        bindClickListeners()
        bindSearchInput()
        observeSearchResult()
    }

    private fun bindClickListeners() {
        // Clearing the text does not itself trigger a search, because afterTextChanged ignores
        // empty input, so the list is reset here explicitly.
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            etScreenMessage.setText("")
            resetAdapterData()
            searchText = ""
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onBackPressed() }
    }

    private fun observeSearchResult() {
        viewModel.keyWordRoom.observe(this) { it?.let { result -> onSearchResult(result) } }
    }

    private fun bindSearchInput() {
        etScreenMessage.requestFocus()
        etScreenMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This local name shadows the field, which is why the assignment below needs the
                // qualified this@ScreenDetailClassificationActivity.
                val searchText = s.toString()
                if (searchText.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                    // Must run before searchRooms so the header beans exist before any result
                    // arrives and fills them.
                    resetAdapterData()
                    this@ScreenDetailClassificationActivity.searchText = searchText
                    searchRooms()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initRecyclerView() {
        rvScreen.layoutManager = LinearLayoutManager(this)
        rvScreen.adapter = listAdapter
    }

    private fun initTitles() {
        personalTitle = ScreenClassificationBean(getString(R.string.team_person))
        groupTitle = ScreenClassificationBean(getString(R.string.group))

        listAdapter.addData(personalTitle)
        listAdapter.addData(groupTitle)
    }

    //通过关键字在所有人员和群组中查找
    fun searchRooms() {
        if (searchText.isNotEmpty()) {
            viewModel.searchRooms(searchText)
        }
    }

    /**
     * 重置Adapter 数据
     */
    private fun resetAdapterData() {
        // Replacing the data with an empty list drops the old headers, and initTitles then adds
        // new header instances, so earlier sub-items cannot carry over into the next search.
        listAdapter.setNewData(mutableListOf())
        initTitles()
    }

    fun onSearchResult(result: SearchRoomBean<RoomBean>) {
        lifecycleScope.launch {
            // Both async blocks run inside lifecycleScope. Each fills its own header and yields
            // that header's hasSubItem result.
            val personEmpty = async { addPersonRooms(result.persons); personalTitle.hasSubItem() }
            val groupEmpty = async { addGroupRooms(result.groups); groupTitle.hasSubItem() }

            when {
                //全是空，就显示自己否则拿到有值的那一个
                //全部没有值时，分组聊天会显示无
                personEmpty.await() -> {
                    listAdapter.notifyDataSetChanged()
                    listAdapter.expandAll()
                }
                // The group result is awaited only when the person header reports no sub-items.
                // Both branches refresh the adapter the same way.
                groupEmpty.await() -> {
                    listAdapter.notifyDataSetChanged()
                    listAdapter.expandAll()
                }
            }
        }
    }

    private fun addPersonRooms(rooms: List<RoomBean>) {

        rooms.forEachIndexed { index, room ->

            when {// 正常显示
                // For example, with five persons, indices 0 to 2 become visible rows and indices 3
                // and 4 go to the view model.
                index < 3 -> {
                    personalTitle.addSubItem(room)
                }//显示更多
                else -> {

                    // The "more" entry is added only while the view model reports an empty room
                    // list, so the first overflow room adds at most one entry.
                    if (viewModel.isRoomListEmpty()) {
                        personalTitle.addSubItem(ScreenMoreMessageBean(ScreenMore.PERSONAL))
                    }
                    viewModel.addRoom(room)
                }
            }
        }// 设置无
        // A header with no rows gets a NULL placeholder, so each section always shows something.
        if (!personalTitle.hasSubItem()) {
            personalTitle.addSubItem(ScreenMoreMessageBean(ScreenMore.NULL))
        }
    }

    /**
     * Mirrors addPersonRooms but uses the view model's selected-room list in place of its room
     * list.
     */
    private fun addGroupRooms(groups: List<RoomBean>) {
        groups.forEachIndexed { index, group ->
            when {
                index < 3 -> {
                    groupTitle.addSubItem(group)
                }
                else -> {
                    if (viewModel.isSelectedEmpty()) {
                        groupTitle.addSubItem(ScreenMoreMessageBean(ScreenMore.GROUP))
                    }

                    viewModel.addSelectedRoom(group)
                }
            }
        }// 设置无
        if (!groupTitle.hasSubItem()) {
            groupTitle.addSubItem(ScreenMoreMessageBean(ScreenMore.NULL))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies a fade for the closing transition in place of the default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
