package com.hp.meeting

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.hp.okr.AppDriver
import com.hp.okr.component.TaskRouter
import org.robolectric.shadows.ShadowDialog

/** Ways through the meeting screens shared by the tests of com.hp.meeting. */
object MeetingScreens {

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
