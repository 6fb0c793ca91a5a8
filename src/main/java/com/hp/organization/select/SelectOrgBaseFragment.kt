/*
 * Base for selection fragments, holding the current level's children along with the child and
 * select type last chosen in SelectOrgMemberActivity. initViews copies those two values from the
 * host. updateChildren stores a new level after stamping each child with its department or role
 * according to childType. Subclasses can read all three fields but not set them.
 */
package com.hp.organization.select

import android.os.Bundle
import android.view.View
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.util2.Logger
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.presenter.OrganizationViewModel
import com.hp.organization.ui.activity.SelectOrgMemberActivity

abstract class SelectOrgBaseFragment : BaseToolbarFragment<OrganizationViewModel>() {

    protected var selectedChild: OrganizationChild? = null
        private set
    protected var children: List<OrganizationChild>? = null
        private set
    protected var selectedPosition: Int = 0
        private set

    /**
     * With any other host activity, selectedChild stays null and selectedPosition stays 0.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        (activity as? SelectOrgMemberActivity)?.let {
            selectedChild = it.getLastSelectedChild()
            selectedPosition = it.selectType
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun logBackStackChange() {
        Logger.d("--------onBackStackChangedUpdate----------")
    }

    fun updateChildren(
            parentId: Long?, parentName: String?,
            nodeId: Long?, nodeName: String?,
            childType: Int?,
            children: List<OrganizationChild>?
    ) {

        // A type of 0 or null leaves the children unchanged. The list is stored either way, and a
        // null list clears children. Example: with type 31, parentId 10 and nodeId 20, each child
        // gets deptId 10 and roleId 20.
        if (childType != null && (childType == 0)) {

        } else {
            if (children != null) {
                children.forEach {
                    // Items are changed in place. Types 2 and 3 take nodeId as the department.
                    // Type 31 takes parentId/parentName as the department and nodeId as the role. Any
                    // other type leaves them as they are.
                    if (childType == 2 || childType == 3) {
                        it.deptId = nodeId
                        it.deptName = nodeName
                    } else if (childType == 31) {
                        it.deptId = parentId
                        it.deptName = parentName
                        it.roleId = nodeId
                        it.roleName = nodeName
                    }
                }
            }
        }

        this.children = children
    }

}
