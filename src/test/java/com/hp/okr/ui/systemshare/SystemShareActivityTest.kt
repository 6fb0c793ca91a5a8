/*
 * Tests the system share entry, where SystemShareActivity receives ACTION_SEND intents and passes
 * files to the contact picker. FilesProvider is registered before each test and answers every
 * query with one _data column. That column holds the absolute path of the cache-dir file named by
 * the URI's last segment, or no row if the file is missing. The tests cover a real file, plain
 * text, a missing file and a signed-out user.
 */
package com.hp.okr.ui.systemshare

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.hp.core.common.app.AppStatusTracker
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.session.UserSession
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.MainScreens
import com.hp.okr.ui.main.message.messagelist.ShareContactActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SystemShareActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** A file manager's provider: its files' paths under "_data", as Android's media providers give them. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_data"))
            val file = File(RuntimeEnvironment.getApplication().cacheDir, uri.lastPathSegment!!)
            // A missing file yields an empty cursor, the case the deleted.txt share drives.
            if (file.exists()) cursor.addRow(arrayOf(file.absolutePath))
            return cursor
        }
        /**
         * Every URI reports text/plain.
         */
        override fun getType(uri: Uri) = "text/plain"
        /**
         * The provider is read-only: insert returns null, and delete and update touch zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        // Registered before every test because each Robolectric test runs with a fresh
        // Application.
        Robolectric.setupContentProvider(FilesProvider::class.java, "files.example.provider")
    }

    @After
    fun letTheScreenReceiverGo() {
        // The share screen registers a screen-off receiver on the Application; the next test gets a new
        // Application (a new process on a device), so this one lets it go.
        AppStatusTracker.INSTANCE.setScreenState(0)
    }

    /**
     * Every share intent starts as a bare ACTION_SEND aimed at SystemShareActivity. Each test adds
     * the type and extras.
     */
    private fun share(): Intent = MainScreens.intent(SystemShareActivity::class.java).setAction(Intent.ACTION_SEND)

    @Test
    fun aSharedFileGoesToTheContactPicker() {
        MainScreens.main()
        // The file is written under the same cache dir the provider resolves. Its absolute path is
        // therefore what the picker must receive.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "weekly.txt").apply { writeText("周报") }
        val intent = share().setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files.example.provider/weekly.txt"))
        val next = AppDriver.follow(AppDriver.start(intent), 5000)
        assertTrue(next.javaClass.name, next is ShareContactActivity)
        // The picker gets the path list under key_is_image, even for a text file.
        assertEquals(arrayListOf(file.absolutePath), next.intent.getStringArrayListExtra("key_is_image"))
    }

    @Test
    fun aSharedTextOrAMissingFileIsRefused() {
        MainScreens.main()
        // EXTRA_TEXT without a stream gets the deleted-file toast, and the screen finishes.
        val text = AppDriver.start(share().setType("text/plain").putExtra(Intent.EXTRA_TEXT, "一段文字"))
        AppDriver.idle()
        assertEquals(text.getString(R.string.okr_file_has_delete), MainScreens.latestToast())
        assertTrue(text.isFinishing)
        val gone = AppDriver.start(share().setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files.example.provider/deleted.txt")))
        AppDriver.idle()
        assertTrue(gone.isFinishing)
    }

    @Test
    fun withoutASignedInUserTheLoginOpens() {
        // With the session cleared, the share ends on the login screen rather than the picker.
        UserSession.getInstance().clearUserData()
        // The user has granted the app's permissions before, as on the other tests' first start.
        val app = RuntimeEnvironment.getApplication()
        // requestedPermissions comes from the package info, so the grant follows exactly what the
        // manifest asks for.
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        org.robolectric.Shadows.shadowOf(app).grantPermissions(*info.requestedPermissions)
        val screen = AppDriver.start(share().setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files.example.provider/weekly.txt")))
        assertTrue(AppDriver.follow(screen, 3000) is LoginAccountActivity)
        assertEquals(screen.getString(R.string.okr_request_login), MainScreens.latestToast())
    }
}
