/*
 * Rebuilds the copy list from the picker's result as the activity's copyUsers followed by the
 * returned members, in that order; a member in both appears twice, since nothing filters here.
 */
package com.hp.report.ui.activity

import com.hp.common.model.entity.OrganizationMember

internal class SelectCopyMemberResultCallback(private val handler: SelectCopyMemberClickHandler) :
    (List<OrganizationMember>) -> Unit {
    override fun invoke(members: List<OrganizationMember>) {
        val memberList = ArrayList<OrganizationMember>()
        memberList.addAll(handler.activity.copyUsers)
        memberList.addAll(members)
        handler.activity.copyUserAdapter.resetData(memberList)
    }
}
