/*
 * Wraps an optional enterprise organization tree returned by the business system request.
 */
package com.hp.organization.model.entity

data class BusinessSystemOrganization(
    val enterpriseTreeModel: Organization? = null
)
