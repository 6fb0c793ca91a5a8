/*
 * Shows the members checked so far in a department dialog and applies any unchecking made there
 * back to the owning activity. Tree selections are gathered first, then fragment members when the
 * activity is in task mode.
 */
package com.hp.organization.ui.activity

import android.view.View
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.select.SelectDepartmentDialog

internal class ConfirmClickListener(
    private val owner: SelectOrgMemberActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val innerChildren = mutableListOf<OrganizationChild>().also { children ->
            owner.collectCheckedUnlockedChildren(children, owner.orgData.childs)
            if (owner.isTaskOrgMember) {
                owner.fragmentMembers()?.forEach {
                    children += OrganizationChild(it).apply {
                        isChecked = true
                    }
                }
            }
        }
        SelectDepartmentDialog.build().apply {
            // Entries are deduplicated by id, keeping the first one, so a member that is both
            // checked in the tree and returned by the fragments is listed once.
            setChildren(innerChildren.distinctBy { it.id })
            setClickListener {
                val unchecked = it.filterNot { item -> item.isChecked }
                unchecked.forEach { item ->
                    owner.uncheckChildren(item.id, item.type)
                    // The fragments are refreshed once for each unchecked item, not once after the
                    // whole loop.
                    owner.refreshFragments()
                }
                if (owner.isTaskOrgMember) {
                    // In task mode the fragments also get the unchecked ids in a single call.
                    val ids = unchecked.map { item -> item.id }
                    owner.notifyFragments(false, ids)
                }
            }
            setMessage("已选成员")
            show(owner.supportFragmentManager, owner::class.java.name)
        }
    }
}
