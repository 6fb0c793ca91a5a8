/*
 * Singleton supplier returning the selector's current user, fetched anew on every invoke.
 */
package com.hp.approval.ui.activity

import com.hp.approval.selector.ApprovalSelector
import com.hp.common.model.entity.OrganizationMember

internal object CurrentMemberGetter : () -> OrganizationMember {
    override fun invoke(): OrganizationMember {
        return ApprovalSelector.getCurrentUser()
    }
}
