/*
 * Reaches the meeting screens only through the component calls other modules use: TaskRouter
 * helpers and direct CC calls on COMPONENT_MEETING. Each call's target is taken with
 * AppDriver.follow and checked by its class. The detail test seeds a meeting into the stub store
 * and opens it both through the router and through the intent the router builds.
 */
package com.hp.meeting.approval

import android.content.Intent
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.hp.meeting.R
import com.hp.meeting.ui.MeetingMainActivity
import com.hp.meeting.ui.activity.CreateMeetingActivity
import com.hp.meeting.ui.activity.MeetingDetailActivity
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.component.TaskRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.WorkViews

/** The actions other parts of the app call on COMPONENT_MEETING reach the meeting screens. */
@RunWith(RobolectricTestRunner::class)
class MeetingComponentTest {
    /**
     * Each test method gets its own rule, and its own server, since JUnit builds a new test object
     * per method.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun mainAndCreatePages() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        TaskRouter.openMeetingMainPage(main)
        assertTrue(AppDriver.follow(main) is MeetingMainActivity)
        // A raw CC call with action ACTION_LAUNCH_MEETING and the company id as PARAMS_COMPANY_ID;
        // the result is the next started activity.
        CC.obtainBuilder("COMPONENT_MEETING").setActionName("ACTION_LAUNCH_MEETING").setContext(main)
            .addParam("PARAMS_COMPANY_ID", 1001L).build().call()
        val create = AppDriver.follow(main) as CreateMeetingActivity
        // the organisation given is taken and locked
        assertTrue(AppDriver.waitUntil(8000) { create.findViewById<TextView>(R.id.tvOrganization).text.toString() == "星辰科技有限公司" })
        // The organisation row is disabled, so the given company cannot be changed.
        assertEquals(false, create.findViewById<android.view.View>(R.id.llOrganization).isEnabled)
        CC.obtainBuilder("COMPONENT_MEETING").setActionName("ACTION_MEETING_CREATE_PAGE").setContext(main).build().call()
        assertTrue(AppDriver.follow(main) is CreateMeetingActivity)
    }

    @Test
    fun detailPageAndItsIntent() {
        // Seeds a meeting into the stub store and keeps the id it returns.
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L))
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        TaskRouter.openMeetingDetailPage(main, id)
        val detail = AppDriver.follow(main) as MeetingDetailActivity
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvMeetingLabel).text.toString() == "需求评审会" })
        // the intent a push or notice opens
        val intent: Intent = TaskRouter.getMeetingDetailIntent(RuntimeEnvironment.getApplication(), id)!!
        // `start` launches the intent directly, with no screen before it.
        val fromNotice = AppDriver.start(intent) as MeetingDetailActivity
        assertTrue(AppDriver.waitUntil(10000) { fromNotice.findViewById<TextView>(R.id.tvMeetingLabel).text.toString() == "需求评审会" })
    }
}
