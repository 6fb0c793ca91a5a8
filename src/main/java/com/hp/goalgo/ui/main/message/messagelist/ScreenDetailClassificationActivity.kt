/*
 * Runs a keyword search over rooms and shows the hits in an expandable list under a personal
 * header and a group header. Each non-empty edit of the input clears the list, rebuilds both
 * headers and asks SearchViewModel to search. Results arrive through the keyWordRoom2 observer and
 * are split by addData. Each header shows at most three hits, and any later ones go into the view
 * model's menu or selected collections behind a single marker item. The headers are lateinit and
 * only set by initTitles, so results must come after resetList has run.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.visible
import com.hp.core.widget.recyclerview.entity.SelectableItem
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ChatType
import com.hp.goalgo.model.entity.ChatTypeItem
import com.hp.goalgo.model.entity.RoomBean2
import com.hp.goalgo.model.entity.SearchRoomBean2
import com.hp.goalgo.model.entity.TextMessageItem
import com.hp.goalgo.viewmodel.SearchViewModel
import com.hp.goalgo.ui.adapter.ScreenDetailAdapter
import kotlinx.android.synthetic.main.activity_screen_detail.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ScreenDetailClassificationActivity : GoActivity<SearchViewModel>() {
    /**
     * Last non-empty search text; performSearch reads it and the delete button clears it.
     */
    var keyword = ""
    private var items: MutableList<SelectableItem> = arrayListOf()
    private lateinit var personalTitle: TextMessageItem
    private lateinit var groupTitle: TextMessageItem
    /**
     * Lazy, so the adapter is built on first use in initRecyclerView and shares the items list and
     * the view model.
     */
    private val listAdapter: ScreenDetailAdapter by lazy {
        ScreenDetailAdapter(items, viewModel)
    }

    override val layoutContent: Any?
        get() = R.layout.activity_screen_detail

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * initRecyclerView comes first so the adapter exists before any click or text callback can
     * reach resetList.
     */
    override fun initData(bundle: Bundle?) {
        initRecyclerView()
        screenLayouts.visible()
        initClickListeners()
        initSearchInput()//输入关键字搜索
        observeData()
    }

    /**
     * 监听搜索返回数据
     */
    private fun observeData() {
        // Null results are dropped; each non-null result is appended under the headers built by
        // the last resetList.
        viewModel.keyWordRoom2.observe(this, Observer {
            it?.let { result -> addData(result) }
        })
    }

    private fun initClickListeners() {
        //点击删除
        ivDelete.setOnClickListener {
            // Setting empty text fires afterTextChanged with an empty string, which it ignores, so
            // the list is reset here instead.
            etScreenMessage.setText("")
            resetList()
            keyword=""
        }
        tvCancel.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecyclerView() {
        rvScreen.layoutManager = LinearLayoutManager(this)
        rvScreen.adapter = listAdapter


    }

    private fun resetList() {
        // Swaps in an empty list and then adds fresh header items, so earlier hits and markers are
        // dropped.
        listAdapter.setNewData(arrayListOf())
        initTitles()
    }

    fun addData(result: SearchRoomBean2<RoomBean2>) {
        // lifecycleScope launches on the main thread and the async blocks inherit it, so the
        // adapter is only touched on the UI thread.
        lifecycleScope.launch {

            val personAsync = async {
                addPersonalItems(result.persons)
                personalTitle.hasSubItem()
            }
            val groupAsync = async {
                addGroupItems(result.groups)
                groupTitle.hasSubItem()
            }

            when {
                personAsync.await() -> {
                    listAdapter.notifyDataSetChanged()
                    listAdapter.expandAll()
                }
                groupAsync.await() -> {
                    listAdapter.notifyDataSetChanged()
                    listAdapter.expandAll()
                }
            }

        }
    }

    private fun addGroupItems(list: List<RoomBean2>) {
        var index = 0
        for (data in list) {
            // With five hits, three become direct sub items. The fourth adds the GROUP marker if
            // the view model's selected collection is empty, and the fourth and fifth both go into
            // that collection.
            if (index < 3) {
                groupTitle.addSubItem(data)
                index++
            } else {
                if (viewModel.isSelectedEmpty()) {
                    groupTitle.addSubItem(ChatTypeItem(ChatType.GROUP))
                }
                viewModel.addSelectedItem(data)

            }
        }
        // An empty result list leaves the header holding a NULL item.
        if (!groupTitle.hasSubItem()) {
            groupTitle.addSubItem(ChatTypeItem(ChatType.NULL))
        }
    }

    private fun addPersonalItems(list: List<RoomBean2>) {
        var index = 0
        for (data in list) {
            if (index < 3) {
                personalTitle.addSubItem(data)
                index++
            } else {

                // Same split as addGroupItems, but against the view model's menu collection and
                // the PERSONAL marker.
                if (viewModel.isMenuEmpty()) {
                    //超出前三条时，添加显示更多
                    personalTitle.addSubItem(ChatTypeItem(ChatType.PERSONAL))
                }
                viewModel.addMenuItem(data)
            }
        }
        if (!personalTitle.hasSubItem()) {
            personalTitle.addSubItem(ChatTypeItem(ChatType.NULL))
        }

    }

    private fun initTitles() {
        personalTitle = TextMessageItem("成员")
        groupTitle = TextMessageItem("群组")
        listAdapter.addData(personalTitle)
        listAdapter.addData(groupTitle)

    }

    /**
     * 关键字
     */
    private fun initSearchInput() {
        etScreenMessage.requestFocus()
        etScreenMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                val s = edit.toString()
                // Clearing the text does nothing here, because ivDelete handles that case.
                if (s.isNotEmpty()) {
                    ivDelete.isVisible = s.isNotEmpty()
                    resetList()
                    keyword = s
                    performSearch()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun performSearch() {
        // A blank keyword never reaches the view model.
        if (keyword.isNotEmpty()) {
            this.viewModel.search(keyword)
        }
    }


}
