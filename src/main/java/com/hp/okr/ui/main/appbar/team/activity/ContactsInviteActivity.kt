/*
 * Shows the contacts from the view model's contact list in a list with letter headers, and lets
 * the user pick some of them to invite. When a non-null list arrives, it is copied into
 * allContacts, and the adapter is built on that same list. The side bar callback, the item click
 * listener and the save action all read or change allContacts. Tapping a row flips its selected
 * flag and redraws that row. The highlight menu is enabled only while at least one contact is
 * selected. Pressing it saves the list, then shows a toast and closes.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.SideBar
import com.hp.core.common.ExtendedView
import com.hp.core.util.bindLoadState
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util.toastFinish
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.okr.R
import com.hp.okr.model.entity.ContactInfo
import com.hp.okr.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.activity_contacts_invite.*
import kotlinx.android.synthetic.main.recyclerview_item_contacts_invite.view.*

class ContactsInviteActivity : GoActivity<TeamViewModel>(2, R.string.invite_contacts), ExtendedView {
    private lateinit var mContactAdapter: ContactAdapter

    private lateinit var allContacts: MutableList<ContactInfo>
    override fun getLayoutContent(): Any = R.layout.activity_contacts_invite

    override fun initData(savedInstanceState: Bundle?) {
        // Starts disabled. The item click listener turns it on once any contact is selected.
        tvHighLightMenu.isEnabled = false
        sideBar.setOnStrSelectCallBack { index, selectStr ->
            if (!::allContacts.isInitialized) return@setOnStrSelectCallBack
            // Takes the first index whose letter matches, ignoring case, so "a" finds "A".
            for (i in allContacts.indices) {
                // 如果意向字母与触屏滑动的字母相同,那么它就是我们要找的字母
                if (selectStr.equals(allContacts[i].firstLetter, ignoreCase = true)) {
                    val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    // Offset 0 puts the matched row at the top of the list.
                    linearLayoutManager?.scrollToPositionWithOffset(i, 0) // 选择到首字母出现的位置
                    return@setOnStrSelectCallBack
                }
            }
        }

        observeContacts()
    }

    private fun observeContacts() {
        viewModel.bindLoadState(this, this)
        viewModel.loadContacts()
        viewModel.contactInfoList.observe(this, Observer { list: List<ContactInfo>? ->
            if (list != null) {
                // The adapter gets this same list, so flags flipped by the click listener show up
                // when rows are redrawn.
                allContacts = list.toMutableList()
                mContactAdapter = ContactAdapter(allContacts)
                mContactAdapter.setOnItemClickListener(onItemClickListener)
                recyclerView.adapter = mContactAdapter
                recyclerView.layoutManager = LinearLayoutManager(mActivity)
                recyclerView.addItemDecoration(DividerDecoration(mActivity, R.drawable.divider))
            }
        })
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun setRefreshing(refreshing: Boolean) {
    }

    override fun onRetry() {

    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        // Passes every contact, selected or not. The callback shows a toast and finishes the
        // activity.
        viewModel.saveMembers(contacts = allContacts) { toastFinish(R.string.invite_successfully) }
    }

    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
            // The position can index allContacts directly because the adapter holds the same list.
            allContacts[position].selected = !allContacts[position].selected
            mContactAdapter.notifyItemChanged(position)
            // Checks all contacts again on each tap, so clearing the last selected contact
            // disables the menu.
            tvHighLightMenu.isEnabled = allContacts.any { it.selected }
        }
    }

    override fun onEmpty() {
        sideBar.hide()
        mContactAdapter.emptyView = inflate(R.layout.view_no_team, null)
    }


    class ContactAdapter(data: List<ContactInfo>) :
        BaseQuickAdapter<ContactInfo, BaseViewHolder>(R.layout.recyclerview_item_contacts_invite, data) {
        override fun convert(holder: BaseViewHolder, itemData: ContactInfo) {
            val view = holder.itemView
            // A header shows only on the first row of each letter group. For letters A, A, B, rows
            // 0 and 2 get headers and row 1 does not.
            if (holder.adapterPosition == findPositionByLetter(itemData.firstLetter)) {
                view.tvHead.show()
                view.tvHead.text = itemData.firstLetter.toUpperCase()
            } else {
                view.tvHead.hide()
            }
            view.tvName.text = itemData.name
            view.tvPhoneNumber.text = itemData.phone
            view.tvSelected.isChecked = itemData.selected
        }

        /**
         * Scans from the top on every bound row and returns -1 when no item matches.
         */
        private fun findPositionByLetter(letter: String?): Int {
            for (i in 0 until itemCount) {
                if (letter.equals(data[i].firstLetter, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }

    }

}
