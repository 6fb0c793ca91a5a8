package com.hp.task.report

import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class HandoverTaskFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun explore() {
        val detail = TaskUi.openTask("lina@example.com", "Lina2024b", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        TaskUi.clickRow(TaskUi.waitText({ detail.findViewById(R.id.taskOperator) }, "转办"))
        val page = AppDriver.follow(detail, 5000)
        TaskScreens.dump(page.window.decorView)
        page.findViewById<View>(R.id.llItem).performClick()
        val picker = AppDriver.follow(page, 8000)
        AppDriver.waitUntil(5000) { false }
        TaskScreens.dump(picker.window.decorView)
    }
}
