/*
 * Tests the conversation lists by kind and their searches, from the list screen through the search
 * screens to the chat room. `signIn` opens the main screen and keeps a second server session in
 * `me`. Through that session tests change rooms and window states and read back the server's group
 * list. `started` reports which activity a tap asked for without running it. `tapRow` and
 * `firstList` wait for rows that load asynchronously.
 */
package com.hp.okr.ui.main.message.messagelist

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The conversation lists by kind and their searches (ScreenMessageActivity, ScreenDetailClassificationActivity, ScreenDetailActivity). */
@RunWith(RobolectricTestRunner::class)
class ScreenMessageActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server
    /**
     * Set by `signIn`; `groupList` and the server calls on `me` fail if a test reaches them first.
     */
    private lateinit var me: MainScreens.OtherUser

    private fun signIn() {
        // `main()` must run first so the app is signed in before the second session is made.
        MainScreens.main()
        me = MainScreens.OtherUser("13800138001", "Zhang2024a")
    }

    /** The group conversations the server lists for the user (closed windows left out). */
    private fun groupList() = me.postJson("mobile/chat/queryChatByType",
        """{"pageNo":0,"pageSize":10,"userId":1,"type":"subject_and_group","limit":true}""")

    /** The class of the activity the screen asked to start, without starting it. */
    private fun started(): String? {
        // Robolectric records started intents without launching them; `nextStartedActivity`
        // removes one from that queue on each read.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Polls up to 100 times, idling the looper and sleeping 50 ms each pass, so it waits at
        // least about 5 seconds before returning null.
        for (i in 1..100) {
            AppDriver.idle()
            app.nextStartedActivity?.component?.className?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun tapRow(list: RecyclerView, text: String) {
        // The row is looked up again after the wait rather than reused, then its message area is
        // tapped, since that is the view that takes the click.
        assertTrue(text, AppDriver.waitUntil(10000) { MainScreens.rowStartingWith(list, text) != null })
        MainScreens.rowStartingWith(list, text)!!.findViewById<View>(R.id.llMessageContent).performClick()
    }

    /**
     * Returns the first visible, non-empty `RecyclerView` in depth-first order; `found` stops the
     * walk early. If none appears within 10000 ms, `found!!` throws.
     */
    private fun firstList(screen: Activity): RecyclerView {
        var found: RecyclerView? = null
        fun walk(v: View) {
            if (found != null) return
            if (v is RecyclerView && v.visibility == View.VISIBLE && v.childCount > 0) found = v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        AppDriver.waitUntil(10000) { walk(screen.window.decorView); found != null }
        return found!!
    }

    @Test
    fun theGroupListShowsTheServersConversationsAndItsSearchFindsRooms() {
        signIn()
        // Opens on the group list by default; the test takes the first list that has rows.
        val screen = AppDriver.start(MainScreens.intent(ScreenMessageActivity::class.java))
        val groups = firstList(screen)
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.rowStartingWith(groups, "星辰科技全员群") != null })
        // The room's latest message text is expected to show beside it.
        assertTrue(MainScreens.shows(screen, "收到"))

        screen.findViewById<View>(R.id.screenLayout).performClick()
        val search = AppDriver.follow(screen, 3000)
        assertTrue(search.javaClass.name, search is ScreenDetailClassificationActivity)
        // A search opened from the group list carries the type "project".
        assertEquals("project", search.intent.getStringExtra("PARAMS_TYPE"))
        search.findViewById<EditText>(R.id.etScreenMessage).setText("全员")
        tapRow(search.findViewById(R.id.rvScreen), "星辰科技全员群")
        assertEquals(ChatRoomActivity::class.java.name, started())
    }

    @Test
    fun aSearchFindsARoomWhoseNameHasTheKeywordInAnotherCase() {
        signIn()
        // Creates a room whose name has the keyword in upper case, so the lower-case search below
        // tests a case-insensitive match.
        me.postJson("mobile/chat/addSubjectChat", """{"mucId":9303,"subjectName":"产品周会 Weekly"}""")
        val search = AppDriver.start(MainScreens.intent(ScreenDetailClassificationActivity::class.java))
        search.findViewById<EditText>(R.id.etScreenMessage).setText("weekly")
        tapRow(search.findViewById(R.id.rvScreen), "产品周会 Weekly")
        assertEquals(ChatRoomActivity::class.java.name, started())
    }

    @Test
    fun aFoundClosedConversationIsOpenedAndShownInTheListAgain() {
        signIn()
        // State 1 closes the room's window, so the server's group list leaves it out, which the
        // next line checks.
        me.post("mobile/mucRelation/windowState", mapOf("id" to 9301, "state" to 1, "userAccount" to "13800138001"))
        assertTrue(!groupList().contains("星辰科技全员群"))
        val screen = AppDriver.start(MainScreens.intent(ScreenDetailActivity::class.java))
        screen.findViewById<EditText>(R.id.etScreenMessage).setText("全员")
        tapRow(screen.findViewById(R.id.rvContent), "星辰科技全员群")
        assertEquals(ChatRoomActivity::class.java.name, started())
        // Opening the found room sets its window open again, so the server lists it once more.
        assertTrue(groupList().contains("星辰科技全员群"))
    }

    @Test
    fun aDissolvedConversationShowsTheServersMessage() {
        signIn()
        val screen = AppDriver.start(MainScreens.intent(ScreenDetailActivity::class.java))
        screen.findViewById<EditText>(R.id.etScreenMessage).setText("全员")
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.rowStartingWith(list, "星辰科技全员群") != null })
        // The room is deleted only after its row is shown, so the tap acts on a stale row and the
        // server's answer must come back as a toast.
        me.post("mobile/mucRelation/deleteMucRecord", mapOf("mucId" to 9301))
        tapRow(list, "星辰科技全员群")
        // The toast may be in either language; a null toast counts as not yet shown.
        assertTrue(AppDriver.waitUntil(8000) { MainScreens.latestToast()?.let { it.contains("解散") || it.contains("dissolved") } == true })
    }
}
