/*
 * Rebuilds the report-to list from the picker's result as reportUsers followed by the returned
 * members; a member in both appears twice, since nothing filters here.
 */
package com.hp.report.ui.activity

import com.hp.common.model.entity.OrganizationMember

internal class SelectMemberResultCallback(private val handler: SelectMemberClickHandler) :
    (List<OrganizationMember>) -> Unit {
    override fun invoke(members: List<OrganizationMember>) {
        val memberList = ArrayList<OrganizationMember>()
        memberList.addAll(handler.activity.reportUsers)
        memberList.addAll(members)
        handler.activity.reportUserAdapter.resetData(memberList)
    }
}
