package com.hp.task.report

import android.app.Activity
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.component.TaskRouter
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import com.hp.task.ui.activity.TaskReportActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The task report lists (TaskReportActivity: received / sent, ReportListFragment). In okr only the quick-apps
 * tile 汇报 opens them (MenuAdapter / EditCardAdapter), and no screen shows that tile on the seeded workbench, so the
 * test makes the tile's router call (TaskRouter.openTaskReportListPageForCompany) from the main screen.
 * 张伟 has reported on 移动端 2.0 版本发布 to 李娜.
 */
@RunWith(RobolectricTestRunner::class)
class ReportListFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Before
    fun report() {
        TaskUi.post(server, "13800138001", "mobile/task/phone/addTaskReport",
            """{"taskId":8101,"process":45,"processSpend":2,"models":[{"id":8601,"name":"今日完成工作","content":"首页改版联调完成","isRequired":1,"position":1,"type":0}],
               "reportUserModels":[{"userId":2,"type":0}]}""")
    }

    private fun lists(account: String, password: String): Activity {
        val main = AppDriver.login(account, password)
        TaskRouter.openTaskReportListPageForCompany(main, 1001L)
        val page = TaskScreens.next(main)
        assertTrue(page is TaskReportActivity)
        return page
    }

    @Test
    fun receiverOpensTheReportFromTheReceivedList() {
        val page = lists("lina@example.com", "Lina2024b")
        TaskScreens.click(page, "移动端 2.0 版本发布")
        val detail = TaskScreens.next(page)
        TaskScreens.waitForText(detail, "今日完成工作", millis = 15000)
        TaskScreens.waitForText(detail, "汇报人：张伟")
    }

    @Test
    fun writerFindsItUnderSentOnly() {
        val page = lists("13800138001", "Zhang2024a")
        // received: nothing (he wrote it)
        AppDriver.waitUntil(3000) { false }
        assertNull(TaskScreens.findShown(page, "移动端 2.0 版本发布"))
        TaskScreens.click(page, "发出汇报")
        TaskScreens.waitForText(page, "移动端 2.0 版本发布")
    }
}
