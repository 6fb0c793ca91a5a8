/*
 * Lets the user pick project groups and returns the picked ones as JSON to the component caller.
 * Previously chosen groups arrive as a JSON navigation parameter, and their ids pre-mark the list
 * loaded by the view model. Toggling is left to ProjectGroupAdapter. The highlight menu sends the
 * groups with isSelect set as the call result and then closes the screen.
 */
package com.hp.organization.ui.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.getCcCallId
import com.hp.common.util2.JsonUtil
import com.hp.organization.R
import com.hp.organization.adapter.ProjectGroupAdapter
import com.hp.organization.presenter.OrganizationViewModel
import kotlinx.android.synthetic.main.org_item_send_project_group.*

class SelectSendProjectGroupActivity :
    GoActivity<OrganizationViewModel>() {

    // This stays null until the view model delivers a list, and returnSelectedGroups reports an
    // error in that case.
    private var projectGroupList: ArrayList<SendProjectGroup>?=null
    private val teamId by lazy { CCUtil.getNavigateParam(this, "PARAMS_ID", -1L) }
    private val selectItem: List<SendProjectGroup>? by lazy {
        val json: String? = CCUtil.getNavigateParam(this, "PARAMS_LIST", "")
        if (json.isNullOrEmpty())
            null
        else {
            // malformed JSON yields the items parsed so far
            val list = ArrayList<SendProjectGroup>()
            try {
                val element = JsonParser().parse(json)
                // If the JSON is not an array, asJsonArray throws and the catch returns an empty
                // list.
                for (item in element.asJsonArray) {
                    list.add(Gson().fromJson(item, SendProjectGroup::class.java))
                }
            } catch (e: Exception) {
            }
            list
        }
    }
    private fun showGroups(list: List<SendProjectGroup>?) {
        // A null emission leaves any list already shown in place.
        list?:return
        // The list is a shallow copy, so setting isSelect marks the same group objects the view
        // model emitted.
        projectGroupList = ArrayList(list)
        selectItem?.let {
            projectGroupList?.forEach { group ->
                if (it.map { selected -> selected.id }.contains(group.id)) {
                    group.isSelect = true
                }
            }
        }
        project_group_recycler.layoutManager = LinearLayoutManager(this)
        // The list cannot be null here because it was assigned just above.
        project_group_recycler.adapter = ProjectGroupAdapter(projectGroupList!!)
    }
    private fun returnSelectedGroups() {
        projectGroupList?.apply {
            // Only groups with isSelect set are serialized, and an empty selection is sent as a
            // success.
            CC.sendCCResult(getCcCallId(), CCResult.success("PARAMS_JSON", JsonUtil.toJson(filter { it.isSelect })))
        }?:run {
            CC.sendCCResult(getCcCallId(), CCResult.error(""))
        }
    }
    override fun getLayoutContent(): Any = R.layout.org_item_send_project_group
    override fun onToolbarReady(mToolbar: Toolbar, mToolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(mToolbar, mToolbarTitle)
        mToolbar.setTitle(R.string.org_select_group_name)
    }

    override fun onHighlightMenuClicked(mHighlightMenu: AppCompatTextView?) {
        // The result is sent before finish so the caller gets a reply when the screen closes.
        returnSelectedGroups()
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.getAllCollectionTeamMember(null)
        // The observer is registered right after the request. If the data arrives again later, the
        // list is rebuilt and the recycler gets a new adapter.
        viewModel.sendProjectGroupList.observe(this, Observer { showGroups(it) })
    }
}
