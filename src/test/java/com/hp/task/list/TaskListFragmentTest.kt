/*
 * Drives the task tab under Robolectric against a stub server. Each test logs in as 13800138001,
 * switches to the task tab and waits for the seeded row 移动端 2.0 版本发布 before acting. The filter
 * helper opens the filter popup, ticks one status box and applies it, and the list is then checked
 * to follow. The tree test opens the organisation list from the title, picks a node, and checks
 * that both the list and the title follow that organisation.
 */
package com.hp.task.list

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The task tab: the user's task list, its filter panel and the organisation tree above it. */
@RunWith(RobolectricTestRunner::class)
class TaskListFragmentTest {
    /**
     * Gives each test its own stub server, and the server property reads it through the rule on
     * every access.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun taskTab(): Activity {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        main.findViewById<RadioButton>(R.id.rbTask).performClick()
        return main
    }

    /**
     * The box id is looked up inside the popup's content view, not the activity; idle lets the
     * popup show before latestPopup reads it.
     */
    private fun filter(main: Activity, box: Int) {
        main.findViewById<View>(R.id.ivFilterMenu).performClick()
        AppDriver.idle()
        val panel = TaskUi.latestPopup().contentView
        panel.findViewById<CheckBox>(box).isChecked = true
        panel.findViewById<View>(R.id.filterBtn).performClick()
    }

    @Test
    fun statusFilterAsksTheServerForThatStatusOnly() {
        val main = taskTab()
        // A lambda, so every wait looks the container up again instead of holding on to one view.
        val list = { main.findViewById<View>(R.id.fragmentContainerView) }
        TaskUi.waitText(list, "移动端 2.0 版本发布")
        // the seed task is in progress: "not started" leaves the list empty
        filter(main, R.id.notStartedBtn)
        // The filtered list comes back from the server asynchronously, so the test waits for the
        // row to go before asserting.
        TaskUi.waitUntil { TaskUi.text(list(), "移动端 2.0 版本发布") == null }
        assertNull(TaskUi.text(list(), "移动端 2.0 版本发布"))
        // The filter icon stays selected while a status filter is applied.
        assertTrue(main.findViewById<View>(R.id.ivFilterMenu).isSelected)
        // "in progress" brings it back
        filter(main, R.id.runningBtn)
        TaskUi.waitText(list, "移动端 2.0 版本发布")
    }

    @Test
    fun organisationChosenInTheTreeShowsItsTasks() {
        val main = taskTab()
        val root = { main.window.decorView }
        TaskUi.waitText(root, "移动端 2.0 版本发布")
        // 完成登录模块联调 was created by another member: not in "created by me", but in the organisation's list
        assertNull(TaskUi.text(main.findViewById(R.id.fragmentContainerView), "完成登录模块联调"))
        main.findViewById<View>(R.id.enterTitle).performClick()
        // The label is matched with its count in parentheses exactly as shown, and the click goes
        // to the tree_item inside the text's parent row.
        val org = TaskUi.waitText(root, "星辰科技有限公司(3)")
        (org.parent as View).findViewById<View>(R.id.tree_item).performClick()
        TaskUi.waitText({ main.findViewById(R.id.fragmentContainerView) }, "完成登录模块联调")
        assertEquals("星辰科技有限公司", main.findViewById<TextView>(R.id.enterTitle).text.toString())
    }
}
