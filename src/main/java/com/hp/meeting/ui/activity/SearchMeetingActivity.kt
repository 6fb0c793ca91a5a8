/*
 * Searches meetings by keyword and lists the results. Pressing the complete button trims the
 * keyword and checks it against searchKeyword, the last keyword searched. If the keyword is new
 * and non-empty, it clears the list, shows the loading view and asks the view model to search. The
 * meetings LiveData observer then hides the loading view and appends each result list. Tapping a
 * row opens MeetingDetailActivity for that item. Typing only changes the button's colour.
 */
package com.hp.meeting.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.GoActivity
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.config
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.viewmodel.MeetingViewModel
import kotlinx.android.synthetic.main.met_activity_search_meeting.*

class SearchMeetingActivity : GoActivity<MeetingViewModel>() {


    override fun getLayoutContent(): Any = R.layout.met_activity_search_meeting

    // Built lazily on first use in initData. Every row uses the single default layout.
    private val adapter by lazy {

        //适配Meeting 数据
        MultiDelegateAdapter<MeetingItem>(ArrayList()).apply {
            registerDefaultLayout(R.layout.met_item_search_meeting)
            setBinder { holder, itemData ->
                holder.itemView.findViewById<TextView>(R.id.tvTitle).text = itemData.name
                holder.itemView.findViewById<TextView>(R.id.tvTime).apply {
                    // Joins start and end with a hyphen, so 9:00 and 10:00 display as 9:00-10:00.
                    text = "${itemData.startTime}-${itemData.endTime}"
                }
            }
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // Items come only from the meetings observer, which adds MeetingItem lists, so
                    // the cast matches the list contents.
                    val meetingItem: MeetingItem = quickAdapter.data[position] as MeetingItem
                    MeetingDetailActivity.start(this@SearchMeetingActivity, meetingItem)
                }
            })
        }
    }

    override fun initData(bundle: Bundle?) {

        //设置列表
        findViewById<RecyclerView>(R.id.recyclerView).config(adapter)

        tvCloseBtn.onClick {
            finish()
        }
        //绑定监听
        tvCompleteBtn.onClick {
            val curKeyword = findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim()
            // An empty keyword, or the same keyword as the last search, does nothing, so the list
            // is not cleared and reloaded for an unchanged query.
            if (!curKeyword.equals(searchKeyword) && curKeyword.isNotEmpty()) {
                //开启视图
                adapter.clearData()
                llLoading.show()
                viewModel.searchMeetings(curKeyword)
                // Stored right after the request is issued, so pressing again with the same text
                // skips the search until the keyword changes.
                searchKeyword = curKeyword
            }
        }
        findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only the colour changes. The button stays clickable, and an empty keyword is
                // still ignored by the keyword check in its click handler.
                if (s == null || s.isEmpty()) {
                    tvCompleteBtn.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.color_999999
                        )
                    )
                } else {
                    tvCompleteBtn.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.color_menu_text_selector
                        )
                    )
                }
            }

        })

        //绑定数据
        viewModel.meetings.observe(this, Observer {

            // A null emission is skipped and leaves the loading view visible.
            if (it != null) {
                llLoading.hide()
                adapter.addData(it)
            }
        })
    }

    //缓存一份数据 确保不用做重复的查询
    private var searchKeyword = ""
}
