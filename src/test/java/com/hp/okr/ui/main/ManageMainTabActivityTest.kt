/*
 * Opens the card management screen directly, passing the workbench cards fetched from the stub
 * server as the PARAMS_MENU extra and a team id as PARAMS_TEAM_ID. The tests then check what the
 * save button does in three cases. A card switched off is stored on the server and comes back off
 * on the next fetch. A list holding a card the server does not know makes the save fail with a
 * toast, leaving the screen open and nothing stored. A card with a null code does not stop the
 * list from showing. Each test signs in through MainScreens.main before fetching cards.
 */
package com.hp.okr.ui.main

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.chat.WorkRepository
import com.hp.okr.model.entity.MenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.Workbench

@RunWith(RobolectricTestRunner::class)
class ManageMainTabActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The workbench's cards as the server lists them for the signed-in user. */
    private fun cards(): ArrayList<MenuItem> = ArrayList(WorkRepository().getMenuItems(1L, 2).blockingFirst().data!!)

    /**
     * Starts the screen directly with a given list rather than from the main screen, so a test can
     * add cards the server never sent.
     */
    private fun open(items: ArrayList<MenuItem>): Activity {
        val intent = MainScreens.intent(ManageMainTabActivity::class.java)
            .putParcelableArrayListExtra("PARAMS_MENU", items).putExtra("PARAMS_TEAM_ID", 1001L)
        return AppDriver.start(intent)
    }

    /**
     * Only rows currently laid out as children of otherRecycler are searched, and a title must
     * match exactly, so null can mean "not drawn yet"; callers therefore wait on it.
     */
    private fun row(screen: Activity, title: String): View? {
        val list = screen.findViewById<RecyclerView>(R.id.otherRecycler)
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (MainScreens.texts(child).contains(title)) return child
        }
        return null
    }

    @Test
    fun aCardTurnedOffIsSavedForTheUser() {
        MainScreens.main()
        val items = cards()
        // The card with code "103" starts with status 1, so toggling it once should leave status 0
        // on the server.
        val follow = items.first { it.elementCode == "103" }
        assertEquals(1, follow.status)
        val screen = open(items)
        assertTrue(AppDriver.waitUntil(5000) { row(screen, follow.elementName!!) != null })
        // The row's operation view toggles the card; tvHighLightMenu then saves, and the screen is
        // expected to finish with RESULT_OK.
        row(screen, follow.elementName!!)!!.findViewById<View>(R.id.operation).performClick()
        AppDriver.idle()
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(10000) { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // userElements is keyed first by 1L, as in cards(), then by element id; the !! fails the
        // test if nothing was stored for this card.
        val saved = Workbench.state(server.store()).userElements[1L]!![follow.elementId]!!
        assertEquals(0, saved.status)
        // Fetching the cards again shows the server hands the saved status back, not only that it
        // stored it.
        assertEquals(0, cards().first { it.elementCode == "103" }.status)
    }

    @Test
    fun aRefusedSaveShowsTheServersMessageAndStays() {
        MainScreens.main()
        val items = cards()
        // A card the server no longer offers is still in the screen's list.
        items.add(MenuItem(2L, 9999L, "999", "Gone", null, 99L, "card", 1, 0))
        val screen = open(items)
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The refusal is seen through a toast naming the unknown element id 9999; the screen must
        // stay open and nothing may be stored under 1L.
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.latestToast()?.contains("9999") == true })
        assertFalse(screen.isFinishing)
        assertTrue(Workbench.state(server.store()).userElements[1L].isNullOrEmpty())
    }

    @Test
    fun aCardWithoutACodeStillOpensTheScreen() {
        MainScreens.main()
        val items = cards()
        // A card with a null code sits beside the real ones; the test passes once card "103" is
        // drawn, so the null code must not stop the adapter.
        items.add(MenuItem(2L, 9998L, null, "无编码", null, 98L, "card", 0, 0))
        val follow = items.first { it.elementCode == "103" }
        val screen = open(items)
        assertTrue(AppDriver.waitUntil(5000) { row(screen, follow.elementName!!) != null })
    }
}
