package com.hp.meeting

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.hp.meeting.R
import com.hp.meeting.ui.activity.MeetingDetailActivity
import com.hp.okr.AppDriver
import com.hp.okr.component.TaskRouter
import com.hp.report.ReportLists
import com.hp.report.ReportScreens
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** Ways through the meeting screens shared by the tests of com.hp.meeting. */
object MeetingScreens {

    /** The meeting list's tab [tab], its first meeting: the detail with the meeting shown. */
    fun openDetail(account: String, password: String, tab: Int, name: String): MeetingDetailActivity {
        val meetings = openMeetings(account, password, 1001L)
        if (tab == 1) {
            ReportScreens.findText(meetings.window.decorView, meetings.getString(R.string.met_tab_launched))!!.performClick()
            ReportScreens.settle(meetings)
        }
        val pager = meetings.findViewById<ViewPager>(R.id.viewPager)
        var row: View? = null
        assertTrue(AppDriver.waitUntil(10000) {
            row = ReportLists.currentList(pager)?.let { l -> (0 until 3).firstNotNullOfOrNull { i -> ReportScreens.row(l, i)?.takeIf { it.findViewById<View>(R.id.tvTitle) != null } } }
            row != null
        })
        row!!.performClick()
        val detail = AppDriver.follow(meetings) as MeetingDetailActivity
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvMeetingLabel).text.toString() == name })
        return detail
    }

    /** Signs in and opens the meeting main page through the app's router (COMPONENT_MEETING), as the workbench's menu tile does. */
    fun openMeetings(account: String, password: String, companyId: Long): Activity {
        val main = AppDriver.login(account, password)
        TaskRouter.openMeetingMainPageForCompany(main, companyId)
        return AppDriver.follow(main)
    }

    fun pickers(v: View, out: MutableList<NumberPicker> = ArrayList()): List<NumberPicker> {
        if (v is NumberPicker) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) pickers(v.getChildAt(i), out)
        return out
    }

    /**
     * In the date-time picker dialog now shown, turns the hour wheel on by [hours] (as a swipe would) and
     * confirms with the dialog's button [submitId].
     */
    fun pickTime(submitId: Int, hours: Int = 0) {
        AppDriver.idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        if (hours != 0) {
            val hour = pickers(root)[3]
            val m = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
            m.isAccessible = true
            m.invoke(hour, (hour.value + hours).coerceAtMost(hour.maxValue), true)
        }
        root.findViewById<View>(submitId).performClick()
        AppDriver.idle()
    }
}
