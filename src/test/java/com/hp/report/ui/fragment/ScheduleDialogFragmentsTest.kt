/*
 * Each test puts a meeting into the stub server's store, opens the report writing screen from the
 * list and finds the parts inside llReportContent. It then taps a part's schedule button and looks
 * up the dialog fragment that appears. The test works that dialog's checkboxes or week picker and
 * its OK button, checks the toast shown when nothing is chosen, and polls the part's text until
 * the meeting title arrives. Before opening the week dialog, the week test switches the report
 * type through SelectReportTypeActivity and hands that screen's result back by hand.
 */
package com.hp.report.ui.fragment

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ItemLayout
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.R
import com.hp.report.ReportScreens
import com.hp.report.ui.activity.CreateWorkReportActivity
import com.hp.report.ui.activity.SelectReportTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.WorkViews

/**
 * The schedule pickers of the report's writing screen: the day calendar (daily report) and the week list
 * (weekly report) insert the writer's meetings and tasks of that period into the part.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleDialogFragmentsTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Only EditTitleView children count, in layout order, so index 0 is the first part; other
     * children are skipped.
     */
    private fun sections(a: Activity): List<EditTitleView> {
        val ll = a.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        return (0 until ll.childCount).mapNotNull { ll.getChildAt(it) as? EditTitleView }
    }

    /**
     * The plus button starts the writing screen, and AppDriver.follow returns the activity it
     * started; the cast fails if another screen opens.
     */
    private fun openCreate(): CreateWorkReportActivity {
        val list = ReportScreens.openReports("lina@example.com", "Lina2024b", 1001L)
        list.findViewById<View>(R.id.fabNewPlus).performClick()
        val create = AppDriver.follow(list) as CreateWorkReportActivity
        // Waits up to 10 s until the screen has built at least one part.
        assertTrue(AppDriver.waitUntil(10000) { sections(create).isNotEmpty() })
        return create
    }

    /**
     * Returns the first fragment of type T held by the activity's fragment manager, or null once
     * that fragment has been removed.
     */
    private inline fun <reified T> shown(a: FragmentActivity): T? =
        a.supportFragmentManager.fragments.firstOrNull { it is T } as T?

    @Test
    fun theCalendarInsertsTheDaysMeetings() {
        // Puts the meeting whose title the part must later contain into the store.
        WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 0, 60, listOf(2L))
        val create = openCreate()
        val part = sections(create)[0]
        // the part's calendar button (the layout keeps it hidden; its listener is the app's)
        part.findViewById<View>(R.id.insert_schedule).performClick()
        // Runs the looper so that the dialog fragment is added before it is looked up.
        AppDriver.idle()
        val calendar = shown<CalendarDialogFragment>(create)!!
        val view = calendar.requireView()
        // With both types unchecked, OK only shows the choose-type toast; the same view is reused
        // below.
        view.findViewById<android.widget.CheckBox>(R.id.checkbox_task).isChecked = false
        view.findViewById<android.widget.CheckBox>(R.id.checkbox_meeting).isChecked = false
        view.findViewById<View>(R.id.text_ok).performClick()
        AppDriver.idle()
        assertEquals(create.getString(R.string.report_choose_schedule_type), ReportScreens.toast())

        view.findViewById<android.widget.CheckBox>(R.id.checkbox_meeting).isChecked = true
        view.findViewById<View>(R.id.text_ok).performClick()
        // The insert goes through a server request, so the part's text is polled.
        assertTrue(AppDriver.waitUntil(8000) { part.editText.contains("需求评审会") })
        // After a successful insert the calendar fragment is no longer held.
        assertTrue(shown<CalendarDialogFragment>(create) == null)
    }

    @Test
    fun theWeekListInsertsTheWeeksMeetings() {
        WorkViews.putMeeting(server.store(), 1001L, 1L, "周例会", 8501L, 0, 60, listOf(2L))
        val create = openCreate()
        // The item at index 1 opens the type chooser, which the cast on the next line requires.
        create.findViewById<ItemLayout>(R.id.itemLayout).getItemView(1).performClick()
        val types = AppDriver.follow(create) as SelectReportTypeActivity
        val grid = types.findViewById<RecyclerView>(R.id.recycler_type)
        (0 until 5).firstNotNullOf { i -> ReportScreens.row(grid, i)?.takeIf { ReportScreens.findText(it, "周报") != null } }.performClick()
        // Hands the chosen type back to the writing screen as a finished activity's result would.
        ReportScreens.returnResult(types, create)
        // The first part's title changes once the weekly template is in place.
        assertTrue(AppDriver.waitUntil(8000) { sections(create).firstOrNull()?.title?.startsWith("本周工作") == true })
        val part = sections(create)[0]

        part.findViewById<View>(R.id.insert_schedule).performClick()
        AppDriver.idle()
        val week = shown<WeekScheduleDialogFragment>(create)!!
        val view = week.requireView()
        // OK with no week picked is refused with the choose-time toast.
        view.findViewById<View>(R.id.text_ok).performClick()
        AppDriver.idle()
        assertEquals(create.getString(R.string.report_choose_schedule_time), ReportScreens.toast())

        // the week list: this week is the last entry
        view.findViewById<View>(R.id.ll_time_picker).performClick()
        AppDriver.idle()
        // The popup is read from the private field timeWindow by reflection, so renaming that
        // field breaks this test.
        val popup = WeekScheduleDialogFragment::class.java.getDeclaredField("timeWindow").apply { isAccessible = true }
            .get(week) as androidx.appcompat.widget.ListPopupWindow
        assertTrue(popup.isShowing)
        popup.performItemClick(popup.listView!!.adapter.count - 1)
        view.findViewById<View>(R.id.text_ok).performClick()
        // Polls until the inserted meeting title shows in the part.
        assertTrue(AppDriver.waitUntil(8000) { part.editText.contains("周例会") })
    }
}
