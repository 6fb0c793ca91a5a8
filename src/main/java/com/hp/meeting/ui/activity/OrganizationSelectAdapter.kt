/*
 * Wraps a selection lambda so it can be passed as a named function type.
 */
package com.hp.meeting.ui.activity

import com.hp.common.model.entity.Organization

internal class OrganizationSelectAdapter(
    private val onSelect: (Organization) -> Unit
) : (Organization) -> Unit {
    override fun invoke(it: Organization) = onSelect(it)
}
