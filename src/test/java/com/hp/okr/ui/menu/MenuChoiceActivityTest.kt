/*
 * Drives the quick-app menu editor under Robolectric against the stub server. open() reads the
 * server's quick-app list through WorkRepository and passes it with a team card to
 * MenuChoiceActivity. It then taps the edit entry, so later taps toggle apps. tap() waits for a
 * row whose texts hold a title, clicks it and idles the looper. Each test saves with
 * tvHighLightMenu and reads the list back from the server to see which status was stored.
 */
package com.hp.okr.ui.menu

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.chat.WorkRepository
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MenuChoiceActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The quick apps as the server lists them for the signed-in user. */
    private fun apps(): List<MenuItem> = WorkRepository().getMenuItems(1L, 3).blockingFirst().data!!

    private fun open(): Activity {
        MainScreens.main()
        val intent = MainScreens.intent(MenuChoiceActivity::class.java)
            .putParcelableArrayListExtra("PARAMS_MENU", ArrayList(apps()))
            .putExtra("PARAMS_MENU_UNREAD", MainCardBean(1001L, "星辰科技有限公司", null, false, false, false, false))
        val screen = AppDriver.start(intent)
        // The user enters edit mode with the edit button of the menu.
        tap(screen, screen.getString(R.string.edit))
        return screen
    }

    private fun tap(screen: Activity, title: String) {
        val list = screen.findViewById<RecyclerView>(R.id.displayMenu)
        // The title is the assertion message, so a failure names the app that never showed. The
        // row is looked up again after the wait because the lambda keeps no match.
        assertTrue(title, AppDriver.waitUntil(5000) { cell(list, title) != null })
        cell(list, title)!!.performClick()
        AppDriver.idle()
    }

    private fun cell(list: RecyclerView, title: String): View? {
        // Only the list's attached children are searched. A row that is not laid out yet gives
        // null, and the caller keeps waiting.
        for (i in 0 until list.childCount) if (MainScreens.texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i)
        return null
    }

    @Test
    fun swappingACommonAppIsSavedOnTheServer() {
        val screen = open()
        val before = apps()
        val out = before.first { it.elementCode == "204" }
        val into = before.first { it.elementCode == "206" }
        // These preconditions pin the seed data: 204 starts at status 1 and 206 at 0. After the
        // save the two values must be swapped.
        assertEquals(1, out.status)
        assertEquals(0, into.status)
        tap(screen, out.elementName!!)
        tap(screen, into.elementName!!)
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The save button going away is taken as the end of the save. Ten seconds are allowed for
        // the server round trip.
        assertTrue(AppDriver.waitUntil(10000) { screen.findViewById<View>(R.id.tvHighLightMenu).visibility == View.GONE })
        val after = apps()
        assertEquals(0, after.first { it.elementCode == "204" }.status)
        assertEquals(1, after.first { it.elementCode == "206" }.status)
    }

    @Test
    fun aFifthCommonAppIsRefused() {
        val screen = open()
        val spare = apps().first { it.elementCode == "206" }
        tap(screen, spare.elementName!!)
        // Tapping 206 while it is at 0 is refused at once with the up-to-four toast.
        assertEquals(screen.getString(R.string.common_used_up_to_four), MainScreens.latestToast())
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The predicate never holds, so the call only lets three seconds pass before 206 is read
        // back. This gives any save the click started time to reach the server; the result is
        // ignored.
        AppDriver.waitUntil(3000) { false }
        assertEquals(0, apps().first { it.elementCode == "206" }.status)
    }
}
