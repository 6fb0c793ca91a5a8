/*
 * Lets the user search the members of a discussion and act on one member from a bottom menu.
 * initData reads a ThemeDiscuss from the intent into the view model and loads its members. Each
 * non-empty edit of the search box then asks the view model to search, and the result replaces the
 * adapter's whole list. Each row's menu returns an index that is mapped to a label from
 * getActionLabels, and that label chooses between opening a chat, removing the member, or changing
 * the member's role.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.DialogItem
import com.hp.common.ui.NoticeDialog
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.showBottomDialog
import com.hp.core.rxbus.RxBus
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.SearchBean2
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.goalgo.viewmodel.GroupMemberViewModel

import kotlinx.android.synthetic.main.activity_project_member_search.*

import view.TagTextView

class ProjectMemberSearchActivity : GoActivity<GroupMemberViewModel>() {


    val adapter = MemberAdapter()
    override fun getLayoutContent() = R.layout.activity_project_member_search

    override fun initData(bundle: Bundle?) {

        // The caller must pass a bundle extra "bean" that holds the ThemeDiscuss under the key
        // "PARAMS_BEAN".
        viewModel.theme = intent.getBundleExtra("bean").getSerializable("PARAMS_BEAN") as ThemeDiscuss
        if (viewModel.theme == null) finish()
        viewModel.loadMembers(null, {}, {})

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only non-empty text starts a search. Clearing the text hides the clear icon but
            // leaves the last results in the list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                if (text.isNotEmpty()) {
                    ivClear.show()
                    viewModel.searchMembers(text) {
                        adapter.resetData(it)
                    }
                } else {
                    ivClear.hide()
                }
            }

        })

        ivClear.setOnClickListener {
            // Setting empty text fires onTextChanged, which is what hides this icon again.
            edtSearch.setText("")
        }

        tvCancel.setOnClickListener {
            finish()
        }

        searchRecycle.layoutManager = LinearLayoutManager(this)
        searchRecycle.adapter = adapter

    }


    /**
     * Every exit, including the cancel button, goes through here, so the caller always receives
     * RESULT_OK with an intent that has no extras.
     */
    override fun finish() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    inner class MemberAdapter : BaseQuickAdapter<SearchBean2, BaseViewHolder>(R.layout.item_member_setting_member) {
        override fun convert(helper: BaseViewHolder?, item: SearchBean2?) {
            helper ?: return
            val itemView = helper.itemView
            itemView ?: return
            item ?: return
            // The current user is labelled "我" and gets no menu button, so the menu can never act
            // on the user themselves.
            val isMe = viewModel.isCurrentUser(item.id)
            val showName = if (isMe) "我" else item.name.orEmpty()
            itemView.findViewById<TextImageView>(R.id.tvMemberShortName)?.apply {
                loadUserInfoText(item.profile,item.name)
            }
            // The same role decides both the tag drawn beside the name and which action items the
            // menu offers.
            val role = viewModel.getUserTypeById(item.id)
            viewModel.bindNameView(showName, mActivity, itemView.findViewById<TagTextView>(R.id.tvName), R.drawable.icon_theme_left, role)


            itemView.findViewById<AppCompatImageView>(R.id.ivMenu).visibility = if (isMe) View.GONE else View.VISIBLE
            itemView.findViewById<AppCompatImageView>(R.id.ivMenu)?.setOnClickListener {
                // The position is read when the button is clicked, so it matches the row as it
                // stands at that moment.
                showMemberPicker(
                        viewModel.buildActionItems(itemView.context!!, role),
                        item, helper.adapterPosition
                )
            }
        }

    }


    private fun showMemberPicker(items: List<DialogItem>, itemData: SearchBean2, position: Int) {
        showBottomDialog(this, *items.toTypedArray()) {
            // The index refers to the items built by buildActionItems, so those items must come in
            // the same order as getActionLabels, or the wrong action runs.
            if (it < viewModel.getActionLabels().size) {
                val label = viewModel.getActionLabels()[it]
                if (label == getString(R.string.dialog_item_msg)) {
                    onFinish()
                    // onFinish runs before the request, and onStart2 runs in both the success and
                    // the failure callbacks. On success, talkType is set to 3 before the
                    // discussion page opens. The unread count is then loaded, and a
                    // RefreshEventEntity is posted on the bus.
                    ChatViewModel(mActivity.application).editThemeDiscuss(itemData.username, itemData.account, itemData.id.toInt(), {
                        onStart2()
                        it.talkType = 3
                        PageRouter.openTaskDiscuss(mActivity, it)
                        ChatViewModel(mActivity.application).loadUnreadCount(it.id, 0) {
                            RxBus.EventBus.getBus().post(RefreshEventEntity())
                        }
                    }, {
                        onStart2()
                    })
                } else if (label == getString(R.string.dialog_item_remove)) {
                    showConfirmDialog("确定将该成员移出工作组吗？", "移出") {
                        // Removal runs only after the user confirms. The row leaves the adapter
                        // only once removeMember reports success.
                        viewModel.removeMember(itemData.id) {
                            adapter.remove(itemData)
                            showMessage2("移除成功")
                        }
                    }
                } else if (label == getString(R.string.dialog_item_add_to_favorites)) {
                    // Role 2 is used here and role 1 in the next branch. The request is sent a
                    // second time from its own callback, and the row at the position captured when
                    // the menu opened is redrawn only after that second call finishes.
                    viewModel.changeMemberRole(itemData.id, 2) {
                        viewModel.changeMemberRole(itemData.id, 2) {
                            adapter.notifyItemChanged(position)
                        }
                    }
                } else if (label == getString(R.string.dialog_item_remove_from_favorites)) {
                    viewModel.changeMemberRole(itemData.id, 1) {
                        viewModel.changeMemberRole(itemData.id, 1) {
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * checkSure runs only when the confirm button is tapped. Cancelling just dismisses the dialog.
     */
    private fun showConfirmDialog(message: String, confirmText: String, checkSure: () -> Unit) {
        val dialog = NoticeDialog.create()
        dialog.setCancelText("取消")
        dialog.setConfirmText(confirmText) { checkSure() }
        dialog.setTitleText("提示")
        dialog.setMessage(message)
        dialog.showDialog(supportFragmentManager)
    }

}
