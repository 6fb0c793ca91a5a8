/*
 * Answers CC calls addressed to COMPONENT_ORGANIZATION by opening a selection screen, but only
 * when the caller's context is an Activity. The action name picks the kind of selection, and
 * PARAMS_TYPE picks the screen within it. A handled call returns true, which tells CC that the
 * result will be sent later rather than by this method. Every other case, including a non-Activity
 * context, an unknown action or an unmatched type, reaches the error result at the end.
 */
package com.hp.organization.router

import android.app.Activity
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.organization.ui.activity.SelectDepartmentActivity
import com.hp.organization.ui.activity.SelectOrgMemberActivity
import com.hp.organization.ui.activity.SelectSendProjectGroupActivity
import com.hp.organization.ui.activity.SelectTeamMemberActivity

class OrganizationComponent : IComponent {
    override fun getName(): String = "COMPONENT_ORGANIZATION"

    override fun onCall(ca: com.billy.cc.core.component.CC): Boolean {
        val context = ca.context
        if (context is Activity) {
            when (ca.actionName) {
                "ACTION_SEND_PROJECT_GROUP" -> {
                    CCUtil.navigateTo(ca, SelectSendProjectGroupActivity::class.java)
                    return true
                }
                "ACTION_SELECT_ORGANIZATION_MEMBER" -> {
                    // 0 opens the team-member screen, while 1 and 2 share the organization-member
                    // screen. A missing or other value falls through to the error.
                    val type: Int? = ca.getParamItem("PARAMS_TYPE")
                    when (type) {
                        0 -> {
                            CCUtil.navigateTo(ca, SelectTeamMemberActivity::class.java)
                            return true
                        }
                        1,
                        2 -> {
                            CCUtil.navigateTo(ca, SelectOrgMemberActivity::class.java)
                            return true
                        }
                    }
                }
                "ACTION_SELECT_ORGANIZATION_DEPARTMENT_POST" -> {
                    val type: Int? = ca.getParamItem("PARAMS_TYPE")
                    // Both 0 and 1 open the same department screen. Any other value falls through
                    // to the error.
                    when (type) {
                        0 -> {
                            CCUtil.navigateTo(ca, SelectDepartmentActivity::class.java)
                            return true
                        }
                        1 -> {
                            CCUtil.navigateTo(ca, SelectDepartmentActivity::class.java)
                            return true
                        }
                    }
                }
            }
        }
        // Sends the error right away and returns false, so CC does not wait for a later result.
        com.billy.cc.core.component.CC.sendCCResult(ca.callId, CCResult.error("action not handled"))
        return false
    }
}
