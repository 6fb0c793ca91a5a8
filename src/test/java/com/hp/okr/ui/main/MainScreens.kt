package com.hp.okr.ui.main

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.session.UserSession
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast

/** Shared steps of the main-screen tests: sign in, pick the enterprise in the drawer, find what a screen shows. */
object MainScreens {

    /** Signs in as the seed member of enterprise 1001 and returns the main screen. */
    fun main(): MainTabActivity {
        // The app keeps the signed-in user in memory; an earlier test in this JVM may have left one.
        UserSession.getInstance().clearUserData()
        val main = AppDriver.login("13800138001", "Zhang2024a")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        return main as MainTabActivity
    }

    /** Picks the workbench of [name] in the drawer's list, as a user taps it. */
    fun pickWorkbench(main: MainTabActivity, name: String) {
        val list = main.findViewById<RecyclerView>(R.id.mListViewWork)
        assertTrue("workbench list", AppDriver.waitUntil(15000) { row(list, name) != null })
        row(list, name)!!.performClick()
        AppDriver.idle()
    }

    private fun row(list: RecyclerView, name: String): View? {
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (texts(child).any { it == name }) return child
        }
        return null
    }

    /** Every text shown (visible) under [root]. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun shows(activity: Activity, text: String): Boolean = texts(activity.window.decorView).any { it.contains(text) }

    /** The visible view showing exactly [text]. */
    fun viewWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Pulls [layout] to refresh, as the user's finger does: a drag of 300 dp down from the layout's middle, sent
     * through its window, starts the refresh (a layout no finger can reach does not). On a device the spinner's
     * animation then ends in a drawn frame and calls the refresh listener; Robolectric draws no frames, so the
     * listener is called here.
     */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        assertFalse(layout.isRefreshing)
        val at = IntArray(2).also { layout.getLocationInWindow(it) }
        val x = at[0] + layout.width / 2f
        val y = at[1] + layout.height / 2f
        val step = 30 * layout.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, dy: Float) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy, 0)
            layout.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i * step)
        send(MotionEvent.ACTION_UP, 10 * step)
        assertTrue("the pull did not start a refresh", layout.isRefreshing)
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        f.isAccessible = true
        (f.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The row of [list] whose texts include one starting with [prefix]. */
    fun rowStartingWith(list: RecyclerView, prefix: String): View? {
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (texts(child).any { it.startsWith(prefix) }) return child
        }
        return null
    }

    /**
     * Another seed user acting at the same time on their own device: signs in over HTTP as the app does (MD5 of
     * the password) and sends form posts with that user's token.
     */
    class OtherUser(account: String, password: String) {
        private val token: String

        init {
            val md5 = java.security.MessageDigest.getInstance("MD5").digest(password.toByteArray())
                .joinToString("") { "%02x".format(it) }
            val conn = open("login")
            send(conn, "username=" + enc(account) + "&password=" + md5)
            conn.inputStream.close()
            token = conn.getHeaderField("loginToken")!!
        }

        /** Posts [form] to [path] as this user; returns the answer's JSON text. */
        fun post(path: String, form: Map<String, Any?>): String {
            val conn = open(path)
            conn.setRequestProperty("loginToken", token)
            send(conn, form.filterValues { it != null }.entries.joinToString("&") { it.key + "=" + enc(it.value.toString()) })
            return conn.inputStream.bufferedReader().readText()
        }

        /** Posts [json] to [path] as this user; returns the answer's JSON text. */
        fun postJson(path: String, json: String): String {
            val conn = open(path)
            conn.setRequestProperty("loginToken", token)
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.outputStream.use { it.write(json.toByteArray()) }
            return conn.inputStream.bufferedReader().readText()
        }

        private fun open(path: String): java.net.HttpURLConnection {
            val conn = java.net.URL("http://127.0.0.1:31547/$path").openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("languages", "zh_CN")
            return conn
        }

        private fun send(conn: java.net.HttpURLConnection, form: String) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(form.toByteArray()) }
        }

        private fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8")
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun intent(cls: Class<out Activity>): Intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)
}
