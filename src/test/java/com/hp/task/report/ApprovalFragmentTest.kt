/*
 * Opens the detail of 移动端 2.0 版本发布 as 13800138001 and follows its approval or meeting button to a
 * new activity. It then checks which fragment that activity hosts and that the stub server's empty
 * list shows 暂无数据. The approvals test goes one step further: it launches a new approval and checks
 * that the next activity is in the com.hp.approval package.
 */
package com.hp.task.report

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** A task's approvals and meetings tabs (ApprovalFragment, MeetingFragment) from the dynamic tab's footer. */
@RunWith(RobolectricTestRunner::class)
class ApprovalFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun detail() = TaskScreens.openTask(AppDriver.login("13800138001", "Zhang2024a"), "移动端 2.0 版本发布")

    /**
     * Casts to FragmentActivity to reach its fragments; any other activity type throws
     * ClassCastException here.
     */
    private fun fragmentsOf(a: android.app.Activity) = (a as FragmentActivity).supportFragmentManager.fragments

    @Test
    fun approvalsTabLaunchesAnApproval() {
        val detail = detail()
        // The buttons appear only after the detail has loaded, so this wait guards the click; a
        // view not found yet counts as not shown.
        AppDriver.waitUntil(8000) { detail.findViewById<View>(R.id.approvalBtn)?.isShown == true }
        detail.findViewById<View>(R.id.approvalBtn).performClick()
        val tab = TaskScreens.next(detail)
        assertTrue(fragmentsOf(tab).any { it is ApprovalFragment })
        TaskScreens.waitForText(tab, "暂无数据")
        tab.findViewById<View>(R.id.tvLaunch).performClick()
        val launch = TaskScreens.next(tab)
        assertTrue(launch.javaClass.name, launch.javaClass.name.startsWith("com.hp.approval"))
    }

    @Test
    fun meetingsTabListsTheTasksMeetings() {
        val detail = detail()
        AppDriver.waitUntil(8000) { detail.findViewById<View>(R.id.meetingBtn)?.isShown == true }
        detail.findViewById<View>(R.id.meetingBtn).performClick()
        val tab = TaskScreens.next(detail)
        assertTrue(fragmentsOf(tab).any { it is MeetingFragment })
        TaskScreens.waitForText(tab, "暂无数据")
    }
}
