package com.hp.task

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hp.okr.AppDriver
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Screen look-ups shared by the task tests (task, first half). */
object TaskUi {

    /** Every shown view under [root] (the root included). */
    fun shown(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(root: View): List<String> = shown(root).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The shown text view under [root] whose text is [text] (or contains it, when [exact] is false). */
    fun text(root: View, text: String, exact: Boolean = true): TextView? =
        shown(root).firstOrNull { it is TextView && if (exact) it.text.toString() == text else it.text.contains(text) } as TextView?

    /**
     * Runs the main looper and lets the simulated clock pass one frame, so that layout passes (the
     * Choreographer's frames) run too: a RecyclerView lays out rows that came with a server answer.
     */
    fun frame() {
        AppDriver.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** As AppDriver.waitUntil, with a frame between the looks. */
    fun waitUntil(millis: Long = 15000, done: () -> Boolean): Boolean = AppDriver.waitUntil(millis) { frame(); done() }

    /** Waits until [text] shows under the view that [root] gives, and returns that view. */
    fun waitText(root: () -> View, text: String, millis: Long = 15000, exact: Boolean = true): TextView {
        var found: TextView? = null
        waitUntil(millis) { found = text(root(), text, exact); found != null }
        assertTrue("'$text' not shown; shown: " + texts(root()), found != null)
        return found!!
    }

    /** Clicks the nearest clickable view holding [v] (a list row, a menu item ...). */
    fun clickRow(v: View) {
        var x: View? = v
        while (x != null && !x.isClickable) x = x.parent as? View
        (x ?: v).performClick()
    }

    /**
     * Hands what [from] (started for a result by [to]) set as its result back to [to], as Android does
     * when [from] finishes; returns [to].
     */
    fun returnResult(from: Activity, to: Activity): Activity {
        val done = shadowOf(from)
        shadowOf(to).receiveResult(from.intent, done.resultCode, done.resultIntent)
        AppDriver.idle()
        return to
    }

    /** Signs in, opens the task tab's organisation tree, the organisation [org] and the detail of its task [name]. */
    fun openTaskOfOrganisation(account: String, password: String, org: String, name: String): Activity {
        val main = AppDriver.login(account, password)
        main.findViewById<View>(com.hp.okr.R.id.rbTask).performClick()
        main.findViewById<View>(com.hp.okr.R.id.enterTitle).performClick()
        val row = waitText({ main.window.decorView }, org, exact = false)
        (row.parent as View).findViewById<View>(com.hp.okr.R.id.tree_item).performClick()
        clickRow(waitText({ main.findViewById(com.hp.okr.R.id.fragmentContainerView) }, name))
        return AppDriver.follow(main, 8000)
    }

    /** 张伟's sub-task page of 移动端 2.0 版本发布 (its detail tab's "子任务" button), once the parent's principal 李娜 shows. */
    fun subTaskPage(): Pair<Activity, Activity> {
        val detail = openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        tab(detail, "详情")
        clickRow(waitText({ detail.findViewById(com.hp.okr.R.id.taskOperator) }, "子任务"))
        val page = AppDriver.follow(detail, 5000)
        waitUntil { page.findViewById<TextView>(com.hp.okr.R.id.tvAssignUser).text.toString() == "李娜" }
        return detail to page
    }

    /** Signs in, opens the task tab and the detail of the task named [name] from the list. */
    fun openTask(account: String, password: String, name: String): Activity {
        val main = AppDriver.login(account, password)
        main.findViewById<View>(com.hp.okr.R.id.rbTask).performClick()
        clickRow(waitText({ main.findViewById(com.hp.okr.R.id.fragmentContainerView) }, name))
        return AppDriver.follow(main, 8000).also { opener[it] = main }
    }

    /** The main screen [detail] was opened from, given the detail's result (the list reloads on it). */
    fun returnResultToList(detail: Activity): Activity {
        val main = opener[detail] ?: error("not opened by openTask")
        return returnResult(detail, main)
    }

    private val opener = java.util.WeakHashMap<Activity, Activity>()

    /**
     * Sets up state the way another user would, through the server: signs [account] in on the server
     * (its password from seed.json is not needed, the session is made in the server's store) and posts
     * [json] to [path]; returns the answer.
     */
    fun post(server: stubserver.StubServer, account: String, path: String, json: String): String {
        val store = server.store()
        val user = synchronized(store) { store.userByAccount(account)!! }
        val token = synchronized(store) { store.newToken().also { store.sessions[it] = user.id } }
        val c = java.net.URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
        c.setRequestProperty("loginToken", token)
        c.outputStream.use { it.write(json.toByteArray()) }
        val answer = c.inputStream.use { String(it.readBytes()) }
        assertTrue(answer, answer.contains("\"returnCode\":0"))
        return answer
    }

    /** Selects the detail page's tab titled [title] (动态, 详情, 备注). */
    fun tab(detail: Activity, title: String) {
        waitText({ detail.findViewById(com.hp.okr.R.id.indicator) }, title).performClick()
        frame()
    }

    fun fragments(activity: Activity): List<Fragment> {
        val out = ArrayList<Fragment>()
        fun walk(f: Fragment) {
            out.add(f)
            f.childFragmentManager.fragments.forEach { walk(it) }
        }
        (activity as FragmentActivity).supportFragmentManager.fragments.forEach { walk(it) }
        return out
    }

    inline fun <reified T : Fragment> fragment(activity: Activity): T? = fragments(activity).firstOrNull { it is T } as T?

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The popup window shown last (filter panels, menus ...). */
    fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Prints the shown views of [root] (for looking at a screen while writing a test). */
    fun dump(root: View) {
        fun walk(v: View, d: Int) {
            if (v.visibility != View.VISIBLE) return
            val id = try { if (v.id > 0) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
            println("  ".repeat(d) + v.javaClass.simpleName + " " + id + " '" + ((v as? TextView)?.text ?: "") + "' " + v.width + "x" + v.height + (if (v.isLayoutRequested) " L" else ""))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), d + 1)
        }
        walk(root, 0)
    }
}
