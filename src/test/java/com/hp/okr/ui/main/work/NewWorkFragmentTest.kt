/*
 * Tests the workbench cards of the main screen against the stub server. A task is followed through
 * the app's own API client, as its detail screen would do, and the cards of the picked team must
 * then list it next to the open items. Other checks cover the open-items badge, opening the full
 * list from the card title, and pulling to refresh. shows() looks only inside workCardList, so
 * text on the task tab beside it cannot satisfy a check.
 */
package com.hp.okr.ui.main.work

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.core.network.ApiClient
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainScreens
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.task.api.TaskApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class NewWorkFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun cards(main: android.app.Activity): View = main.findViewById(R.id.workCardList)

    /** Whether the workbench's cards (not the task tab beside them) show [text]. */
    private fun shows(main: android.app.Activity, text: String) = MainScreens.texts(cards(main)).any { it.contains(text) }

    @Test
    fun cardsShowTheServersFollowedTasksAndOpenItems() {
        val main = MainScreens.main()
        // Earlier the user followed a task (from its detail screen); the card lists it.
        ApiClient.getInstance().createService(TaskApi::class.java)
            .followTask(1L, "team", 1001L, "星辰科技有限公司", "task", 8101L).blockingFirst()
        MainScreens.pickWorkbench(main, "星辰科技有限公司")
        assertTrue(MainScreens.texts(cards(main)).toString(), AppDriver.waitUntil(15000) {
            shows(main, "移动端 2.0 版本发布") && shows(main, "请阅读《考勤管理制度》")
        })
        // The open-items card counts them in its title badge.
        val badge = main.findViewById<android.widget.TextView>(R.id.tvPointPending)
        // With one open item, the badge must be visible and read "1".
        assertTrue(AppDriver.waitUntil(5000) { badge.visibility == View.VISIBLE && badge.text.toString() == "1" })

        // Its title opens the full list of open items.
        var card: View = MainScreens.viewWithText(cards(main), "可办工作")!!
        // Climbs from the card's title text up through its parents until reaching the view that
        // holds the subtitle.
        while (card.findViewById<View>(R.id.subtitle) == null) card = card.parent as View
        // Clicking the subtitle opens the full list of open items in a separate activity.
        card.findViewById<View>(R.id.subtitle).performClick()
        val list = AppDriver.follow(main, 8000)
        assertTrue(list.javaClass.name, list is SingleFmActivity)
        assertTrue(AppDriver.waitUntil(15000) { MainScreens.shows(list, "请阅读《考勤管理制度》") })
    }

    @Test
    fun pullingToRefreshReloadsTheCardsFromTheServer() {
        val main = MainScreens.main()
        MainScreens.pickWorkbench(main, "星辰科技有限公司")
        // The cards have answered (the new team's cards replace the first ones): nothing followed yet.
        val title = main.getString(R.string.oid_label_task)
        assertTrue(AppDriver.waitUntil(15000) { shows(main, "请阅读《考勤管理制度》") })
        // The condition is always false, so this simply waits the full 2 s for pending card loads
        // to settle. Its result is ignored.
        AppDriver.waitUntil(2000) { false }
        // Climbs from the followed-tasks title up to its card, the first parent that holds
        // moreLayout.
        var card: View = MainScreens.viewWithText(cards(main), title)!!
        while (card.findViewById<View>(R.id.moreLayout) == null) card = card.parent as View
        // The followed-tasks card is expected to show its moreLayout even before anything is
        // followed.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.moreLayout).visibility)
        // The task is followed only after the cards have loaded, so they do not show it until they
        // are refreshed.
        ApiClient.getInstance().createService(TaskApi::class.java)
            .followTask(1L, "team", 1001L, "星辰科技有限公司", "task", 8101L).blockingFirst()
        assertTrue(!shows(main, "移动端 2.0 版本发布"))
        MainScreens.pullToRefresh(main.findViewById<SwipeRefreshLayout>(R.id.workRefreshLayout))
        assertTrue(MainScreens.texts(cards(main)).toString(), AppDriver.waitUntil(15000) { shows(main, "移动端 2.0 版本发布") })
        // Once the reloaded cards are shown, the refresh indicator must have stopped.
        assertEquals(false, main.findViewById<SwipeRefreshLayout>(R.id.workRefreshLayout).isRefreshing)
    }
}
