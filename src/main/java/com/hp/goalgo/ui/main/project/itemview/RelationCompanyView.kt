/*
 * Two-step panel for linking a company: in input mode 0 the confirm button sends the typed account
 * to the match callback, and in any other mode it sends the company chosen from the list to the
 * confirm callback. A list tap records the company and moves the adapter's check mark; the back
 * button returns to the input step.
 */
package com.hp.goalgo.ui.main.project.itemview

import android.content.Context
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.widget.MaxHeightRecyclerView
import com.hp.core.util.addTextChangedListener
import com.hp.core.util.configRecyclerView
import com.hp.core.util.hide
import com.hp.core.util.inflateFromView
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.RelationCompany2
import com.hp.goalgo.model.entity.RelationCompanyMember2
import com.hp.goalgo.ui.main.project.adapter.RelationCompanyAdapter

class RelationCompanyView(context: Context) : LinearLayoutCompat(context) {

	/**
	 * Updated on every text change, so it is null only until the user first types; an emptied
	 * field gives an empty string, which still passes the null check below.
	 */
	private var userAccount: String? = null
	private var matchCallback: ((String, Any) -> Unit)? = null
	private var confirmCallback: ((RelationCompanyMember2) -> Unit)? = null
	private val connectionCompanyAdapter by lazy { RelationCompanyAdapter() }
	private var selectedCompany: RelationCompany2? = null
	/**
	 * 0 means the match step; any other value makes the confirm button submit the selected
	 * company.
	 */
	private var inputMode = 0
	private var companyCode: String? = null

	init {
		initViews()
		bindListeners()
	}

	private fun initViews() {
		inflateFromView(this, R.layout.view_relation_company, this, true)
		userAccount?.let {
			findViewById<AppCompatEditText>(R.id.etUserAccount).setText(it)
		}
		findViewById<MaxHeightRecyclerView>(R.id.cooperationCompanyRecycler).configRecyclerView(connectionCompanyAdapter, itemDecoration = null)

	}

	private fun bindListeners() {
		findViewById<AppCompatEditText>(R.id.etUserAccount).addTextChangedListener(afterTextChanged = {
			userAccount = it?.toString()
		})
		findViewById<AppCompatButton>(R.id.btnConfirm).setOnClick {
			if (inputMode == 0) { // 匹配公司
				userAccount?.run {
					matchCallback?.invoke(this, object {})
				} ?: ToastUtils.show(context, R.string.input_info_connection_infist)
			} else {
				selectedCompany?.run {
					// Combines the account, companyCode and the selected company's id and short
					// name.
					confirmCallback?.invoke(RelationCompanyMember2(userAccount, companyCode, id, shortName))
				} ?: ToastUtils.show(context, R.string.please_select_company_connect_infist)
			}
		}
		findViewById<LinearLayoutCompat>(R.id.backBtn).setOnClick {
			resetState()
		}
		connectionCompanyAdapter.setOnItemClickListener { adapter, view, position ->
			adapter.getItem(position as Int).apply {
				// A non-RelationCompany2 item ends the handler without changing the selection.
				val company = this as? RelationCompany2 ?: return@setOnItemClickListener
				selectedCompany = company
				(adapter as RelationCompanyAdapter).selectPosition(position)
			}
		}
	}

	/**
	 * Returns to the match step and clears companyCode but keeps selectedCompany and the adapter's
	 * check mark.
	 */
	private fun resetState() {
		inputMode = 0
		findViewById<AppCompatTextView>(R.id.tvWaring).hide()
		findViewById<LinearLayoutCompat>(R.id.inputLayout).show()
		findViewById<LinearLayoutCompat>(R.id.userInfoLayout).hide()
		findViewById<Button>(R.id.btnConfirm).text = context.getString(R.string.search_company_connect_infist)
		companyCode = null
	}

	fun setOnMatchCompanyClickListener(callback: (String, Any) -> Unit) {
		this.matchCallback = callback
	}

	fun setOnConfirmCallbackListener(callback: (RelationCompanyMember2) -> Unit) {
		this.confirmCallback = callback
	}
}
