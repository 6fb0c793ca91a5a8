/*
 * Checks the room notice list as reached from the room owner's settings screen. Its count entry
 * opens the list, the list's save action opens the editor, and the editor's done button posts to
 * the server. The tests check that an empty notice is refused with a toast, that a posted one
 * reaches the server's store and then the list, and that the text is stored wrapped as a
 * paragraph. notices() reads the store under its lock on every poll.
 */
package com.hp.okr.ui.im

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Chats
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ChatNoticeListFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Notice texts the server holds for room 9301, read under the store's lock.
     */
    private fun notices(): List<String> = server.store().let { s -> synchronized(s) { Chats.noticeContents(s, 9301) } }

    @Test
    fun ownerReadsTheNoticesAndPostsANewOne() {
        // the owner's settings: the notice list's add button is the owner's (the room's members tell the role)
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9301)
        // The count text is formatted with 1, the single seeded notice, so the click below hits
        // the entry that opens the list.
        val noticeCount = String.format(settings.getString(R.string.data_of_announcement), 1)
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(settings, noticeCount) })
        assertTrue(ChatDriver.clickText(settings, noticeCount))
        val list = AppDriver.follow(settings, 5000)
        assertTrue(AppDriver.waitUntil(10000) { ChatDriver.shows(list, "欢迎大家加入星辰科技全员群") })

        // Every toolbar on the screen is checked, and the first one whose menu has the save item
        // runs it; that opens the editor.
        assertTrue(ChatDriver.views(list).filterIsInstance<Toolbar>().any { it.menu.findItem(R.id.action_save) != null && it.menu.performIdentifierAction(R.id.action_save, 0) })
        val detail = AppDriver.follow(list, 5000)
        val done = detail.getString(R.string.done)
        assertTrue(AppDriver.waitUntil(5000) { ChatDriver.shows(detail, done) })
        ChatDriver.clickText(detail, done)
        // An empty notice is refused with a toast, and the server still holds only the seeded
        // notice.
        assertEquals(detail.getString(R.string.please_enter_notice), ShadowToast.getTextOfLatestToast())
        assertEquals(1, notices().size)

        detail.findViewById<EditText>(R.id.edtNotice).setText("下周一全员会改到线上")
        ChatDriver.clickText(detail, done)
        assertTrue(AppDriver.waitUntil(10000) { notices().any { it.contains("下周一全员会改到线上") } })
        assertTrue(AppDriver.waitUntil(5000) { detail.isFinishing })
        // The editor's result is handed back to the list, as the system would do when the editor
        // finishes.
        shadowOf(list).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        // the list keeps one page counter: the answer for its second page, asked for as it opened, can come after
        // the reload's and empty it; pulled again then, as a user would
        val posted = { ChatDriver.shows(list, "下周一全员会改到线上") }
        // Stops waiting either when the new notice shows or when the seeded notice has gone from
        // the list, the sign of an emptied list.
        assertTrue(AppDriver.waitUntil(10000) { posted() || !ChatDriver.shows(list, "欢迎大家加入星辰科技全员群") })
        // Only an emptied list is pulled again, through the single notice list fragment's
        // onRefresh.
        if (!posted()) (list as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ChatNoticeListFragment>().single().onRefresh()
        assertTrue(AppDriver.waitUntil(10000, posted))
    }

    @Test
    fun aNewNoticeIsSavedAsAParagraphNotEscapedMarkup() {
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9301)
        val noticeCount = String.format(settings.getString(R.string.data_of_announcement), 1)
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(settings, noticeCount) })
        assertTrue(ChatDriver.clickText(settings, noticeCount))
        val list = AppDriver.follow(settings, 5000)
        assertTrue(ChatDriver.views(list).filterIsInstance<Toolbar>().any { it.menu.findItem(R.id.action_save) != null && it.menu.performIdentifierAction(R.id.action_save, 0) })
        val detail = AppDriver.follow(list, 5000)
        val done = detail.getString(R.string.done)
        assertTrue(AppDriver.waitUntil(5000) { ChatDriver.shows(detail, done) })
        detail.findViewById<EditText>(R.id.edtNotice).setText("周三停电检修")
        ChatDriver.clickText(detail, done)
        // Two notices means the seeded one plus this one.
        assertTrue(AppDriver.waitUntil(10000) { notices().size == 2 })
        val saved = notices().last()
        // The saved text must hold the notice inside a literal p element, and the failure message
        // shows what was stored.
        assertTrue(saved, saved.contains("<p>周三停电检修</p>"))
    }
}
