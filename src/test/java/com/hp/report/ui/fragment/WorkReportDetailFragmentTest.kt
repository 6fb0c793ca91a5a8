/*
 * Tests the report detail screen against the stub server: a receiver comments, the writer sees
 * read and unread lists, and the writer edits the report. openDetail signs in, stays on the
 * received tab or switches to the sent one, clicks the first row that has a name and waits until
 * the detail screen shows the given text. openEdit builds on openDetail through the toolbar's edit
 * menu and returns the edit screen once its first part holds the report text. The checks read both
 * the screens and the server's store through Comments and WorkViews.workReports.
 */
package com.hp.report.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.rxbus.RxBus
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.R
import com.hp.report.ReportLists
import com.hp.report.ReportScreens
import com.hp.report.ui.activity.EditWorkReportActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Comments
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class WorkReportDetailFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** From the report list, the first row of tab [tab]: the detail pager with the report shown. */
    private fun openDetail(account: String, password: String, tab: Int, text: String): Activity {
        val reports = ReportScreens.openReports(account, password, 1001L)
        val pager = reports.findViewById<ViewPager>(R.id.viewPager)
        // A tab of 1 clicks the sent title; any other value stays on the received tab.
        if (tab == 1) ReportScreens.findText(reports.window.decorView, reports.getString(R.string.report_i_sent))!!.performClick()
        ReportScreens.settle(reports)
        var row: View? = null
        assertTrue(AppDriver.waitUntil(10000) {
            // the first row under the list's header
            row = ReportLists.currentList(pager)?.let { ReportScreens.row(it, 1) }?.takeIf { it.findViewById<View>(R.id.tvName) != null }
            row != null
        })
        row!!.performClick()
        // AppDriver.follow returns the activity the row's click started.
        val detail = AppDriver.follow(reports)
        assertTrue("the report's text shows", AppDriver.waitUntil(10000) { ReportScreens.showsText(detail.window.decorView, text) })
        return detail
    }

    @Test
    fun theReceiverReadsTheReportAndComments() {
        // The returned id is used below to read the report's comments from the store.
        val id = WorkViews.putWorkReport(server.store(), 2L, 8401L, "登录页联调完成", listOf(1L))
        val detail = openDetail("13800138001", "Zhang2024a", 0, "登录页联调完成")
        detail.findViewById<EditText>(R.id.etContent).setText("辛苦了")
        detail.findViewById<View>(R.id.tvSendComment).performClick()
        // Polls until the store holds exactly this one comment for the report.
        assertTrue(AppDriver.waitUntil(8000) { Comments.of(server.store(), 1, id).map { it.content } == listOf("辛苦了") })
        assertEquals(1L, Comments.of(server.store(), 1, id)[0].userId)
        assertTrue("the comment shows", AppDriver.waitUntil(8000) { ReportScreens.showsText(detail.window.decorView, "辛苦了") })
    }

    @Test
    fun theWriterSeesWhoHasReadTheReportAndWhoHasNot() {
        // Two ids are in the last argument; once one of them opens the report, the writer expects
        // one read and one unread entry.
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "周会纪要已整理", listOf(1L, 3L))
        // a receiver opens the report: the server counts it read for him
        openDetail("13800138001", "Zhang2024a", 0, "周会纪要已整理")
        // his screens stay open: his main screen would log the next user out on an answer to their old session
        RxBus.getInstance().clear()
        val detail = openDetail("lina@example.com", "Lina2024b", 1, "周会纪要已整理")
        // The indicator's navigator is cast to CommonNavigator so that its title views can be
        // read.
        val titles = (detail.findViewById<MagicIndicator>(R.id.indicatorRead).navigator as CommonNavigator)
        val pages = detail.findViewById<ViewPager>(R.id.viewPagerRead).adapter as FragmentListPagerAdapter
        // requireView throws if the page's fragment has not created its view yet.
        fun page(i: Int) = pages.getItem(i).requireView().findViewById<TextView>(com.hp.common.R.id.tvNames).text.toString()
        fun title(i: Int) = (titles.getPagerTitleView(i) as ScaleTransitionPagerTitleView).text.toString()
        // Each title holds its count, so "已读 1" means one reader and "未读 1" one who has not read
        // it.
        assertTrue(AppDriver.waitUntil(8000) { title(0) == "已读 1" && title(1) == "未读 1" })
        // The receiver who opened the report is on the read page, and the other receiver is on the
        // unread page.
        assertEquals("张伟", page(0))
        assertEquals("王芳", page(1))
    }

    private fun openEdit(): EditWorkReportActivity {
        // The caller must first put a report holding this text into the store, or the wait in
        // openDetail fails.
        val detail = openDetail("lina@example.com", "Lina2024b", 1, "接口文档初稿")
        // the detail page's own toolbar, with its share / edit menu
        val toolbar = ReportLists.allOf(detail.window.decorView, Toolbar::class.java).first { it.menu.findItem(R.id.item_edit) != null }
        assertTrue(toolbar.menu.findItem(R.id.item_edit).isVisible)
        // Runs the edit item's handler as a tap on it would.
        toolbar.menu.performIdentifierAction(R.id.item_edit, 0)
        val edit = AppDriver.follow(detail) as EditWorkReportActivity
        // Waits until the edit screen has loaded the report's text into its first part.
        assertTrue(AppDriver.waitUntil(10000) { sections(edit).firstOrNull()?.editText == "接口文档初稿" })
        return edit
    }

    private fun sections(a: Activity): List<EditTitleView> {
        val ll = a.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        return (0 until ll.childCount).mapNotNull { ll.getChildAt(it) as? EditTitleView }
    }

    @Test
    fun theWriterEditsTheReportFromItsDetail() {
        val id = WorkViews.putWorkReport(server.store(), 2L, 8401L, "接口文档初稿", listOf(1L))
        val edit = openEdit()
        sections(edit)[0].setEditText("接口文档定稿")
        edit.findViewById<View>(R.id.imgComplete).performClick()
        // Polls the first stored report until its first content model holds the new text.
        assertTrue(AppDriver.waitUntil(10000) {
            WorkViews.workReports(server.store())[0].asJsonObject["contentModels"].asJsonArray[0].asJsonObject["content"].asString == "接口文档定稿"
        })
        // The same id and a single stored report show that the edit changed the report in place.
        assertEquals(id, WorkViews.workReports(server.store())[0].asJsonObject["id"].asLong)
        assertEquals(1, WorkViews.workReports(server.store()).size())
    }

    @Test
    fun anUnchangedOrEmptiedReportIsRefused() {
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "接口文档初稿", listOf(1L))
        val edit = openEdit()
        // Submitting without a change is refused with a toast.
        edit.findViewById<View>(R.id.imgComplete).performClick()
        AppDriver.idle()
        assertEquals("没有修改过内容，请修改后提交", ReportScreens.toast())
        sections(edit)[0].setEditText("")
        edit.findViewById<View>(R.id.imgComplete).performClick()
        AppDriver.idle()
        // An emptied part is refused with its title followed by the can-not-be-blank text.
        assertEquals("今日工作" + edit.getString(R.string.report_can_not_be_blank), ReportScreens.toast())
        // After both refusals, the stored report text is unchanged.
        assertEquals("接口文档初稿", WorkViews.workReports(server.store())[0].asJsonObject["reportContent"].asString)
    }
}
