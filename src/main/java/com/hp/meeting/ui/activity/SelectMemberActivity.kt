/*
 * Shows a checkable list of organization members and returns the checked ones to the caller.
 * Launcher.start packs the preselected members, the full member list and a title into the intent.
 * initData reads them back, builds the selected ids and attaches the adapter. Checkbox toggles
 * update selectedIds, and the highlighted menu action turns those ids into the result before
 * finishing.
 */
package com.hp.meeting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity

import com.hp.common.util.loadUserInfoText
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.core.widget.TextImageView
import com.hp.meeting.R

/**
 * describe: 选择成员
 */
class SelectMemberActivity : GoActivity<EmptyViewModel>() {

    private var title = ""
    /**
     * Assigned only when PARAMS_ANY is present, so reading it in the other case would throw.
     */
    private lateinit var oldUsers: List<OrganizationMember>
    /**
     * Set in initData when PARAMS_ANY held a list; it decides where the preselected ids come from.
     */
    private var allUsersGiven = false
    private lateinit var allUsers: List<OrganizationMember>

    /**
     * Lazy so that allUsers is already assigned when initData first touches the adapter; any
     * earlier access would hit the uninitialized lateinit.
     */
    private val selectedMemberAdapter by lazy {
        MultiDelegateAdapter<OrganizationMember>(allUsers).apply {
            registerDefaultLayout(R.layout.met_item_select_org_member_layout)
            setBinder { holder, itemData ->
                val parentView = holder.itemView
                // Detach the listener first so rebinding the checked state does not alter the selection
                parentView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
                parentView.findViewById<TextImageView>(R.id.ivUserHead)
                    .loadUserInfoText(itemData.profile, itemData.userName)
                parentView.findViewById<AppCompatTextView>(R.id.tvUserName).text = itemData.userName
                // Checked state comes from selectedIds on every bind, so recycled rows show the
                // current selection, not a previous item's.
                parentView.findViewById<CheckBox>(R.id.checkbox).isChecked = selectedIds.contains(itemData.id)
                parentView.findViewById<CheckBox>(R.id.checkbox)
                    .setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked)
                            selectedIds.add(itemData.id)
                        else
                            selectedIds.remove(itemData.id)
                    }
            }
        }
    }

    /**
     * May hold ids absent from allUsers; the result filter drops them.
     */
    private var selectedIds: MutableList<Long> = mutableListOf()

    override fun initData(savedInstanceState: Bundle?) {
        title = intent.getCharSequenceExtra("PARAMS_TITLE") as? String ?: ""
        setCenterTitle(title)

        // When a full member list is passed, the preselection comes from PARAMS_LIST
        allUsers =
            (intent.getSerializableExtra("PARAMS_ANY") as? ArrayList<OrganizationMember>)
                ?.also { allUsersGiven = true }
                ?: intent.getSerializableExtra("PARAMS_LIST") as? ArrayList<OrganizationMember>
                ?: arrayListOf()
        // Without a full list, every member passed is both listed and preselected, so three
        // members sent as PARAMS_LIST all start checked.
        selectedIds = if (!allUsersGiven) allUsers.mapTo(ArrayList(allUsers.size)) {
            it.id
        } else {
            oldUsers = intent.getSerializableExtra("PARAMS_LIST") as? ArrayList<OrganizationMember>
                ?: arrayListOf()
            oldUsers.mapTo(ArrayList(oldUsers.size)) { it.id }
        }
        findViewById<RecyclerView>(R.id.recyclerView).config(selectedMemberAdapter)
    }

    override fun getLayoutContent(): Any {
        return R.layout.met_activity_select_member
    }

    override fun onHighlightMenuClicked(tvMenuAction: AppCompatTextView?) {
        val resultData = Intent().apply {
            // The result keeps allUsers order and holds only members with a selected id; an empty
            // selection returns an empty list.
            putParcelableArrayListExtra("PARAMS_LIST", allUsers.filterTo(arrayListOf()) {
                selectedIds.contains(it.id)
            })
        }
        setResult(Activity.RESULT_OK, resultData)
        finish()
    }

    companion object Launcher {
        fun start(
            activity: Activity, oldUsers: List<OrganizationMember>,
            allUsers: List<OrganizationMember>, title: String
        ) {
            // Started for result, so the caller receives RESULT_OK with PARAMS_LIST.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(
                activity,
                SelectMemberActivity::class.java,
                69,
                arrayOf(
                    "PARAMS_LIST" to ArrayList(oldUsers),
                    "PARAMS_ANY" to ArrayList(allUsers),
                    "PARAMS_TITLE" to title
                )
            )
        }
    }
}
