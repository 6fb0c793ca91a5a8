/*
 * Forwards a loaded, possibly null, organization list to the activity that owns the handler.
 */
package com.hp.meeting.ui.activity

import com.hp.common.model.entity.Organization

internal class OrganizationsLoadedCallback(
    private val handler: ViewClickHandler
) : (List<Organization>?) -> Unit {
    override fun invoke(orgs: List<Organization>?) {
        handler.activity.callApplyOrganizations(orgs)
    }
}
