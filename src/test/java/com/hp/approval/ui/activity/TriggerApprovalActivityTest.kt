package com.hp.approval.ui.activity

import android.view.View
import com.hp.approval.ApprovalScreens
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TriggerApprovalActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * The main screen's add button opens the trigger screen through COMPONENT_APPROVAL, with the selected
     * organization's id (none is selected on a fresh start) as the approval to trigger; the screen offers its
     * submit button.
     */
    @Test
    fun theAddButtonOpensTheTriggerScreen() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        main.findViewById<View>(R.id.menu_add).performClick()
        val trigger = AppDriver.follow(main, 5000)
        assertTrue(trigger.javaClass.name, trigger is TriggerApprovalActivity)
        assertEquals(7, trigger.intent.getIntExtra("PARAMS_TYPE", 0))
        assertTrue(ApprovalScreens.shows(trigger, "提交"))
        assertEquals(View.VISIBLE, trigger.findViewById<View>(R.id.tvSubmitTrigger).visibility)
    }
}
