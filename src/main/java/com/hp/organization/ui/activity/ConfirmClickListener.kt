package com.hp.organization.ui.activity

import android.view.View
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.select.SelectDepartmentDialog

internal class ConfirmClickListener(
    private val owner: SelectOrgMemberActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val innerChildren = mutableListOf<OrganizationChild>().also { children ->
            applyCheckedChildren(owner, children, orgDataOf(owner).childs)
            if (isTaskOrgMemberOf(owner)) {
                fragmentMembersOf(owner)?.forEach {
                    children += OrganizationChild(it).apply {
                        isChecked = true
                    }
                }
            }
        }
        SelectDepartmentDialog.newInstance().apply {
            // Duplicates by id are dropped and the first is kept, so tree children win over
            // fragment members.
            children = innerChildren.distinctBy { it.id }
            clickListener = {
                val unchecked = it.filterNot { item -> item.isChecked }
                unchecked.forEach { item ->
                    owner.uncheckChildren(item.id, item.type)
                    // This refresh runs once per unchecked item.
                    owner.refreshFragments()
                }
                if (isTaskOrgMemberOf(owner)) {
                    val ids = unchecked.map { item -> item.id }
                    // Fragments are notified once with all unchecked ids, and only in task-member
                    // mode.
                    owner.notifyFragmentsOf(false, ids)
                }
            }
            message = "已选成员"
            show(owner.supportFragmentManager, owner::class.java.name)
        }
    }
}
