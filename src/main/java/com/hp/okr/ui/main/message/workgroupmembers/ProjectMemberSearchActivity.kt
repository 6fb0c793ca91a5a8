/*
 * Lets the user search the members of a discussion theme and act on one member through a bottom
 * menu. initData reads the theme from the intent and asks the presenter to load members. It then
 * wires the search box so that each non-empty edit queries the presenter and replaces the
 * adapter's rows. SearchAdapter binds each row's avatar, tagged name and menu button from
 * presenter lookups. The menu button opens openMemberPicker, which turns the chosen entry into a
 * direct message, a confirmed removal or a user-type change.
 */
package com.hp.okr.ui.main.message.workgroupmembers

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
import com.hp.common.ui.DialogItem
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.showBottomDialog
import com.hp.core.rxbus.RxBus
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.SearchBean
import com.hp.okr.viewmodel.ImViewModel
import com.hp.okr.viewmodel.ThemeMemberPresenter
import kotlinx.android.synthetic.main.activity_project_member_search.*
import view.TagTextView

class ProjectMemberSearchActivity: GoActivity<ThemeMemberPresenter>() {

    val adapter = SearchAdapter()

    override fun getLayoutContent() = R.layout.activity_project_member_search

    override fun initData(savedInstanceState: Bundle?) {

        // The theme arrives as a Serializable under "PARAMS_BEAN" inside the bundle extra "bean",
        // and it is stored on the presenter before any load or search call.
        viewModel.theme = intent.getBundleExtra("bean").getSerializable("PARAMS_BEAN") as ThemeDiscuss

        if (viewModel.theme == null) {
            finish()
        }

        // Both callbacks are no-ops, so the adapter stays empty until the first search result
        // arrives.
        viewModel.loadMembers(null, {}, {})

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the text only hides the clear icon, and the rows from the previous search
            // stay in the adapter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = s.toString()
                if (content.isNotEmpty()) {
                    ivClear.show()
                    viewModel.searchMembers(content) {
                        adapter.resetData(it)
                    }
                } else {
                    ivClear.hide()
                }
            }

        })

        ivClear.setOnClickListener {
            // Setting empty text fires onTextChanged, and that call hides the icon.
            edtSearch.setText("")
        }

        searchRecycle.layoutManager = LinearLayoutManager(this)
        searchRecycle.adapter = adapter

    }

    override fun finish() {
        // Every exit, including the one taken in initData when no theme is present, reports
        // RESULT_OK with an empty Intent.
        setResult(Activity.RESULT_OK, Intent())
        super.finish()
    }

    inner class SearchAdapter : BaseQuickAdapter<SearchBean,BaseViewHolder>(R.layout.item_search_member) {
        override fun convert(helper: BaseViewHolder?, item: SearchBean?) {
            // A row with a null holder, view or item is left as it was.
            if (helper == null) return
            helper.itemView.let {
                if (it == null || item == null) return

                // The current user's row shows the localized "me" label in place of the name and
                // hides its menu button.
                val isCurrentUser = viewModel.isCurrentUser(item.id)

                val displayName = if (isCurrentUser) {
                    getString(R.string.current_me)
                } else {
                    item.name ?: ""
                }

                // The avatar text is built from the real name and profile, even on the current
                // user's row.
                it.findViewById<TextImageView>(R.id.tvMemberShortName)?.run {
                    this.loadUserInfoText(item.profile, item.name)
                }

                // The same type value tags the displayed name and selects the menu items built for
                // this member.
                val type = viewModel.getUserTypeOf(item.id)

                viewModel.showName(displayName, mActivity, it.findViewById<TagTextView>(R.id.tvName), R.dimen.member_name_padding, type)

                it.findViewById<AppCompatImageView>(R.id.ivMenu).visibility = if (isCurrentUser) View.GONE else View.VISIBLE
                // helper.adapterPosition is read when the button is clicked, not when the row is
                // bound, so the index still points at this row after earlier rows are removed.
                it.findViewById<AppCompatImageView>(R.id.ivMenu)?.setOnClickListener { _ ->
                    openMemberPicker(viewModel.buildMenuItems(it.context!!, type), item, helper.adapterPosition)
                }

            }
        }
    }

    /**
     * The dialog reports a position, which is mapped to a label through viewModel.memberNames and
     * dispatched by comparing it with localized strings. A position past the end of memberNames,
     * or a label matching none of the four strings, does nothing.
     */
    private fun openMemberPicker(memberOptions: List<DialogItem>, search: SearchBean, index: Int) {
        showBottomDialog(memberOptions.toTypedArray()) { position ->
            if (position < viewModel.memberNames.size) {
                val text = viewModel.memberNames[position]
                when (text) {
                    getString(R.string.send_direct_message) -> {

                        onLoadingStarted()

                        // A new ImViewModel opens a room with the member. On success the room's
                        // talkType is set to 3, the discussion page opens, the room is quit, and a
                        // RefreshEventEntity is posted on RxBus. The loading indicator ends on
                        // either outcome.
                        ImViewModel(mActivity.application).createRoom(search.username, search.account, search.id.toInt(), {
                            onLoadingFinished()

                            it.talkType = 3

                            TaskRouter.openTaskDiscussPage(mActivity, it)

                            ImViewModel(mActivity.application).quitRoom(it.id, 0) {
                                RxBus.getInstance().post(RefreshEventEntity())
                            }

                        }, {
                            onLoadingFinished()
                        })

                    }
                    getString(R.string.delete_project_member) -> {

                        // Removal runs only after the user confirms. On success the item is
                        // dropped from the adapter and a success message is shown.
                        confirmAction(
                            getString(R.string.make_sure_remove_member_of_workgroup),
                            getString(R.string.remove_string)
                        ) {
                            viewModel.removeMember(search.id) {
                                adapter.remove(search)
                                showMessage(getString(R.string.remove_success))
                            }
                        }

                    }
                    getString(R.string.set_as_project_participant) -> {
                        // Choosing participant sets user type 2 and choosing normal member sets
                        // type 1. Redrawing the row at index makes convert re-read the type for
                        // the name tag and the menu.
                        viewModel.updateUserType(search.id, 2) {
                            viewModel.updateUserType(search.id, 2) {
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                    getString(R.string.set_as_project_normal_member) -> {
                        viewModel.updateUserType(search.id, 1) {
                            viewModel.updateUserType(search.id, 1) {
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun confirmAction(message: String, confirm: String, action: () -> Unit) {

        // The cancel and title texts are fixed localized strings, and action runs only from the
        // confirm button.
        NoticeDialog.newInstance().apply {
            this.setCancelText(getString(R.string.cancel))
            this.setConfirmText(confirm) { action() }
            this.setTitleText(getString(R.string.prompt))
            this.setMessage(message)
        }.showDialog(supportFragmentManager)

    }
}
