/*
 * Opens the attendance entry, code 208, from the quick-app menu and checks where it leads.
 * quickApps() reads team 1001 from EnterpriseDataRepository and builds MenuChoiceActivity with the
 * server's app list. The team card carries either the team's businessDataAddress or null, then the
 * 208 row is clicked. The two tests differ only in that address. With it, the next screen must
 * load "<address>/h5" into the platform WebView found by systemWebView(). Without it, a no-data
 * toast shows and nothing starts.
 */
package com.hp.okr.ui.nakadai

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.chat.EnterpriseDataRepository
import com.hp.okr.chat.WorkRepository
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.ui.main.MainScreens
import com.hp.okr.ui.menu.MenuChoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The work schedule (attendance) page opened from the quick apps: the stand-in serves no page at the
 * enterprise's address, so the test stops at the page the screen loads.
 */
@RunWith(RobolectricTestRunner::class)
class WorkScheduleActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The quick apps of the enterprise's workbench, with the address the server gives the enterprise (or none). */
    private fun quickApps(address: Boolean): Pair<Activity, String?> {
        MainScreens.main()
        // The team is looked up among those the repository returns for the account, so the card
        // gets the server's own name and address.
        val team = EnterpriseDataRepository().loadDataLists("13800138001", -1, null).blockingFirst().data!!.first { it.id == 1001L }
        val url = if (address) team.businessDataAddress else null
        val apps = ArrayList(WorkRepository().getMenuItems(1L, 3).blockingFirst().data!!)
        val screen = AppDriver.start(MainScreens.intent(MenuChoiceActivity::class.java)
            .putParcelableArrayListExtra("PARAMS_MENU", apps)
            .putExtra("PARAMS_MENU_UNREAD", MainCardBean(1001L, team.name, url, false, false, false, false)))
        // The row is matched by the start of its text through rowStartingWith. The wait allows
        // five seconds for the list to be bound.
        val name = apps.first { it.elementCode == "208" }.elementName!!
        val list = screen.findViewById<RecyclerView>(R.id.displayMenu)
        assertTrue(AppDriver.waitUntil(5000) { MainScreens.rowStartingWith(list, name) != null })
        MainScreens.rowStartingWith(list, name)!!.performClick()
        // The address is returned even when the card got null, so a caller can still build the
        // expected URL.
        return screen to team.businessDataAddress
    }

    /**
     * Depth-first search that returns the first android.webkit.WebView under v. The view behind
     * workScheduleWebView is searched rather than cast, so a wrapper around the platform view
     * still works with shadowOf.
     */
    private fun systemWebView(v: View): android.webkit.WebView? {
        if (v is android.webkit.WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) systemWebView(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun attendanceOpensTheEnterprisesSchedulePage() {
        val (apps, address) = quickApps(true)
        val page = AppDriver.follow(apps, 3000)
        assertTrue(page.javaClass.name, page is WorkScheduleActivity)
        // The page URL reaches the screen in PARAMS_EDIT, built as the address plus "/h5".
        assertEquals("$address/h5", page.intent.getStringExtra("PARAMS_EDIT"))
        val web = systemWebView(page.findViewById(R.id.workScheduleWebView))!!
        // lastLoadedUrl is polled because the load may come after the screen has started.
        assertTrue(AppDriver.waitUntil(3000) { shadowOf(web).lastLoadedUrl == "$address/h5" })
    }

    @Test
    fun withoutTheEnterprisesAddressNothingOpens() {
        val (apps, _) = quickApps(false)
        AppDriver.idle()
        assertEquals(apps.getString(R.string.temporarily_no_data), MainScreens.latestToast())
        // follow hands back the given activity itself when nothing new starts within a second, so
        // identity proves no page opened.
        assertTrue(AppDriver.follow(apps, 1000) === apps)
    }
}
