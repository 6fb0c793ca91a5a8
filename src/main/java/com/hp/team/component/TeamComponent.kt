/*
 * Registers the team picker on the CC component bus under COMPONENT_TEAM. Its only action,
 * ACTION_SELECT_TEAM, reads a SelectConfig and opens MemberSelectActivity for org types 0, 1 and
 * 2. Every other case replies at once with an empty success and returns false.
 */
package com.hp.team.component

import android.app.Activity
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.common.selector.SelectConfig
import com.hp.team.MemberSelectActivity

internal class TeamComponent : IComponent {

    override fun getName(): String = "COMPONENT_TEAM"

    override fun onCall(cc: com.billy.cc.core.component.CC): Boolean {
        // Calls whose context is not an Activity are rejected before the action is read.
        if (cc.context !is Activity) {
            com.billy.cc.core.component.CC.sendCCResult(cc.callId, CCResult.success())
            return false
        }
        when (cc.actionName) {
            "ACTION_SELECT_TEAM" -> {
                // The cast throws if PARAMS_ANY is missing or is not a SelectConfig.
                val config = cc.getParamItem("PARAMS_ANY") as SelectConfig
                when (config.orgType) {
                    0 -> {
                        CCUtil.navigateTo(cc, MemberSelectActivity::class.java)
                    }
                    1 -> {
                        CCUtil.navigateTo(cc, MemberSelectActivity::class.java)
                    }
                    2 -> {
                        CCUtil.navigateTo(cc, MemberSelectActivity::class.java)
                    }
                    else -> {
                        com.billy.cc.core.component.CC.sendCCResult(cc.callId, CCResult.success())
                        return false
                    }
                }
                // Returning true leaves the call open so its result can be sent later, as
                // TeamCombineSender does with the activity's call id.
                return true
            }
            else -> {
                com.billy.cc.core.component.CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
        }
    }
}
