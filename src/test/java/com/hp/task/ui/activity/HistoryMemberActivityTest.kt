/*
 * Follows a chat's member screens for room 9301 as its owner. historyMembers opens the room
 * settings through ChatDriver, then clicks the online row to reach ProjectMemberActivity. It waits
 * for the toolbar's historyMember item to become visible and triggers it to reach
 * HistoryMemberActivity. One test checks the listed history members and that a one-character
 * search narrows the list; the other checks that a whitespace-only search gives the 搜索失败 toast and
 * leaves the list as it was.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.main.message.workgroupmembers.ProjectMemberActivity
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * A chat's members and history members (HistoryMemberActivity / HistoryMemberFragment): chat push -> room ->
 * settings -> online members (ProjectMemberActivity) -> its menu's history members.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryMemberActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** 张伟 (the owner of 星辰科技全员群) opens the room's history members. */
    private fun historyMembers(): Activity {
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9301)
        // The row is matched by the substring 人在线 rather than by its whole text.
        TaskUi.waitText({ settings.window.decorView }, "人在线", exact = false).performClick()
        // follow waits up to five seconds for the next activity; the class name is the assertion
        // message if a different screen opened.
        val members = AppDriver.follow(settings, 5000)
        assertTrue(members.javaClass.name, members is ProjectMemberActivity)
        // the menu item shows once the members (and so the user's role) have come
        val toolbar = members.findViewById<Toolbar>(R.id.memberToolBar)
        assertTrue(TaskUi.waitUntil { toolbar.menu.findItem(R.id.historyMember)?.isVisible == true })
        toolbar.menu.performIdentifierAction(R.id.historyMember, 0)
        val history = AppDriver.follow(members, 5000)
        assertTrue(history.javaClass.name, history is HistoryMemberActivity)
        return history
    }

    @Test
    fun historyMembersListedAndSearched() {
        val history = historyMembers()
        val root = { history.window.decorView }
        TaskUi.waitText(root, "李娜")
        TaskUi.waitText(root, "王芳")
        TaskUi.waitText(root, "加入", exact = false)
        val search = history.findViewById<EditText>(R.id.etScreenMessage)
        search.setText("王")
        // The query is submitted by sending the IME search action to the field, as the keyboard's
        // search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The non-matching member disappearing shows the search answer has replaced the full list;
        // the matching member must still be listed.
        assertTrue(TaskUi.waitUntil { TaskUi.text(root(), "李娜") == null })
        TaskUi.waitText(root, "王芳")
    }

    @Test
    fun blankSearchIsRefused() {
        val history = historyMembers()
        TaskUi.waitText({ history.window.decorView }, "李娜")
        val search = history.findViewById<EditText>(R.id.etScreenMessage)
        // Two spaces count as a blank query. The toast is checked at once, and the full list must
        // still show afterwards.
        search.setText("  ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索失败", TaskUi.latestToast())
        TaskUi.waitText({ history.window.decorView }, "李娜")
    }
}
