package com.hp.team.model.entity

/**
 * Wraps an optional organization tree, which is null when none is given.
 */
data class BusinessSystemOrganization(
    val enterpriseTreeModel: Organization? = null
)
