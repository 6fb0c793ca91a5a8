/*
 * Holds an optional Organization value as its only field.
 */
package com.hp.team.model.entity

import com.hp.organization.model.entity.Organization

data class BusinessSystemOrganization(
    val enterpriseTreeModel: Organization? = null
)
