package com.hp.okr

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

/** View look-ups shared by the team and enterprise screen tests. */
object TeamUi {

    /** The first shown TextView under [root] whose text is [text] (or, with [contains], holds it). */
    fun findText(root: View, text: String, contains: Boolean = false): TextView? {
        if (root is TextView && root.isShown && (if (contains) root.text.contains(text) else root.text.toString() == text)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) findText(root.getChildAt(i), text, contains)?.let { return it }
        }
        return null
    }

    fun findText(activity: Activity, text: String, contains: Boolean = false): TextView? =
        findText(activity.window.decorView, text, contains)

    /** Waits until [activity] shows [text]; returns its view. */
    fun waitForText(activity: Activity, text: String, contains: Boolean = false, millis: Long = 10000): TextView {
        var found: TextView? = null
        AppDriver.waitUntil(millis) { found = findText(activity, text, contains); found != null }
        return found ?: throw AssertionError("${activity.javaClass.simpleName} does not show \"$text\"")
    }

    /** The list row (the child of a RecyclerView) that holds [view]. */
    fun rowOf(view: View): View {
        var v: View = view
        while (v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Clicks the list row that shows [text]. */
    fun clickRow(activity: Activity, text: String, contains: Boolean = false) {
        rowOf(waitForText(activity, text, contains)).performClick()
        AppDriver.idle()
    }

    /** Waits until a toast holding [a] or [b] has been shown. */
    fun waitForToast(a: String, b: String = a, millis: Long = 10000): String? {
        AppDriver.waitUntil(millis) {
            val t = ShadowToast.getTextOfLatestToast()
            t != null && (t.contains(a) || t.contains(b))
        }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Hands the result [child] finished with back to [caller], as Android does for startActivityForResult
     * (Robolectric leaves that to the test); returns whether [child] had finished.
     */
    fun deliverResult(caller: Activity, child: Activity, millis: Long = 10000): Boolean {
        if (!AppDriver.waitUntil(millis) { child.isFinishing }) return false
        val sh = Shadows.shadowOf(child)
        Shadows.shadowOf(caller).receiveResult(child.intent, sh.resultCode, sh.resultIntent)
        AppDriver.idle()
        return true
    }
}
