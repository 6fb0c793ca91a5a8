/*
 * Checks which tasks the stub server relates to group 9303 by driving the relation page and then
 * reopening it to read the ticks back. `open` starts the page through the CC router and waits
 * until a known task title appears, so the rows exist before `box` looks them up. Each test ticks
 * one row, confirms with the highlight menu and waits for the page to finish. Only then does it
 * reopen the page, because the ticks it reads come from the server's saved relation.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.billy.cc.core.component.CC
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainScreens
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Relating tasks to a project group (RelationTaskActivity, reached by the router call COMPONENT_TASK / ACTION_RELATION_TASK). */
@RunWith(RobolectricTestRunner::class)
class RelationTaskActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /** The page of the group 产品周会, opened from [main], once it lists 张伟's tasks. */
    private fun open(main: Activity): Activity {
        // The page is reached by the router call with the group id as `PARAMS_ID`, not by an
        // intent. `AppDriver.follow` then returns the activity started from main, waiting up to
        // 5000 ms.
        CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_RELATION_TASK").setContext(main)
            .addParam("PARAMS_ID", 9303L).build().call()
        val page = AppDriver.follow(main, 5000)
        // Waiting for this title makes sure the task list has loaded; without it, `box` could
        // search rows that are not drawn yet.
        TaskUi.waitText({ page.window.decorView }, "整理首版用户反馈")
        return page
    }

    /** The tick box of the row of [task]. */
    private fun box(page: Activity, task: String): AppCompatCheckedTextView =
        generateSequence(TaskUi.text(page.window.decorView, task) as View) { it.parent as? View }
            .first { it.findViewById<View>(R.id.ckChose) != null }.findViewById(R.id.ckChose)

    @Test
    fun theTickedTaskIsRelatedToTheGroupAndTheOtherIsNot() {
        val main = MainScreens.main()
        val page = open(main)
        val tasks = listOf("移动端 2.0 版本发布", "整理首版用户反馈")
        // Both rows start unticked, so any tick seen after reopening must come from what the
        // server stored.
        assertEquals(listOf(false, false), tasks.map { box(page, it).isChecked })
        box(page, tasks[0]).performClick()
        TaskUi.frame()
        // `tvHighLightMenu` confirms the selection, and the page finishing is taken as the end of
        // the save.
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(TaskUi.waitUntil { page.isFinishing })
        // reopened, the page shows what the server now relates to the group
        val again = open(main)
        // Only the ticked first task comes back related: `[true, false]`.
        assertEquals(listOf(true, false), tasks.map { box(again, it).isChecked })
    }

    @Test
    fun aTaskTickedInTheSearchResultsIsTheOneRelated() {
        val main = MainScreens.main()
        val page = open(main)
        val tasks = listOf("移动端 2.0 版本发布", "整理首版用户反馈")
        val search = page.findViewById<EditText>(R.id.etScreenMessage)
        search.setText("整理")
        // The search runs on the editor's search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The filter has applied once 移动端 2.0 版本发布 is gone, so the tick below lands on a row of
        // the filtered list.
        assertTrue(TaskUi.waitUntil { TaskUi.text(page.window.decorView, tasks[0]) == null })
        box(page, tasks[1]).performClick()
        TaskUi.frame()
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(TaskUi.waitUntil { page.isFinishing })
        val again = open(main)
        // The row ticked in the filtered results maps to the second task, giving `[false, true]`
        // after reopening.
        assertEquals(listOf(false, true), tasks.map { box(again, it).isChecked })
    }
}
