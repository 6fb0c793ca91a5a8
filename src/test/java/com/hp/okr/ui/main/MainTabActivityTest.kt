/*
 * Drives the signed-in main screen against the stub server and checks three things: the work tab's
 * badge shows the server's own count of open items, the tab buttons move the pager, and picking an
 * enterprise in the drawer swaps the badge to that enterprise's count. The expected numbers come
 * from Workbench.pendingCount over the same store the server answers from, so the assertions
 * follow the seed data. The only requirement is that the unfiltered count is above zero.
 */
package com.hp.okr.ui.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.widget.NotifyTabRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.Workbench

@RunWith(RobolectricTestRunner::class)
class MainTabActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun badge(tab: NotifyTabRadioButton): String? {
        // Reads the tab's private badgeVisible and badgeText fields by reflection and returns null
        // while the badge is hidden, so a hidden badge never equals a count string. Renaming
        // either field makes getDeclaredField throw NoSuchFieldException.
        val visible = NotifyTabRadioButton::class.java.getDeclaredField("badgeVisible").apply { isAccessible = true }
        val text = NotifyTabRadioButton::class.java.getDeclaredField("badgeText").apply { isAccessible = true }
        return if (visible.getBoolean(tab)) text.get(tab) as String else null
    }

    @Test
    fun tabsSwitchAndTheWorkTabBadgeCountsTheServersOpenItems() {
        val main = MainScreens.main()
        val pending = Workbench.pendingCount(server.store(), 1L, null)
        // Without open items the badge check below could not tell the server's count from no count
        // at all.
        assertTrue(pending > 0)
        val work = main.findViewById<NotifyTabRadioButton>(R.id.rbTool)
        // The count arrives asynchronously, so this polls for up to 15 s until the badge text
        // equals the count in plain decimal, for example 3 becomes "3".
        assertTrue("badge ${badge(work)}", AppDriver.waitUntil(15000) { badge(work) == "$pending" })

        val pager = main.findViewById<ViewPager>(R.id.container)
        main.findViewById<View>(R.id.rbTask).performClick()
        AppDriver.idle()
        // rbTask moves the pager to page 1, and the work tab brings it back to page 0.
        assertEquals(1, pager.currentItem)
        work.performClick()
        AppDriver.idle()
        assertEquals(0, pager.currentItem)

        // The user picks the enterprise: its own count comes with it.
        MainScreens.pickWorkbench(main, "星辰科技有限公司")
        // The same count narrowed by 1001L as its last argument is the one the badge must switch
        // to after the pick.
        val inTeam = Workbench.pendingCount(server.store(), 1L, 1001L)
        assertTrue(AppDriver.waitUntil(10000) { badge(work) == "$inTeam" && MainScreens.shows(main, "星辰科技有限公司") })
    }
}
