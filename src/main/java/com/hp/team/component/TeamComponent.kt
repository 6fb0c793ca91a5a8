package com.hp.team.component

import android.app.Activity
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.d_2
import com.billy.cc.core.component.j_2
import com.hp.common.selector.SelectConfig
import com.hp.team.MemberSelectActivity

internal class TeamComponent : j_2 {

    override fun getName(): String = "COMPONENT_TEAM"

    override fun a(cc: com.billy.cc.core.component.a): Boolean {
        // Calls whose x() is not an Activity are rejected before the action is read.
        if (cc.x() !is Activity) {
            com.billy.cc.core.component.a.S(cc.u(), c_2.p())
            return false
        }
        when (cc.s()) {
            "ACTION_SELECT_TEAM" -> {
                // The cast throws if "PARAMS_ANY" is missing or is not a SelectConfig.
                val config = cc.z("PARAMS_ANY") as SelectConfig
                // orgType 0, 1 and 2 all open MemberSelectActivity. Any other value is rejected
                // the same way as an unknown action.
                when (config.orgType) {
                    0 -> {
                        d_2.k(cc, MemberSelectActivity::class.java)
                    }
                    1 -> {
                        d_2.k(cc, MemberSelectActivity::class.java)
                    }
                    2 -> {
                        d_2.k(cc, MemberSelectActivity::class.java)
                    }
                    else -> {
                        com.billy.cc.core.component.a.S(cc.u(), c_2.p())
                        return false
                    }
                }
                return true
            }
            else -> {
                com.billy.cc.core.component.a.S(cc.u(), c_2.p())
                return false
            }
        }
    }
}
