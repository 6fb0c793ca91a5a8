/*
 * Tests the bulletin list and detail screens against the stub server's bulletin store. openList
 * signs in, routes to company 1001's list and waits for a known title. openDetail clicks a row and
 * follows the next activity. Server state is read and changed inside synchronized blocks on the
 * store, which the app's requests reach while the test runs. Read marks are checked through
 * readers, filtering through the filter drawer, receipts through the detail's dialog, and deletion
 * through the server's message.
 */
package com.hp.bulletin.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.component.TaskRouter
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Bulletins
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BulletinListActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Signs in and opens the bulletin list through the app's router (COMPONENT_BULLETIN), as the workbench's bulletin tile does. */
    private fun openList(account: String = "13800138003", password: String = "Wang2024c"): Activity {
        val main = AppDriver.login(account, password)
        TaskRouter.openBulletinListPageForCompany(main, 1001L)
        val list = AppDriver.follow(main, 8000)
        assertTrue(list.javaClass.name, list is BulletinListActivity)
        // Waiting for a known title with a long timeout makes every test start from a loaded list.
        TeamUi.waitForText(list, "考勤管理制度", millis = 15000)
        return list
    }

    /**
     * The reader ids are copied while the store is locked, so callers can check them later without
     * holding the lock.
     */
    private fun readers(id: Long): Set<Long> = server.store().let { s ->
        synchronized(s) { Bulletins.notice(s, id)!!.readUserIds.toSet() }
    }

    /** The TextView under [root] showing [text], drawn or not (the filter drawer slides in). */
    private fun textView(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first search returns the first match and checks no visibility, so text in a drawer
        // still sliding in is found.
        if (root is ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Opens the bulletin [name] from the list; returns the detail screen. */
    private fun openDetail(list: Activity, name: String): Activity {
        TeamUi.clickRow(list, name)
        return AppDriver.follow(list, 8000)
    }

    @Test
    fun filterByGroupShowsOnlyItsBulletinsAndNoneCheckedIsRefused() {
        val list = openList()
        assertTrue(MainScreens.shows(list, "春节放假安排"))
        list.findViewById<View>(R.id.ivSearch).performClick()
        val filter = list.findViewById<View>(R.id.filterView)
        assertTrue(AppDriver.waitUntil(10000) { textView(filter, "规章制度") != null })
        // Unchecking everything and filtering is refused with the app's message.
        list.findViewById<View>(R.id.ivCheckAll).performClick()
        list.findViewById<View>(R.id.filterBtn).performClick()
        AppDriver.idle()
        assertEquals(list.getString(R.string.bul_pick_at_least_one), MainScreens.latestToast())
        // One group checked: the server answers that group's bulletins only.
        textView(filter, "规章制度")!!.performClick()
        list.findViewById<View>(R.id.filterBtn).performClick()
        assertTrue(AppDriver.waitUntil(10000) { !MainScreens.shows(list, "春节放假安排") })
        assertTrue(MainScreens.shows(list, "考勤管理制度"))
    }

    @Test
    fun openingABulletinMarksItReadAndShowsWhoReadIt() {
        val list = openList()
        assertFalse(readers(9212).contains(3L))
        val detail = openDetail(list, "考勤管理制度")
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "考勤管理制度" })
        // User 3 is the signed-in account; the read mark is awaited because it lands on the server
        // after the detail opens.
        assertTrue(AppDriver.waitUntil(5000) { readers(9212).contains(3L) })
        // Everyone in the team has read it now: 0 unread; the count opens who has read it.
        val unread = TeamUi.waitForText(detail, String.format(detail.getString(R.string.bul_unread_num), 0))
        unread.performClick()
        val who = AppDriver.follow(detail, 8000)
        assertTrue(who.javaClass.name, who is UserReadListActivity)
        TeamUi.waitForText(who, "王芳", millis = 10000)
        assertTrue(MainScreens.shows(who, "张伟") && MainScreens.shows(who, "李娜"))
    }

    @Test
    fun aBulletinAskingForAReceiptIsReadOnlyOnceTheReceiptIsSent() {
        val list = openList()
        val detail = openDetail(list, "春节放假安排") as FragmentActivity
        // Bulletin 9211 asks for a receipt: a dialog shows, and the user is no reader until its
        // btnConfirm is clicked.
        assertTrue(AppDriver.waitUntil(10000) {
            detail.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
        })
        assertFalse(readers(9211).contains(3L))
        val dialog = detail.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppDriver.waitUntil(10000) { readers(9211).contains(3L) })
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "春节放假安排" })
    }

    @Test
    fun aDeletedBulletinShowsTheServersMessage() {
        val list = openList()
        // Flag 1 is set on 9212 after the list loaded, so the row is still shown while the server
        // answers with a deleted message in either language.
        server.store().let { s -> synchronized(s) { Bulletins.notice(s, 9212L)!!.flag = 1 } }
        openDetail(list, "考勤管理制度")
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.latestToast()?.let { it.contains("deleted") || it.contains("已删除") } == true })
    }
}
