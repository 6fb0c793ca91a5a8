/*
 * Fetches the current user synchronously over CC; the cast throws if PARAMS_BEAN is missing.
 */
package com.hp.team.component

import com.hp.common.model.entity.OrganizationMember

object UserComponent {

    fun getUser(): OrganizationMember {
        return com.billy.cc.core.component.CC.obtainBuilder("COMPONENT_USER")
            .apply { setActionName("ACTION_USER_GET_USER_INFO") }
            .build()
            .call()
            .getDataItem("PARAMS_BEAN") as OrganizationMember
    }
}
