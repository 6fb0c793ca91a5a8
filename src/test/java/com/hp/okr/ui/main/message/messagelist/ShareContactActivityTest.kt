/*
 * Simulates another app sharing a file into this one. A test content provider answers file paths
 * the way a media store does. `shareScreen` writes a real file into the app's files directory,
 * sends an ACTION_SEND intent to the share entry screen and follows it to the chat chooser. The
 * tests pick a chat, confirm the remark dialog and then read the room's stored messages. The
 * second test also records what the stub server's push route receives.
 */
package com.hp.okr.ui.main.message.messagelist

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.R
import com.hp.okr.TeamUi
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.systemshare.SystemShareActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/** Another app shares a file to this one (Android's share sheet opens SystemShareActivity); Zhang picks a chat for it. */
@RunWith(RobolectricTestRunner::class)
class ShareContactActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The sharing app's media provider: answers the file's path under "_data", as MediaStore does. */
    class SharedFiles : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val c = MatrixCursor(arrayOf("_data"))
            c.addRow(arrayOf(File(context!!.filesDir, uri.lastPathSegment!!).path))
            return c
        }

        /**
         * Every shared item is reported as plain text; insert, delete and update do nothing.
         */
        override fun getType(uri: Uri): String? = "text/plain"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        // Registers the provider under the authority the shared URI uses before each test; without
        // it the content URI cannot be resolved.
        Robolectric.setupContentProvider(SharedFiles::class.java, "media.example")
    }

    private fun shareScreen(fileName: String = "季度计划.txt"): Activity {
        ChatDriver.login("13800138001", "Zhang2024a")
        val app = RuntimeEnvironment.getApplication()
        // The file goes into the same files directory the provider reads from, so the app finds
        // real content behind the URI.
        val file = File(app.filesDir, fileName).apply { writeText("Q3 计划：移动端上线") }
        val share = AppDriver.start(Intent(app, SystemShareActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media.example/files/" + file.name)))
        val chooser = AppDriver.follow(share, 8000)
        // The latest toast is added to the failure message, to show why the chooser did not open.
        assertTrue(chooser.javaClass.name + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), chooser is ShareContactActivity)
        return chooser
    }

    /**
     * Reads the message bodies of room 9301 while holding the store's lock, then parses each as
     * JSON and silently drops any that fail.
     */
    private fun roomMessages(): List<JSONObject> =
        server.store().let { s -> synchronized(s) { stubserver.Chats.messageBodies(s, 9301) } }.mapNotNull { runCatching { JSONObject(it) }.getOrNull() }

    /** The chooser lists the user's chats from the server; the chosen chat gets the sharer's remark, then the file. */
    @Test
    fun theChosenChatGetsTheSharersRemarkAndFile() {
        val chooser = shareScreen()
        // Tapping a chat opens the remark dialog instead of sending at once.
        TeamUi.clickRow(chooser, "星辰科技全员群")
        AppDriver.idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.remarkText).setText("请查收")
        dialog.findViewById<android.view.View>(R.id.confirm).performClick()
        // The remark is expected as a subType 1 body with that text from the sharing account.
        assertTrue(roomMessages().toString(), AppDriver.waitUntil(15000) {
            roomMessages().any { it.optInt("subType") == 1 && it.optString("message") == "请查收" && it.optString("fromAccount") == "13800138001" }
        })
        assertTrue(roomMessages().toString(), AppDriver.waitUntil(15000) {
            // The file follows as a subType 2 body whose file name ends with the shared name.
            roomMessages().any { it.optInt("subType") == 2 && it.optString("fileName").endsWith("季度计划.txt") && it.optString("fromAccount") == "13800138001" }
        })
    }

    /** A document whose name holds a version dot is announced to the room's members as a document. */
    @Test
    fun aSharedDocumentWithADotInItsNameIsPushedAsADocument() {
        val pushed = java.util.Collections.synchronizedList(mutableListOf<String?>())
        // Replaces the push route with one that records each request's content and answers an
        // empty JSON array; the list is synchronized because the server may call it from another
        // thread.
        server.route("mobile/mucRelation/chatPushMsg") { c -> pushed.add(c.str("content")); com.google.gson.JsonArray() }
        val chooser = shareScreen("季度计划.v2.txt")
        TeamUi.clickRow(chooser, "星辰科技全员群")
        AppDriver.idle()
        // Confirms without a remark, so only the file is sent.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm).performClick()
        assertTrue(roomMessages().toString(), AppDriver.waitUntil(15000) {
            roomMessages().any { it.optInt("subType") == 2 && it.optString("fileName").endsWith("季度计划.v2.txt") }
        })
        // The push for a name with an extra dot must carry the app's "document" string.
        assertTrue(pushed.toString(), AppDriver.waitUntil(10000) { pushed.contains(chooser.getString(R.string.document)) })
    }
}
