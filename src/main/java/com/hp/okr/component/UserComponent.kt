/*
 * Answers ACTION_USER_GET_USER_INFO with the session user converted to an OrganizationMember under
 * PARAMS_BEAN.
 */
package com.hp.okr.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.hp.common.model.entity.OrganizationMember
import com.hp.okr.session.UserSession

class UserComponent : IComponent {

    override fun getName(): String = "COMPONENT_USER"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_USER_GET_USER_INFO" -> { //获取用户信息
                // When the session holds no user info, no result is sent, yet onCall still returns
                // false.
                UserSession.getInstance().getUserInfo()?.let {
                    CC.sendCCResult(
                        cc.callId,
                        CCResult.success("PARAMS_BEAN", OrganizationMember(it.id,it.account,it.userName,profile = it.profile))
                    )
                }
            }

        }
        return false

    }
}
