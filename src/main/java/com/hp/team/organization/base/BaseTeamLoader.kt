/*
 * Gives each team loader an API service and the current user. Both are created lazily on first
 * access and reused by that loader instance.
 */
package com.hp.team.organization.base

import com.hp.common.model.entity.OrganizationMember
import com.hp.core.network.ApiClient
import com.hp.team.component.UserComponent
import com.hp.team.api.ApiService

abstract class BaseTeamLoader<T> : TeamLoader<T> {
    protected val api by lazy {
        ApiClient.getInstance().createService(ApiService::class.java)
    }

    protected val user: OrganizationMember by lazy {
        UserComponent.getUser()
    }
}
