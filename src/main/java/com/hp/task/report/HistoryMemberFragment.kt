/*
 * Shows a paged, searchable list of the members of the discussion passed in the fragment
 * arguments, with each row's status, join and exit times and a re-invite action. loadData passes
 * the stored keyword, a type flag derived from talkType and the page number to
 * TaskPresenter.loadMucMembers, and returned content goes to setListData. convert2 then binds each
 * item. The search box and its search key update keyword before reloading from page 0. onAttach
 * registers the fragment with its HistoryMemberActivity host as that activity's
 * CheckSearchListener.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.HistoryMemberInfo
import com.hp.task.ui.activity.HistoryMemberActivity
import com.hp.task.viewmodel.TaskPresenter

class HistoryMemberFragment : ListFragment<TaskPresenter, HistoryMemberInfo>(),
    HistoryMemberActivity.CheckSearchListener {
    companion object {
        /**
         * Stores the discussion under "PARAMS_BEAN", the key themeDiscuss reads. A fragment built
         * without these arguments throws on the first access to themeDiscuss, because a null
         * result cannot be cast to the non-null type.
         */
        fun newInstance(themeDiscuss: ThemeDiscuss): HistoryMemberFragment {
            val args = Bundle().apply {
                putSerializable("PARAMS_BEAN", themeDiscuss)
            }
            return HistoryMemberFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Sends only this one member to createThemeChat for the fragment's discussion. In the callback
     * it sets flag to 0 and redraws the row at the holder's current adapter position. That redraw
     * switches the status to the flag-0 colour and hides both the re-invite button and the exit
     * time.
     */
    private class InviteClickListener(
        private val mThis: HistoryMemberFragment,
        private val item: HistoryMemberInfo,
        private val helper: BaseViewHolder,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val users = listOf(item)
            mThis.viewModel.createThemeChat(mThis.themeDiscuss, users) {
                item.flag = 0
                mThis.notifyItemChanged(helper.adapterPosition)
            }
        }
    }

    val themeDiscuss: ThemeDiscuss by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as ThemeDiscuss
    }

    private val userInfo: OrganizationMember? by lazy {
        Navigator.getCurrentUser()
    }

    /**
     * Search text sent with every loadData call, where an empty string means no filter. The search
     * key, the delete icon, the text watcher and setKeyword all write it.
     */
    private var keyword = ""

    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.task_fragment_historymember)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setRefreshEnabled(true)
        builder.setLoadMoreEnabled(true)
        builder.setEnabled(true)
        return builder.build()
    }

    override fun initData() {
    }

    /**
     * The third argument is 1 when talkType is 4 or 6 and 0 otherwise, so talkType 6 sends 1 and
     * talkType 2 sends 0. A null response or null content leaves the list unchanged, and a failure
     * shows the error's message.
     */
    override fun loadData(page: Int) {
        viewModel.loadMucMembers(themeDiscuss.id,
            keyword,
            if (themeDiscuss.talkType in listOf(4, 6)) 1 else 0,
            page,
            {
                it?.content?.let { list ->
                    setListData(list)
                }
            },
            {
                showMessage(it.message)
            })
    }

    override fun onRefresh() {
        super.onRefresh()
        // Empties the current rows after the base class's own refresh handling.
        clearData()
    }

    @SuppressLint("SetTextI18n")
    override fun convert2(helper: BaseViewHolder, item: HistoryMemberInfo) {
        // A null username becomes "", so the name view and the avatar text both receive a string.
        val userName = item.username ?: ""
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = userName
        helper.itemView.findViewById<TextImageView>(R.id.tvUserShortName).loadUserInfoText(item.profile,
            userName)
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvCompanyName).text = item.belongName
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvInviteStatus).text = item.status
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvInviteStatus)
            .setTextColor(getFlagColor(item.flag))
        // The view is hidden when createTime is null or empty, but its text is still set, with
        // "加入" after the time.
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvJoinTime).run {
            visibility =
                if (item.createTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = "${item.createTime}加入"
        }
        // The button is visible only when talkType is neither 4 nor 6 and flag is exactly 1. The
        // click listener is attached whether or not the button is visible.
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvInviteAgain).run {
            visibility =
                if (themeDiscuss.talkType !in listOf(4, 6)
                    && item.flag != null
                    && item.flag == 1
                ) View.VISIBLE else View.GONE
            setOnClickListener(InviteClickListener(this@HistoryMemberFragment, item, helper))
        }
        // The exit time is shown only for flag 1, with quitTime followed by "退出". Any other value,
        // null included, hides it.
        if (item.flag == null || item.flag != 1) {
            helper.itemView.findViewById<AppCompatTextView>(R.id.tvExitTime).hide()
        } else {
            helper.itemView.findViewById<AppCompatTextView>(R.id.tvExitTime).run {
                show()
                text = "${item.quitTime}退出"
            }
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        view?.findViewById<View>(R.id.commonToolbar)?.run {
            hide()
        }
        view?.findViewById<View>(R.id.screenLayout)?.run {
            show()
        }
        view?.findViewById<TextView>(R.id.tvCancel)?.run {
            hide()
        }
        val etScreenMessage = view?.findViewById<AppCompatEditText>(R.id.etScreenMessage)
        val ivDelete = view?.findViewById<AppCompatImageView>(R.id.ivDelete)

        // This clears keyword first. setText("") then fires the watcher's empty branch, which
        // reloads page 0.
        ivDelete?.setOnClickListener {
            setKeyword("")
            etScreenMessage?.setText("")
        }

        etScreenMessage?.hint = "搜索"

        etScreenMessage?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = s.toString()
                // Whitespace-only text counts as empty.
                if (content.trim().isEmpty()) {
                    ivDelete?.hide()
                    // An emptied search box reloads the unfiltered list
                    setKeyword("")
                    loadData(0)
                } else {
                    ivDelete?.show()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etScreenMessage?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        etScreenMessage?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text becomes keyword before the check. An empty search shows an
                    // error, while a non-empty one drops the old rows and loads page 0. Returning
                    // false leaves the action unconsumed.
                    keyword = etScreenMessage.text.toString().trim()
                    if (keyword.isEmpty()) {
                        showMessage(resources.getString(R.string.history_search_error))
                    } else {
                        clearData()
                        loadData(0)
                    }
                }
                return false
            }
        })
    }

    /**
     * Only stores the value and does not reload the list.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun getKeyword(): String {
        return keyword
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as HistoryMemberActivity).setCheckSearchListener(this)
    }

    /**
     * Flag 0 gives "#5FD1ED", and null or any other value gives "#FF7474". For example, flag 1
     * gives "#FF7474".
     */
    private fun getFlagColor(flag: Int?): Int {
        return if (flag == null || flag != 0) {
            Color.parseColor("#FF7474")
        } else {
            Color.parseColor("#5FD1ED")
        }
    }
}
