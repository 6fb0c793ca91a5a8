package com.hp.task

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.task.ui.activity.GoalTaskActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Look-ups and steps shared by the tests of the task screens (reports, state changes, goals). */
object TaskScreens {

    /**
     * 张伟 in 星辰科技全员群 taps the objective 提升移动端用户体验 that 李娜 quoted there from her own XMPP client;
     * returns the goal page it opens. The app may still be joining the room when she first sends: she sends
     * again until it shows.
     */
    fun goalQuotedInChat(): Activity {
        ChatDriver.login("13800138001", "Zhang2024a")
        val room = ChatDriver.clickPush(ChatDriver.chatPush(9301))
        assertTrue(room.javaClass.name, room is ChatRoomActivity)
        // a message that comes before the room's history page leaves the list when the page arrives
        ChatDriver.waitForHistory(room as ChatRoomActivity)
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val quote = JSONObject().put("type", "workPlan").put("id", "8201").put("taskId", 8201).put("mainId", 8201)
                .put("name", "提升移动端用户体验").put("title", "目标")
            val body = JSONObject().put("type", 2).put("subType", 8).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("message", "请大家看看这个目标").put("quoteMsg", quote).put("roomId", 9301)
                .put("roomName", "星辰科技全员群").put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            var shown = false
            for (i in 1..4) {
                lina.send(body.toString())
                shown = AppDriver.waitUntil(8000) { ChatDriver.shows(room, "提升移动端用户体验") }
                if (shown) break
            }
            assertTrue(shown)
        }
        val text = waitForText(room, "提升移动端用户体验", contains = true)
        var v: View? = text
        while (v != null && v.id != R.id.rlContent) v = v.parent as? View
        (v ?: text).performClick()
        AppDriver.idle()
        val goal = next(room)
        assertTrue(goal.javaClass.name, goal is GoalTaskActivity)
        return goal
    }

    /** The first shown TextView under [root] whose text is [text] (or, with [contains], holds it). */
    fun findText(root: View, text: String, contains: Boolean = false): TextView? {
        if (root is TextView && root.isShown && (if (contains) root.text.contains(text) else root.text.toString() == text)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) findText(root.getChildAt(i), text, contains)?.let { return it }
        }
        return null
    }

    /** Text shown by the activity or by one of its dialogs. */
    fun findShown(activity: Activity, text: String, contains: Boolean = false): TextView? {
        findText(activity.window.decorView, text, contains)?.let { return it }
        for (d in dialogs(activity)) d.dialog?.window?.decorView?.let { v -> findText(v, text, contains)?.let { return it } }
        return null
    }

    fun waitForText(activity: Activity, text: String, contains: Boolean = false, millis: Long = 10000): TextView {
        var found: TextView? = null
        AppDriver.waitUntil(millis) { found = findShown(activity, text, contains); found != null }
        return found ?: throw AssertionError("${activity.javaClass.simpleName} does not show \"$text\"")
    }

    /** The list row (child of a RecyclerView) holding [view]; the view itself when it is in no list. */
    fun rowOf(view: View): View {
        var v: View = view
        while (v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        return if (v.parent is RecyclerView) v else view
    }

    /** Clicks what shows [text]: the list row holding it, else the view itself. */
    fun click(activity: Activity, text: String, contains: Boolean = false) {
        rowOf(waitForText(activity, text, contains)).performClick()
        AppDriver.idle()
    }

    fun dialogs(activity: Activity): List<DialogFragment> {
        val out = mutableListOf<DialogFragment>()
        fun walk(f: Fragment) {
            if (f is DialogFragment && f.dialog?.isShowing == true) out.add(f)
            f.childFragmentManager.fragments.forEach(::walk)
        }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach(::walk)
        return out
    }

    fun <T : View> views(root: View, cls: Class<T>, out: MutableList<T> = mutableListOf()): MutableList<T> {
        if (cls.isInstance(root) && root.isShown) out.add(cls.cast(root)!!)
        if (root is ViewGroup) for (i in 0 until root.childCount) views(root.getChildAt(i), cls, out)
        return out
    }

    /** Waits until a toast holding [text] has been shown; returns the latest toast text. */
    fun waitForToast(text: String, millis: Long = 10000): String? {
        AppDriver.waitUntil(millis) { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Runs the looper until [activity] starts another activity; fails when none is started. */
    fun next(activity: Activity, millis: Long = 8000): Activity {
        val n = AppDriver.follow(activity, millis)
        if (n === activity) throw AssertionError("${activity.javaClass.simpleName} started no activity")
        return n
    }

    /** Hands the result an activity set to the activity that started it, as Android does when it finishes. */
    fun returnResult(from: Activity, to: Activity) {
        val sf = shadowOf(from)
        shadowOf(to).receiveResult(from.intent, sf.resultCode, sf.resultIntent)
        AppDriver.idle()
    }

    /** From the main screen: the task tab, then the task named [name]; returns the task detail screen. */
    fun openTask(main: Activity, name: String): Activity {
        main.findViewById<RadioButton>(R.id.rbTask).performClick()
        click(main, name)
        val detail = next(main)
        waitForText(detail, name)
        return detail
    }

    /** Switches the task detail to its tab titled [title] (动态, 详情, 备注). */
    fun tab(detail: Activity, title: String) {
        waitForText(detail, title).performClick()
        AppDriver.waitUntil(2000) { false }
    }

    /** Prints the shown views with their ids and texts (for finding one's way on a screen). */
    fun dump(v: View, d: Int = 0) {
        if (!v.isShown) return
        val id = try { if (v.id > 0) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
        println("  ".repeat(d) + v.javaClass.simpleName + " " + id + " '" + ((v as? TextView)?.text ?: "") + "'")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    fun app() = RuntimeEnvironment.getApplication()
}
