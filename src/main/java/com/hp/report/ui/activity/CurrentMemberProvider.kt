/*
 * Supplies the current organization member by calling ReportNavigator.fetchCurrentUser on every
 * invocation.
 */
package com.hp.report.ui.activity

import com.hp.common.model.entity.OrganizationMember
import com.hp.report.route.ReportNavigator

internal object CurrentMemberProvider : () -> OrganizationMember {
  override fun invoke(): OrganizationMember {
    return ReportNavigator.fetchCurrentUser()
  }
}
