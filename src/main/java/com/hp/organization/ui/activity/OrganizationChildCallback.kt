/*
 * Receives notices when an organization child is added, selected or removed; add and remove also
 * name the originating fragment.
 */
package com.hp.organization.ui.activity

import androidx.fragment.app.Fragment
import com.hp.organization.model.entity.OrganizationChild

interface OrganizationChildCallback {
    fun onChildAdded(from: Fragment, child: OrganizationChild)
    fun onChildSelected(child: OrganizationChild)
    fun onChildRemoved(from: Fragment, child: OrganizationChild)
}
