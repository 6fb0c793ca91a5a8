/*
 * Exercises the waiting list of enterprise 1001 and the system notification list against the
 * notices kept by `Workbench` in the stub store. `waiting` opens the list from the main screen and
 * waits for the open bulletin item. `itemRow` finds an item's row in whichever visible list holds
 * it. The tests then change the server's notice before or after the screen loads, and check both
 * the UI and the notice's stored flags.
 */
package com.hp.okr.ui.main.message

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.chat.EnterpriseDataRepository
import com.hp.okr.ui.main.MainScreens
import com.hp.okr.ui.main.home.WaitingProcessFragment
import com.hp.okr.ui.main.notice.SystemNoticeListFragment
import com.hp.okr.ui.nakadai.WorkScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.Workbench

/** The waiting list (WaitingProcessFragment with PendingFragment) and the notification list (SystemNoticeListFragment). */
@RunWith(RobolectricTestRunner::class)
class PendingFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * The title of the open item seeded in the stub data; `waiting` and `itemRow` both default to
     * it.
     */
    private val item = "请阅读《考勤管理制度》"

    /**
     * `first` throws if the id is missing. The returned notice is the live store object, so tests
     * can change its flags directly.
     */
    private fun notice(id: Long) = Workbench.state(server.store()).notices.first { it.id == id }

    /** Opens the waiting list of enterprise 1001 from the main screen; it lists the open item. */
    private fun waiting(): Activity {
        val main = MainScreens.main()
        // Starts the waiting list for enterprise 1001; the call passes -1L as its last argument.
        WaitingProcessFragment.start(main, 1001L, -1L)
        // The next started activity is the generic single-fragment host.
        val screen = AppDriver.follow(main, 5000)
        assertTrue(screen.javaClass.name, screen is SingleFmActivity)
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(screen, item) })
        return screen
    }

    /**
     * The screen can hold several lists, so the views are walked depth-first. Every visible
     * `RecyclerView` is collected, and the first laid-out child whose texts contain `text` is
     * returned. Rows that are not currently laid out are not found, and null means no such row is
     * shown.
     */
    private fun itemRow(screen: Activity, text: String = item): View? {
        val lists = ArrayList<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.visibility == View.VISIBLE) lists.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(screen.window.decorView)
        for (list in lists) for (i in 0 until list.childCount) {
            if (MainScreens.texts(list.getChildAt(i)).any { it.contains(text) }) return list.getChildAt(i)
        }
        return null
    }

    @Test
    fun anOpenBulletinItemIsListedWithItsCountAndOpensTheBulletin() {
        val screen = waiting()
        // The filter label may appear in either language.
        assertTrue(AppDriver.waitUntil { MainScreens.shows(screen, "全部") || MainScreens.shows(screen, "All") })
        itemRow(screen)!!.findViewById<View>(R.id.tvRightButton).performClick()
        val bulletin = AppDriver.follow(screen, 8000)
        // The test only requires that some other screen opened, then checks the bulletin's title
        // on it.
        assertTrue(bulletin.javaClass.name, bulletin !== screen)
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(bulletin, "考勤管理制度") })
    }

    @Test
    fun anItemHandledElsewhereIsDroppedWhenTapped() {
        val screen = waiting()
        // The server now treats the item as handled while the list still shows it, so the tap hits
        // a stale row.
        notice(7203).disposed = true
        itemRow(screen)!!.findViewById<View>(R.id.tvRightButton).performClick()
        // The failure message carries the latest toast and all screen texts to show what the
        // screen did instead.
        assertTrue("toast " + MainScreens.latestToast() + " " + MainScreens.texts(screen.window.decorView),
            AppDriver.waitUntil(8000) { itemRow(screen) == null })
        // The app answers the stale item with its archive-tips string.
        assertEquals(screen.getString(R.string.text_archive_tips), MainScreens.latestToast())
        // Tapping the stale item still marks the notice read on the server.
        assertTrue(notice(7203).read)
    }

    @Test
    fun aChanDaoItemOpensItsPageInTheEnterprisesSystem() {
        // an item that the enterprise's own system (禅道) put in 张伟's list
        Workbench.notify(server.store(), 1L, 1001L, "禅道类", "chan_dao_bug", 42L, "登录页偶发白屏", 2L, false)
        val screen = waiting()
        itemRow(screen, "登录页偶发白屏")!!.findViewById<View>(R.id.tvRightButton).performClick()
        val page = AppDriver.follow(screen, 8000)
        assertTrue(page.javaClass.name + " toast " + MainScreens.latestToast(), page is WorkScheduleActivity)
        // Reads the enterprise's business address through the app's own repository, blocking for
        // the first emission, so the expected link follows the server's data. Example: for address
        // A the page must receive A/chan_dao_bug/42.
        val address = EnterpriseDataRepository().loadDataLists("13800138001", -1, null).blockingFirst().data!!.first { it.id == 1001L }.businessDataAddress
        assertEquals("$address/chan_dao_bug/42", page.intent.getStringExtra("PARAMS_EDIT"))
        // The page must show the item's id with a leading # before its title.
        assertTrue(MainScreens.shows(page, "#42 登录页偶发白屏"))
    }

    @Test
    fun theNotificationListShowsTheServersNoticesAndReadsThem() {
        val main = MainScreens.main()
        // Notice 7201 must be unread beforehand, so the final assertion proves the list marked it
        // read.
        assertTrue(!notice(7201).read)
        // Opens the notification fragment directly through the single-fragment host, passing the
        // enterprise id 1001 in the bundle.
        main.startActivity(MainScreens.intent(SingleFmActivity::class.java)
            .putExtra("PARAMS_NAME", SystemNoticeListFragment::class.java.name)
            .putExtra("PARAMS_BUNDLE", Bundle().apply { putLong("PARAMS_ID", 1001L) }))
        val screen = AppDriver.follow(main, 5000)
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(screen, "欢迎使用星辰科技工作台") })
        // Showing the list is enough to mark the notice read on the server; no tap is needed.
        assertTrue(notice(7201).read)
    }
}
