/*
 * Fetches the signed-in user synchronously by calling the user component's get-info action through
 * CC, then casts the returned PARAMS_BEAN item.
 */
package com.hp.organization.router

import com.hp.common.model.entity.OrganizationMember

object CurrentUserProvider {
    fun getCurrentUser(): OrganizationMember {
        val builder = com.billy.cc.core.component.CC.obtainBuilder("COMPONENT_USER")
        builder.setActionName("ACTION_USER_GET_USER_INFO")
        val result = builder.build().call()
        return result.getDataItem<OrganizationMember>("PARAMS_BEAN") as OrganizationMember
    }
}
