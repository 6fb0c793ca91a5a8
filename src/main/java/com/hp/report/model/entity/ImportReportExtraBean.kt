/*
 * Groups the organization members reported to, the linked project groups and the copied members
 * for an import.
 */
package com.hp.report.model.entity

import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup

class ImportReportExtraBean(
    var reportUserList: List<OrganizationMember>,
    var projectJoinModelList: List<SendProjectGroup>,
    var copyUserList: List<OrganizationMember>
) {

}
