/*
 * Routes calls for the component named "BAI_MAP_DEMO": the enter action opens the map screen and
 * reports success at once; any other action name is answered as unsupported.
 */
package com.hp.baidumapsdemo.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.baidumapsdemo.ui.MapLocationActivity

/**
 * "BAI_MAP_ENTER" opens the map screen with the caller's params (PARAMS_ID, PARAMS_ANY,
 * PARAMS_BEAN, PARAMS_TYPE, PARAMS_LOCATION).
 */
class MapComponent : IComponent {

    override fun getName() = "BAI_MAP_DEMO"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "BAI_MAP_ENTER" -> {
                CCUtil.navigateTo(cc, MapLocationActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            else -> CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }
        // Returning false tells CC the result was already sent synchronously above.
        return false
    }
}
