package com.hp.report

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.component.TaskRouter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Ways through the report and meeting screens shared by the tests of com.hp.report and com.hp.meeting. */
object ReportScreens {

    /** Signs in and opens the work-report main page through the app's router (COMPONENT_REPORT), as the workbench's menu tile does. */
    fun openReports(account: String, password: String, companyId: Long): Activity {
        val main = AppDriver.login(account, password)
        TaskRouter.openWorkReportMainPageForCompany(main, companyId)
        return AppDriver.follow(main)
    }

    /** Hands the result [child] finished with back to [parent], as Android does when a started-for-result screen closes. */
    fun returnResult(child: Activity, parent: Activity) {
        AppDriver.idle()
        assertTrue("${child.javaClass.simpleName} should have finished", child.isFinishing)
        val c = shadowOf(child)
        shadowOf(parent).receiveResult(child.intent, c.resultCode, c.resultIntent)
        AppDriver.idle()
    }

    /**
     * Runs the main looper through [millis] of the clock in frames, drawing [activity]'s window each frame as the
     * screen would, so animations that step while drawn (drawers, pagers) come to rest.
     */
    fun settle(activity: Activity? = null, millis: Long = 1000) {
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        val decor = activity?.window?.decorView
        val canvas = decor?.let { android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)) }
        for (i in 0 until 40) {
            looper.idleFor(java.time.Duration.ofMillis(millis / 40))
            if (decor != null) decor.draw(canvas!!)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The first view under [root] (itself included) that holds exactly [text]. */
    fun findText(root: View, text: String): View? {
        if (root is android.widget.TextView && root.text?.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Whether any view under [root] shows [text] as part of its text (rich text: the page the web view loaded). */
    fun showsText(root: View, text: String): Boolean {
        if (root is android.widget.TextView && root.text?.toString()?.contains(text) == true && root.isShown) return true
        if (root is android.webkit.WebView && root.isShown && shadowOf(root).lastLoadDataWithBaseURL?.data?.contains(text) == true) return true
        if (root is ViewGroup) for (i in 0 until root.childCount) if (showsText(root.getChildAt(i), text)) return true
        return false
    }

    /** Lays out [list] so its adapter binds rows, then returns the row at [position] (or null). */
    fun row(list: RecyclerView, position: Int): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }
}
