/*
 * Tests the task-label shortcuts: the More list, the two label managers, and how their changes are
 * saved on the stub server. Each test first calls labelsLoaded, which empties TaskLabelManager and
 * pulls the task tab to refresh. After that, name() reads label names the server has just sent.
 * Rows are found and tapped by the prefix of their text. savedStatus reads the server's workbench
 * state, where 1 marks a home label and 0 a label moved out.
 */
package com.hp.okr.ui.main.task

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.helper.TaskLabelManager
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.Workbench

@RunWith(RobolectricTestRunner::class)
class TaskShortcutsTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Signs in and pulls the task tab to refresh, which loads the task labels from the server. */
    private fun labelsLoaded(main: Activity = MainScreens.main()) {
        // The refresh layout looked up below belongs to the task tab, so that tab is opened first.
        main.findViewById<View>(R.id.rbTask).performClick()
        AppDriver.idle()
        // Emptying the labels first means the wait below passes only after the refresh's answer
        // has arrived, not on labels loaded earlier.
        TaskLabelManager.instance.setAllLabels(emptyList())
        MainScreens.pullToRefresh(main.findViewById<SwipeRefreshLayout>(R.id.refreshLayout))
        assertTrue(AppDriver.waitUntil(10000) { TaskLabelManager.instance.labels.isNotEmpty() })
    }

    /** The caller's saved status of task label [code] (categoryType 1), or the catalog's default. */
    private fun savedStatus(code: String): Int {
        // Picks the catalog entry for this code among task labels. first throws if the catalog has
        // none.
        val e = Workbench.state(server.store()).elements.first { it.categoryType == 1 && it.elementCode == code }
        // Saved statuses are keyed by user id 1 and then by element id. With no saved entry for
        // that user or element, the catalog's default status is returned.
        return Workbench.state(server.store()).userElements[1L]?.get(e.elementId)?.status ?: e.status
    }

    /** The shown name of task label [code], as the server named it (without the count the app appends). */
    private fun name(code: Int): String =
        TaskLabelManager.instance.labels.first { it.elementCode == code }.elementName!!.substringBefore("(")

    private fun tapRow(screen: Activity, listId: Int, prefix: String, buttonId: Int? = null) {
        val list = screen.findViewById<RecyclerView>(listId)
        // Waits up to 5 s for a bound row whose text starts with the prefix. The prefix doubles as
        // the failure message.
        assertTrue(prefix, AppDriver.waitUntil(5000) { MainScreens.rowStartingWith(list, prefix) != null })
        val row = MainScreens.rowStartingWith(list, prefix)!!
        (if (buttonId == null) row else row.findViewById(buttonId)).performClick()
        // Idling runs the work posted by the click before the caller checks the screen.
        AppDriver.idle()
    }

    @Test
    fun moreTasksOpensALabelsListAndTheManagerSavesTheLabelsOnTheServer() {
        labelsLoaded()
        val more = AppDriver.start(MainScreens.intent(MoreTaskActivity::class.java))
        // Both a home label (1) and a label of the other group (18) must be listed before any
        // taps.
        assertTrue(AppDriver.waitUntil(3000) { MainScreens.shows(more, name(1)) && MainScreens.shows(more, name(18)) })

        // A label of the other group opens its task list.
        tapRow(more, R.id.otherLabelView, name(18))
        val show = AppDriver.follow(more, 3000)
        assertTrue(show.javaClass.name, show is ShowTaskActivity)
        assertTrue(MainScreens.shows(show, name(18)))
        // It opens unfiltered, so its filter icon is inactive.
        assertFalse(show.findViewById<View>(R.id.ivFilterMenu).isSelected)

        // The manager moves the bookkeeping label (18) to the home labels and the routine one (5) out, and saves.
        more.findViewById<View>(R.id.tvHighLightMenu).performClick()
        val manager = AppDriver.follow(more, 3000)
        assertTrue(manager.javaClass.name, manager is ManagerTaskActivity)
        // Label 18 is added from the other list by its add button. Label 5 is then removed from
        // the home list by its remove tag.
        tapRow(manager, R.id.otherRecycler, name(18), R.id.itemAddButton)
        tapRow(manager, R.id.homeRecycler, name(5), R.id.task_flow_tag_remove)
        manager.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The manager finishes after saving, and only then are the server's statuses read.
        assertTrue(AppDriver.waitUntil(10000) { manager.isFinishing })
        assertEquals(1, savedStatus("18"))
        assertEquals(0, savedStatus("5"))
    }

    @Test
    fun theTeamFilterOfALabelsTaskListShowsThatTeamsTasksOnly() {
        // 李娜 is a member of both teams.
        labelsLoaded(AppDriver.login("lina@example.com", "Lina2024b"))
        // The work label (1: the tasks she created) leaves the home labels, so More lists it.
        val manager = AppDriver.start(MainScreens.intent(ManageQuickAppActivity::class.java))
        // Removing label 1 here and saving is what makes the More screen list it under the other
        // labels.
        tapRow(manager, R.id.homeRecycler, name(1), R.id.task_flow_tag_remove)
        manager.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(10000) { manager.isFinishing })
        val more = AppDriver.start(MainScreens.intent(MoreTaskActivity::class.java))
        tapRow(more, R.id.otherLabelView, name(1))
        val show = AppDriver.follow(more, 3000)
        assertTrue(show.javaClass.name, show is ShowTaskActivity)
        // The label's list must first show her task, so that its disappearance later proves the
        // filter worked.
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(show, "完成登录模块联调") })

        // Her task is 星辰科技有限公司's: filtered to her other team, the list no longer has it.
        show.findViewById<View>(R.id.ivFilterMenu).performClick()
        lateinit var panel: View
        assertTrue(AppDriver.waitUntil(3000) {
            // The filter panel is a popup window. Its content is read from the application's
            // shadow, and a missing popup returns false so polling continues.
            panel = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView ?: return@waitUntil false
            MainScreens.viewWithText(panel, "移动端项目组") != null
        })
        // Picks the team, then confirms with the filter button.
        MainScreens.viewWithText(panel, "移动端项目组")!!.performClick()
        MainScreens.viewWithText(panel, "筛选")!!.performClick()
        assertTrue(AppDriver.waitUntil(10000) { !MainScreens.shows(show, "完成登录模块联调") })
        // Once filtered, the filter icon switches to its selected state.
        assertTrue(show.findViewById<View>(R.id.ivFilterMenu).isSelected)
    }

    @Test
    fun theLastHomeLabelCannotBeRemoved() {
        labelsLoaded()
        val screen = AppDriver.start(MainScreens.intent(ManageQuickAppActivity::class.java))
        // Removes 1, 3 and then 5. The third removal would leave no home label, so it is refused
        // with a toast and row 5 stays.
        for (code in listOf(1, 3, 5)) tapRow(screen, R.id.homeRecycler, name(code), R.id.task_flow_tag_remove)
        val warning = MainScreens.latestToast()
        assertTrue(warning, warning?.isNotEmpty() == true)
        assertTrue(MainScreens.rowStartingWith(screen.findViewById(R.id.homeRecycler), name(5)) != null)
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(10000) { screen.isFinishing })
        // Only the two accepted removals reach the server: 1 and 3 go to 0, and 5 stays at 1.
        assertEquals(0, savedStatus("1"))
        assertEquals(0, savedStatus("3"))
        assertEquals(1, savedStatus("5"))
        // Row 1 stays gone from the home list even after the screen has saved.
        assertFalse(MainScreens.rowStartingWith(screen.findViewById(R.id.homeRecycler), name(1)) != null)
    }

    /** Taps [buttonId] of the row of list [listId] starting with [prefix] twice in quick succession. */
    private fun doubleTap(screen: Activity, listId: Int, prefix: String, buttonId: Int) {
        val list = screen.findViewById<RecyclerView>(listId)
        assertTrue(prefix, AppDriver.waitUntil(5000) { MainScreens.rowStartingWith(list, prefix) != null })
        val button = MainScreens.rowStartingWith(list, prefix)!!.findViewById<View>(buttonId)
        // The two clicks come back to back with no idle between them, so the second arrives before
        // the first one's posted work has run.
        button.performClick()
        button.performClick()
        AppDriver.idle()
    }

    private fun save(screen: Activity) {
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // Saving finishes the screen. The wait makes sure the server store holds the result before
        // the caller reads it.
        assertTrue(AppDriver.waitUntil(10000) { screen.isFinishing })
    }

    @Test
    fun aDoubleTapRemovesAHomeLabelOnce() {
        labelsLoaded()
        val screen = AppDriver.start(MainScreens.intent(ManageQuickAppActivity::class.java))
        doubleTap(screen, R.id.homeRecycler, name(1), R.id.task_flow_tag_remove)
        save(screen)
        // 3 and 5 keeping status 1 shows that the second tap removed nothing more.
        assertEquals(0, savedStatus("1"))
        assertEquals(1, savedStatus("3"))
        assertEquals(1, savedStatus("5"))
    }

    @Test
    fun aDoubleTapAddsALabelOnce() {
        labelsLoaded()
        val screen = AppDriver.start(MainScreens.intent(ManageQuickAppActivity::class.java))
        doubleTap(screen, R.id.otherRecycler, name(18), R.id.itemAddButton)
        save(screen)
        // 18 ends at 1, and label 1 keeps its home status, so the double tap left the other labels
        // alone.
        assertEquals(1, savedStatus("18"))
        assertEquals(1, savedStatus("1"))
    }
}
