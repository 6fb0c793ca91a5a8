/*
 * Runs the work report list screen against the stub server. Each test puts reports into the
 * server's store, opens the list as a signed-in user and reads the writer names from the rows of
 * the list on the pager's current page. The first test checks the received list and then filters
 * it by name through the drawer. The second test switches to the sent tab. Every check polls with
 * AppDriver.waitUntil because the lists fill from server answers that arrive later.
 */
package com.hp.report.ui.activity

import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.R
import com.hp.report.ReportLists
import com.hp.report.ReportScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class WorkReportFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * Reads stub.server on each access, so the tests always use the server the rule currently
     * holds.
     */
    private val server: StubServer get() = stub.server

    /** The names shown by the rows of the list on the pager's current page. */
    private fun shownWriters(pager: ViewPager): List<String> {
        // Returns an empty list while the current page has no list yet, so the waits below keep
        // polling instead of failing.
        val list = ReportLists.currentList(pager) ?: return emptyList()
        // Counts positions by the adapter's itemCount; mapNotNull drops any position whose row is
        // not laid out or has no tvName view.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { i ->
            ReportScreens.row(list, i)?.findViewById<android.widget.TextView>(R.id.tvName)?.text?.toString()
        }
    }

    @Test
    fun receivedReportsAreListedAndTheDrawerFiltersThem() {
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "登录页联调完成", listOf(1L))
        // Its first argument differs from the report above, and the list then shows two different
        // writer names.
        WorkViews.putWorkReport(server.store(), 3L, 8401L, "回归测试通过", listOf(1L))
        val reports = ReportScreens.openReports("13800138001", "Zhang2024a", 1001L)
        val pager = reports.findViewById<ViewPager>(R.id.viewPager)
        // The names are compared as sets because the test does not check the order of the rows.
        assertTrue(AppDriver.waitUntil(10000) { shownWriters(pager).toSet() == setOf("李娜", "王芳") })

        // the search icon opens the filter drawer with the organisations' report types
        reports.findViewById<View>(R.id.ivSearchReport).performClick()
        val drawer = reports.findViewById<DrawerLayout>(R.id.drawer)
        // The screen is settled on every poll so that the drawer can finish opening between
        // checks.
        assertTrue(AppDriver.waitUntil(8000) { ReportScreens.settle(reports); drawer.isDrawerOpen(GravityCompat.END) })
        val types = reports.findViewById<RecyclerView>(R.id.groupRecycler)
        // The drawer must list at least one report type.
        assertTrue((types.adapter?.itemCount ?: 0) > 0)

        reports.findViewById<EditText>(R.id.etSearch).setText("王芳")
        // Filtering by one writer's name should close the drawer and leave only that writer's row.
        reports.findViewById<View>(R.id.filterBtn).performClick()
        ReportScreens.settle(reports)
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        assertTrue(AppDriver.waitUntil(8000) { shownWriters(pager) == listOf("王芳") })
    }

    @Test
    fun sentReportsShowOnTheSecondTab() {
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "接口文档", listOf(1L))
        val reports = ReportScreens.openReports("lina@example.com", "Lina2024b", 1001L)
        val pager = reports.findViewById<ViewPager>(R.id.viewPager)
        // The received tab must first have some items, yet the next line expects none of them to
        // show a writer name.
        assertTrue(AppDriver.waitUntil(8000) { ReportLists.currentList(pager)?.adapter?.itemCount ?: 0 > 0 })
        assertEquals(emptyList<String>(), shownWriters(pager))
        // the "Sent" title
        ReportScreens.findText(reports.window.decorView, reports.getString(R.string.report_i_sent))!!.performClick()
        ReportScreens.settle(reports)
        // On the sent tab the signed-in writer sees one row, which carries the writer's own name.
        assertTrue(AppDriver.waitUntil(8000) { shownWriters(pager) == listOf("李娜") })
    }
}
