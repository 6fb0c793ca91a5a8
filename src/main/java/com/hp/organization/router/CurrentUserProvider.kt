package com.hp.organization.router

import com.hp.common.model.entity.OrganizationMember

object CurrentUserProvider {
    fun getCurrentUser(): OrganizationMember {
        val ca = com.billy.cc.core.component.a.Q("COMPONENT_USER")
        ca.f("ACTION_USER_GET_USER_INFO")
        val dataCa = ca.d().i()
        // The cast throws when the value is null or of another type, so a null member is never
        // returned.
        return dataCa.f<OrganizationMember>("PARAMS_BEAN") as OrganizationMember
    }
}
