package com.hp.team

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainScreens
import com.hp.task.TaskUi
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MemberSelectActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun theTaskPageOpensThePickerWithItsExecutorCheckedInTheCounterAndItsList() {
        val (_, page) = TaskUi.subTaskPage()
        page.findViewById<View>(R.id.llAssignUser).performClick()
        val picker = AppDriver.follow(page, 8000)
        assertTrue(picker.javaClass.name, picker is MemberSelectActivity)
        // the tree's root is the task's enterprise, from the server; the counter holds the executor passed in
        TeamUi.waitForText(picker, "星辰科技有限公司", millis = 15000)
        TeamUi.waitForText(picker, "选择执行人")
        val board = picker.findViewById<TextView>(R.id.tvUserBoard)
        assertTrue(board.text.toString(), board.text.contains("1"))
        // the counter opens the checked-list dialog, which names the checked member
        board.performClick()
        assertTrue(AppDriver.waitUntil(8000) {
            (picker as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.any { f ->
                f.view?.let { MainScreens.texts(it).any { t -> t.contains("李娜") } } == true
            }
        })
    }

    /** Opens the row named [name] (a team, department or role) in the picker, as a tap on it does. */
    private fun open(picker: Activity, name: String) {
        TeamUi.rowOf(TeamUi.waitForText(picker, name)).findViewById<View>(R.id.itemContent).performClick()
        AppDriver.idle()
    }

    private fun openPicker(): Pair<Activity, Activity> {
        val (_, page) = TaskUi.subTaskPage()
        page.findViewById<View>(R.id.llAssignUser).performClick()
        val picker = AppDriver.follow(page, 8000)
        TeamUi.waitForText(picker, "星辰科技有限公司", millis = 15000)
        return page to picker
    }

    /** Single mode: a member deep in the tree replaces the one passed in and comes back to the task page. */
    @Test
    fun anExecutorPickedDeepInTheTreeComesBackToTheTaskPage() {
        val (page, picker) = openPicker()
        open(picker, "星辰科技有限公司")
        open(picker, "研发部")
        open(picker, "移动开发组")
        open(picker, "Android工程师")
        // the path names each level opened
        val path = picker.findViewById<View>(R.id.headerContainer)
        assertTrue(MainScreens.texts(path).toString(), MainScreens.texts(path).containsAll(listOf("星辰科技有限公司", "研发部", "移动开发组", "Android工程师")))
        open(picker, "王芳")
        val board = picker.findViewById<TextView>(R.id.tvUserBoard)
        assertTrue(board.text.toString(), board.text.contains("1"))
        // the path's first entry leads back to the root
        TeamUi.rowOf(TeamUi.findText(path, picker.getString(R.string.address_book))!!).performClick()
        AppDriver.idle()
        assertTrue(AppDriver.waitUntil(3000) { TeamUi.findText(picker, "研发部") == null })
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppDriver.waitUntil(8000) { page.findViewById<TextView>(R.id.tvAssignUser).text.toString() == "王芳" })
    }

    /** The executor picker must return someone: with the one passed in unticked, confirming is refused. */
    @Test
    fun anExecutorMustBePicked() {
        val (page, picker) = openPicker()
        open(picker, "星辰科技有限公司")
        open(picker, "研发部")
        open(picker, "研发经理")
        open(picker, "李娜")
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(TeamUi.waitForToast(picker.getString(R.string.team_none_selected)) == picker.getString(R.string.team_none_selected))
        assertTrue(!picker.isFinishing)
        assertTrue(page.findViewById<TextView>(R.id.tvAssignUser).text.toString() == "李娜")
    }
}
