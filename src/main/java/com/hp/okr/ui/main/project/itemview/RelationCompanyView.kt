/*
 * Lets the user enter an account and pick a company from a list, then hands the result to
 * callbacks set from outside. Typing keeps account current, tapping a list row keeps
 * selectedCompany current, and the confirm button reads both. Which callback the button calls
 * depends on mode, where 0 means the account input is shown. The back button returns the view to
 * that input state.
 */
package com.hp.okr.ui.main.project.itemview

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.widget.MaxHeightRecyclerView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.model.entity.RelationCompany
import com.hp.okr.model.entity.RelationCompanyMember
import com.hp.okr.ui.main.project.relation.RelationCompanyAdapter

class RelationCompanyView(
        context: Context
) : LinearLayoutCompat(context) {

    /**
     * Created on first use in initViews, which runs from init, so the list and the item click
     * listener in bindListeners share this one instance.
     */
    private val connectionCompanyAdapter by lazy {
        RelationCompanyAdapter()
    }

    // 0 while the account input is shown
    private var mode: Int = 0

    private var account: String? = null

    private var accountName: String? = null

    /**
     * Called by the confirm button in mode 0 with the typed account and a new Any as the second
     * argument.
     */
    private var matchCompanyCallback: ((String, Any?) -> Unit)? = null

    private var confirmCallback: ((RelationCompanyMember?) -> Unit)? = null

    private var selectedCompany: RelationCompany? = null

    init {
        initViews()
        bindListeners()
    }

    private fun initViews() {
        inflate(R.layout.view_add_connection_company, this, true)
        account?.let { findViewById<AppCompatEditText>(R.id.etUserAccount).setText(it) }
        findViewById<MaxHeightRecyclerView>(R.id.cooperationCompanyRecycler).also { it.config(connectionCompanyAdapter) }
    }

    private fun bindListeners() {
        findViewById<AppCompatEditText>(R.id.etUserAccount).addTextChangedListener {
            account = it?.toString()
        }
        findViewById<AppCompatButton>(R.id.btnConfirm).onClick {
            if (mode == 0) {
                // invoke returns Unit, so the result is non-null only when a callback is set; with
                // a null account or no callback the hint toast below is shown instead.
                if (account != null && matchCompanyCallback?.invoke(account!!, Any()) != null) return@onClick
                ToastUtils.show(context, R.string.hint_user_account)
            } else {
                // Builds the member from the typed account, accountName and the chosen company's
                // id and shortName; without a selection or a confirm callback the choose-company
                // hint is shown.
                if (selectedCompany != null && confirmCallback?.invoke(RelationCompanyMember(account, accountName, selectedCompany!!.id, selectedCompany!!.shortName)) != null) return@onClick
                ToastUtils.show(context, R.string.hint_choose_company)
            }
        }
        findViewById<LinearLayoutCompat>(R.id.backBtn).onClick {
            showInputState()
        }

        connectionCompanyAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // Rows that are not a RelationCompany leave the current selection and highlight
            // unchanged.
            val selectedItem = if (item is RelationCompany) item else null
            if (selectedItem != null) {
                selectedCompany = selectedItem
                (adapter as RelationCompanyAdapter).selectItem(position)
            }
        }
    }

    /**
     * Puts the view back in mode 0: the warning and user info are hidden, the input is shown, the
     * button reads as search, and accountName is cleared so a later member carries no old name.
     */
    private fun showInputState() {
        mode = 0
        findViewById<AppCompatTextView>(R.id.tvWaring).hide()
        findViewById<LinearLayoutCompat>(R.id.inputLayout).show()
        findViewById<LinearLayoutCompat>(R.id.userInfoLayout).hide()
        findViewById<AppCompatButton>(R.id.btnConfirm).text = context.getString(R.string.btn_search)
        accountName = null
    }

    fun setOnConfirmCallbackListener(callback: (RelationCompanyMember?) -> Unit) {
        this.confirmCallback = callback
    }

    fun setOnMatchCompanyClickListener(callback: (String?, Any?) -> Unit) {
        this.matchCompanyCallback = callback
    }
}
