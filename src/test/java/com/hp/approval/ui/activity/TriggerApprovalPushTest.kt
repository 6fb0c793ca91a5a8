package com.hp.approval.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.hp.approval.ApprovalScreens
import com.hp.approval.R
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.ui.push.PushActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * A triggered approval (state 7): 李娜's 差旅报销 (9155) was touched off by her passed 采购申请 (9152). The
 * notification of it (push type 52, the approval's id as spareId) opens the trigger screen with what touched it
 * off and its form filled from the triggered approval; submitting starts that approval on its flow.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TriggerApprovalPushTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun openFromPush(account: String, password: String, id: Long): Activity {
        val main = AppDriver.login(account, password)
        val custom = JSONObject().put("noticeType", 52).put("content", JSONObject().put("spareId", id).toString())
        val body = JSONObject().put("body", JSONObject().put("custom", custom.toString()))
        val push = AppDriver.start(Intent(main, PushActivity::class.java).putExtra("body", body.toString()))
        return AppDriver.follow(push, 8000)
    }

    @Test
    fun theNotificationOpensTheTriggeredApprovalWhichStarts() {
        val trigger = openFromPush("lina@example.com", "Lina2024b", 9155)
        assertEquals(TriggerApprovalActivity::class.java, trigger.javaClass)
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.shows(trigger, "「李娜的采购申请」触发了「差旅报销」") })
        assertTrue(AppDriver.waitUntil(8000) { trigger.findViewById<ViewGroup>(R.id.llContent).childCount > 0 })
        assertEquals("2", ApprovalScreens.input(trigger, "住宿晚数").text.toString())
        assertTrue(ApprovalScreens.shows(trigger, "李娜的差旅报销"))
        trigger.findViewById<View>(R.id.tvSubmitTrigger).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approval(server, 9155).state == 0 })
        val started = ApprovalScreens.approval(server, 9155)
        assertEquals("李娜的差旅报销", started.title)
        assertEquals(listOf(1L), started.steps.flatMap { s -> s.entries.map { it.userId } })
        assertEquals("450.00", started.values.first { it.uuId == "travel_rate" }.elementValue)
        assertTrue(AppDriver.waitUntil(5000) { ApprovalScreens.lastToast() == "发起审批成功" })
    }

    /** The filled-in form is checked as any start form: an emptied required field is refused, nothing starts. */
    @Test
    fun anEmptiedRequiredFieldIsRefused() {
        val trigger = openFromPush("lina@example.com", "Lina2024b", 9155)
        assertTrue(AppDriver.waitUntil(8000) { trigger.findViewById<ViewGroup>(R.id.llContent).childCount > 0 })
        ApprovalScreens.input(trigger, "住宿晚数").setText("")
        trigger.findViewById<View>(R.id.tvSubmitTrigger).performClick()
        AppDriver.idle()
        assertEquals("住宿晚数必填哦", ApprovalScreens.lastToast())
        assertEquals(7, ApprovalScreens.approval(server, 9155).state)
    }
}
