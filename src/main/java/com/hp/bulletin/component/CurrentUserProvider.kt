/*
 * Gets the signed-in member with a synchronous CC call to the user component and casts its
 * PARAMS_BEAN data to OrganizationMember.
 */
package com.hp.bulletin.component

import com.billy.cc.core.component.CC
import com.hp.common.model.entity.OrganizationMember

object CurrentUserProvider {

    fun getCurrentUser() =
        CC.obtainBuilder("COMPONENT_USER").apply {
            setActionName("ACTION_USER_GET_USER_INFO")
        }.build().call().getDataItem<Any>("PARAMS_BEAN") as OrganizationMember
}
