/*
 * Handles cross-module calls for the bulletin feature by the action name. Depending on the action,
 * onCall starts the list activity, launches the detail fragment, or builds an intent that tells
 * SingleFmActivity to host the detail fragment. Every path sends exactly one CCResult through
 * CC.sendCCResult and then returns false.
 */
package com.hp.bulletin.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.CCUtil
import com.hp.bulletin.ui.BulletinDetailFragment
import com.hp.bulletin.ui.BulletinListActivity
import com.hp.core.ui.activity.SingleFmActivity

class BulletinComponent : IComponent {

    override fun getName() = "COMPONENT_BULLETIN"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_BULLETIN_LIST_PAGE" -> org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                cc.context,
                BulletinListActivity::class.java,
                arrayOf("PARAMS_COMPANY_ID" to cc.getParamItem<Any>("PARAMS_COMPANY_ID"))
            )
            "ACTION_BULLETIN_DETAIL_PAGE" ->
                BulletinDetailFragment.launch(
                    cc.context,
                    id = cc.getParamItem<Long>("PARAMS_ID"),
                    receiptState = cc.getParamItem<Boolean>("PARAMS_TYPE")
                )
            "ACTION_BULLETIN_DETAIL_SYSTEM_OFF" -> {
                // This action opens the same detail page and sends its own result before
                // returning here.
                BulletinDetailFragment.launch(
                    cc.context,
                    id = cc.getParamItem<Long>("PARAMS_ID"),
                    receiptState = cc.getParamItem<Boolean>("PARAMS_TYPE")
                )
                // Returns early so that the generic success at the end of onCall is not sent a
                // second time for the same callId.
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
        }
        // This is checked after the when. The list and detail page actions fall through the when,
        // fail this test, and reach the final success.
        if (cc.actionName == "ACTION_BULLETIN_DETAIL_SYSTEM_LINE") {
            // Hands the caller an intent that opens the detail fragment instead of starting it here
            val intent = CCUtil.createNavigateIntent(cc, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", BulletinDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", Bundle().apply {
                putLong("PARAMS_ID", cc.getParamItem<Long>("PARAMS_ID"))
                putBoolean("PARAMS_TYPE", cc.getParamItem<Boolean>("PARAMS_TYPE"))
            })
            // The caller gets the prepared intent under PARAMS_BEAN and decides itself when to
            // start it.
            CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
            return false
        }
        // The list page action, the detail page action and any unrecognised action name all end
        // here with an empty success.
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}
