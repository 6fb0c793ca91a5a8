/*
 * Shows the loaded contacts in a list with letter headers, lets the user tick contacts and sends
 * them as invitations. initData disables the invite menu, wires the letter side bar and starts
 * observing. observeContacts binds load state, asks the view model to load, and builds a fresh
 * adapter for each non-null list. The shared allContacts list backs the side bar, the row clicks
 * and the invite call, and its items carry the selection flags.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.SideBar
import com.hp.core.common.ExtendedView
import com.hp.core.util.LoadStateBinder
import com.hp.core.util.hide
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.show
import com.hp.core.util.toastAndFinish
import com.hp.core.widget.recycler.BaseQuickAdapter
import com.hp.core.widget.recycler.BaseViewHolder
import com.hp.core.widget.recycler.decoration.DividerDecoration
import com.hp.core.widget.recycler.listener.OnItemClickListener
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ContactInfo2
import com.hp.goalgo.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.item_contacts.view.*
import kotlinx.android.synthetic.main.layout_invite.*

/**
 * 通讯录邀请成员页面
 */
class ContactsInviteActivity : GoActivity<TeamViewModel>(titleResId = R.string.contacts_invite), ExtendedView {

    override val layoutContent: Any
        get() = R.layout.layout_invite

    private lateinit var allContacts: MutableList<ContactInfo2>

    private lateinit var mContactAdapter: ContactAdapter

    override fun onHighlightMenuClicked(view: AppCompatTextView) {
        // The whole list goes to the view model, selected and unselected alike; which contacts
        // were picked is held only in each item's isSelected flag.
        viewModel.inviteContacts(allContacts) {
            toastAndFinish(R.string.invite_success)
        }
    }

    override fun onEmpty() {
        // With no contacts there are no letters to jump to, so the side bar is hidden.
        sideBar.hide()
        mContactAdapter.setEmptyView(inflateFromActivity(R.layout.item_team_empty, null))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Enabled again only by the click listener, once at least one contact is selected.
        tvHighLightMenu.isEnabled = false
        sideBar.setOnStrSelectCallBack { _, s ->
            if (!::allContacts.isInitialized) return@setOnStrSelectCallBack
            // Case-insensitive match on the initial, so tapping "b" jumps to the first contact
            // with initial "B". Offset 0 puts that row at the top. With no match, nothing scrolls.
            allContacts.forEachIndexed { index, contactInfo2 ->
                if (s.equals(contactInfo2.initial, true)) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    layoutManager?.scrollToPositionWithOffset(index, 0)
                    return@setOnStrSelectCallBack
                }
            }
        }
        observeContacts()
    }

    private fun observeContacts() {
        LoadStateBinder.bindLoadState(viewModel, this, this)
        viewModel.loadContacts()
        viewModel.contactInfoList2.observe(this@ContactsInviteActivity, Observer { contactInfoList2 ->
            if (null != contactInfoList2) {
                // Each emission replaces both the list and the adapter, so the side bar and click
                // listener always read the latest data.
                allContacts = contactInfoList2
                this.mContactAdapter = ContactAdapter(allContacts)
                mContactAdapter.setOnItemClickListener(itemClickListener)
                recyclerView.adapter = mContactAdapter
                recyclerView.layoutManager = LinearLayoutManager(activity)
                recyclerView.addItemDecoration(DividerDecoration(activity, R.drawable.item_default_divider))
            }
        })
    }

    // The clicked row flips its selection and is redrawn. Then the list is scanned for any
    // selected item, and that result sets whether the invite menu is enabled.
    private val itemClickListener = OnItemClickListener { _, _, position ->
        allContacts[position].isSelected = !allContacts[position].isSelected
        mContactAdapter.notifyItemChanged(position)
        var hasSelected = false
        for (item in allContacts) {
            if (item.isSelected) {
                hasSelected = true
                break
            }
        }
        tvHighLightMenu.isEnabled = hasSelected
    }

    // Loading, refreshing and retry have no handling in this screen.
    override fun setLoading(isLoading: Boolean) {

    }

    override fun setRefreshing(isRefreshing: Boolean) {

    }

    override fun onRetry() {

    }

    class ContactAdapter(contacts: MutableList<ContactInfo2>) : BaseQuickAdapter<ContactInfo2, BaseViewHolder>(R.layout.item_contacts, contacts) {

        //获取第一个item所包含的字母的position
        private fun findPositionByName(name: String): Int {
            // Linear scan over the adapter data, run each time a row is bound.
            for (i in 0 until itemCount) {
                if (name.equals(data[i].initial, true)) {
                    return i
                }
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder, itemData: ContactInfo2) {
            holder.itemView.run {
                // Only the first row of each initial shows a header. For initials A, A, B, headers
                // appear at positions 0 and 2.
                if (holder.adapterPosition == findPositionByName(itemData.initial)) {
                    tvHead.show()
                    tvHead.text = itemData.initial.toUpperCase()
                } else {
                    tvHead.hide()
                }
                tvName.text = itemData.name
                tvPhoneNumber.text = itemData.phone
                tvSelected.isChecked = itemData.isSelected
            }
        }
    }
}
