package com.hp.organization.router

import android.app.Activity
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.d_2
import com.billy.cc.core.component.j_2
import com.hp.organization.ui.activity.SelectDepartmentActivity
import com.hp.organization.ui.activity.SelectOrgMemberActivity
import com.hp.organization.ui.activity.SelectSendProjectGroupActivity
import com.hp.organization.ui.activity.SelectTeamMemberActivity

class OrganizationComponent : j_2 {
    override fun getName(): String = "COMPONENT_ORGANIZATION"

    override fun a(ca: com.billy.cc.core.component.a): Boolean {
        val context = ca.x()
        // Only an Activity context is handled. Any other context skips every action and ends in
        // the false result below.
        if (context is Activity) {
            when (ca.s()) {
                "ACTION_SEND_PROJECT_GROUP" -> {
                    d_2.k(ca, SelectSendProjectGroupActivity::class.java)
                    return true
                }
                "ACTION_SELECT_ORGANIZATION_MEMBER" -> {
                    val type: Int? = ca.z("PARAMS_TYPE")
                    when (type) {
                        0 -> {
                            d_2.k(ca, SelectTeamMemberActivity::class.java)
                            return true
                        }
                        // Types 1 and 2 both open SelectOrgMemberActivity, while 0 opens
                        // SelectTeamMemberActivity. A null or other type falls through.
                        1,
                        2 -> {
                            d_2.k(ca, SelectOrgMemberActivity::class.java)
                            return true
                        }
                    }
                }
                "ACTION_SELECT_ORGANIZATION_DEPARTMENT_POST" -> {
                    val type: Int? = ca.z("PARAMS_TYPE")
                    // Types 0 and 1 open the same screen. A null or other type falls through.
                    when (type) {
                        0 -> {
                            d_2.k(ca, SelectDepartmentActivity::class.java)
                            return true
                        }
                        1 -> {
                            d_2.k(ca, SelectDepartmentActivity::class.java)
                            return true
                        }
                    }
                }
            }
        }
        // Reached for an unknown action, a non-Activity context, or a missing or unmatched type.
        // The call then reports false.
        com.billy.cc.core.component.a.S(ca.u(), c_2.p())
        return false
    }
}
