package com.hp.report.route

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.billy.cc.core.component.CC
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.component.TaskRouter
import com.hp.report.ReportScreens
import com.hp.report.ui.activity.WorkReportFragment
import com.hp.report.ui.fragment.ReportDetailFragment
import com.hp.report.ui.fragment.SelectAttachTasksFragment
import com.hp.report.ui.fragment.WorkReportDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.WorkViews

/** The actions other parts of the app call on COMPONENT_REPORT reach the report screens. */
@RunWith(RobolectricTestRunner::class)
class ReportComponentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun hosted(a: Activity): List<Class<*>> = (a as FragmentActivity).supportFragmentManager.fragments.map { it.javaClass }

    @Test
    fun mainPageAsATabOrAScreen() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        assertTrue(TaskRouter.getWorkReportMainFragment(main, true) is WorkReportFragment)
        TaskRouter.openWorkReportMainPageForCompany(main, 1001L)
        val page = AppDriver.follow(main)
        assertTrue(hosted(page).contains(WorkReportFragment::class.java))
    }

    @Test
    fun detailActionsShowTheReport() {
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "登录页联调完成", listOf(1L))
        val id = WorkViews.workReports(server.store())[0].asJsonObject["id"].asLong
        val main = AppDriver.login("13800138001", "Zhang2024a")

        // the container (as the notices and comment replies open it)
        TaskRouter.openWorkReportContainerPage(main, id)
        val container = AppDriver.follow(main)
        assertTrue(hosted(container).contains(ReportDetailFragment::class.java))
        assertTrue(AppDriver.waitUntil(10000) { ReportScreens.showsText(container.window.decorView, "登录页联调完成") })

        // the single detail page and the intent a system notice opens host the detail page
        CC.obtainBuilder("COMPONENT_REPORT").setActionName("ACTION_WORK_REPORT_DETAIL_PAGE").setContext(main)
            .addParam("PARAMS_ID", id).build().call()
        val detail = synchronized(server.store()) { AppDriver.follow(main).also { ReportScreens.settle(it, 200) } }
        assertTrue(hosted(detail).contains(WorkReportDetailFragment::class.java))
        assertTrue(AppDriver.waitUntil(10000) { ReportScreens.showsText(detail.window.decorView, "登录页联调完成") })
        val intent = TaskRouter.getWorkReportDetailSystemIntent(RuntimeEnvironment.getApplication(), id, "")
        assertEquals(WorkReportDetailFragment::class.java.name, intent.getStringExtra("PARAMS_NAME"))
        assertEquals(id, intent.getBundleExtra("PARAMS_BUNDLE")!!.getLong("PARAMS_ID"))
    }

    /**
     * A tapped work-report notification (push type 28, the report's id as spareId) opens the report's detail. The
     * report's parts go into the list's header, which the list lays out with the screen's first frame; on a phone
     * that frame comes long before the server's answer, so the server is held until the screen has drawn.
     */
    @Test
    fun aReportNotificationOpensTheReport() {
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "登录页联调完成", listOf(1L))
        val id = WorkViews.workReports(server.store())[0].asJsonObject["id"].asLong
        val main = AppDriver.login("13800138001", "Zhang2024a")
        val custom = org.json.JSONObject().put("noticeType", 28).put("content", org.json.JSONObject().put("spareId", id).toString())
        val body = org.json.JSONObject().put("body", org.json.JSONObject().put("custom", custom.toString()))
        val push = AppDriver.start(android.content.Intent(main, com.hp.okr.ui.push.PushActivity::class.java).putExtra("body", body.toString()))
        val detail = synchronized(server.store()) { AppDriver.follow(push, 8000).also { ReportScreens.settle(it, 200) } }
        assertTrue(hosted(detail).contains(WorkReportDetailFragment::class.java))
        assertTrue(AppDriver.waitUntil(10000) { ReportScreens.showsText(detail.window.decorView, "登录页联调完成") })
        assertTrue(push.isFinishing)
    }

    @Test
    fun attachTaskActionOpensTheChooserPage() {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        CC.obtainBuilder("COMPONENT_REPORT").setActionName("ACTION_WORK_REPORT_ATTACH_TASK").setContext(main)
            .addParam("PARAMS_ID", 1001L).addParam("PARAMS_TYPE", 2).build().call()
        val page = AppDriver.follow(main)
        assertTrue(hosted(page).contains(SelectAttachTasksFragment::class.java))
        // the action names no page of the chooser (PARAMS_INDEX), so the page asks for nothing
    }
}
