/*
 * Supplies the current user from ApprovalSelector each time it is invoked, as a shared singleton
 * function.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.selector.ApprovalSelector
import com.hp.common.model.entity.OrganizationMember

internal object OrganizationMemberProvider : () -> OrganizationMember {
    override fun invoke(): OrganizationMember =
        ApprovalSelector.getCurrentUser()
}
