/*
 * Tests the "mine" drawer and the user settings against the stub server, signed in as one fixed
 * account. Helpers chain the navigation: mainScreen signs in, settings opens the drawer header,
 * and clickSetting or singleLineEdit open a row by adapter position. The effect of each action is
 * checked on the server's user record through user(), or on toasts and inline error text. Most
 * checks poll with AppDriver.waitUntil because saving and uploads finish asynchronously.
 */
package com.hp.okr.ui.main.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.toMD5
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.im.ImManager
import com.hp.okr.service.ImService
import com.hp.okr.session.UserSession
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.other.activity.SingleLineEditActivity
import com.hp.okr.widget.ImageCropActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/** The "mine" drawer of the main screen and the user settings reached from it. */
@RunWith(RobolectricTestRunner::class)
class UserSettingActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server
    private val account = "13800138003"

    /**
     * Called on every check rather than held, so each assertion and poll reads the account as the
     * server store gives it at that moment.
     */
    private fun user() = server.store().userByAccount(account)

    private fun mainScreen(): Activity =
        AppDriver.login(account, "Wang2024c").also { assertTrue(it.javaClass.name, it is MainTabActivity) }

    /** Main screen -> the header of the "mine" drawer -> the settings screen. */
    private fun settings(): Activity {
        val main = mainScreen()
        main.findViewById<View>(R.id.llHeader).performClick()
        // follow returns the activity the drawer header started, which must be the settings
        // screen.
        return AppDriver.follow(main).also { assertTrue(it.javaClass.name, it is UserSettingActivity) }
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        // A view holder exists only once its row is laid out and bound, so the test waits for it
        // before clicking.
        assertTrue(AppDriver.waitUntil { list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Row [position] of the settings list (0 name, 1 sex, 2 phone, 3 e-mail, 4 password, 5 WeChat). */
    private fun clickSetting(settings: Activity, position: Int) = clickRow(settings.findViewById(R.id.recyclerView), position)

    private fun pickInBottomDialog(position: Int) {
        // Idling lets the bottom dialog show before the latest dialog is read. Its rvContent list
        // holds the choices.
        AppDriver.idle()
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvContent), position)
    }

    /**
     * showedToast matches any toast shown so far, not only the latest one.
     */
    private fun toastShown(text: String) = AppDriver.waitUntil(8000) { ShadowToast.showedToast(text) }

    private fun lastToast(): String? {
        // Returns the latest toast even when none appeared within 8 s, in which case the result is
        // null.
        AppDriver.waitUntil(8000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun shownError(screen: Activity): String? {
        val error = screen.findViewById<TextView>(R.id.errorMessage)
        // Yields null unless errorMessage becomes visible with text within 8 s. A missing error
        // then fails assertEquals with null as the actual value.
        return if (AppDriver.waitUntil(8000) { error.visibility == View.VISIBLE && error.text.isNotEmpty() }) error.text.toString() else null
    }

    private fun singleLineEdit(settings: Activity, row: Int): Activity {
        clickSetting(settings, row)
        return AppDriver.follow(settings).also { assertTrue(it.javaClass.name, it is SingleLineEditActivity) }
    }

    @Test
    fun userNameIsChanged() {
        val edit = singleLineEdit(settings(), 0)
        edit.findViewById<EditText>(R.id.etContent).setText("WangFang")
        edit.findViewById<View>(R.id.completed).performClick()
        // The edit screen closes only after the server has accepted the name.
        assertTrue(AppDriver.waitUntil(8000) { edit.isFinishing })
        assertEquals("WangFang", user().userName)
    }

    @Test
    fun userNameWithSymbolsIsRefusedWithTheAppsMessage() {
        val edit = singleLineEdit(settings(), 0)
        // A space and "!" are refused with the app's toast, and the stored name keeps its old
        // value.
        edit.findViewById<EditText>(R.id.etContent).setText("Wang Fang!")
        edit.findViewById<View>(R.id.completed).performClick()
        assertTrue(toastShown(edit.getString(R.string.scene_login_signup_username_incorrect)))
        assertEquals("王芳", user().userName)
    }

    @Test
    fun sexIsPickedInTheBottomDialog() {
        val settings = settings()
        clickSetting(settings, 1)
        pickInBottomDialog(0)
        // The first choice of the dialog sets sex to 0 on the server.
        assertTrue(AppDriver.waitUntil(8000) { user().sex == 0 })
    }

    /** Settings -> password row -> code check -> the change screen. */
    private fun passwordChangeScreen(): Activity {
        val settings = settings()
        clickSetting(settings, 4)
        val verify = AppDriver.follow(settings)
        assertTrue(verify.javaClass.name, verify is VerifyMobileActivity)
        verify.findViewById<View>(R.id.tvValidate).performClick()
        // the screen takes the code once the server's answer to the send has come: the send button counts down then
        assertTrue(AppDriver.waitUntil(8000) { !verify.findViewById<View>(R.id.tvValidate).isEnabled })
        // The stub server hands out the code it sent to this account, standing in for the SMS the
        // user would read.
        verify.findViewById<EditText>(R.id.etVerification).setText(server.verificationCode(account))
        verify.findViewById<View>(R.id.ivNext).performClick()
        // The change screen opens only after the code check is answered, which can take up to 8 s.
        return AppDriver.follow(verify, 8000).also { assertTrue(it.javaClass.name, it is UserPasswordChangeActivity) }
    }

    @Test
    fun passwordIsChangedAfterTheCodeCheck() {
        val change = passwordChangeScreen()
        change.findViewById<EditText>(R.id.etNewPwd).setText("Wang2025x")
        change.findViewById<EditText>(R.id.etAgainPwd).setText("Wang2025x")
        change.findViewById<View>(R.id.ivNext).performClick()
        assertTrue(AppDriver.waitUntil(8000) { change.isFinishing })
        // The server stores the new password as the lowercase MD5 hex of the plain text.
        assertEquals("Wang2025x".toMD5().lowercase(), user().password)
    }

    @Test
    fun aCodeSentBeforeTheCheckWasLeftIsTakenWhenItIsOpenedAgain() {
        val settings = settings()
        clickSetting(settings, 4)
        val first = AppDriver.follow(settings)
        first.findViewById<View>(R.id.tvValidate).performClick()
        assertTrue(AppDriver.waitUntil(8000) { !first.findViewById<View>(R.id.tvValidate).isEnabled })
        // The first check screen is left while its send button is still disabled, so no second
        // code is requested.
        first.finish()
        // back on the code check while the send button still counts down: the code already received is entered
        clickSetting(settings, 4)
        val verify = AppDriver.follow(settings)
        assertTrue(verify.javaClass.name, verify is VerifyMobileActivity && verify !== first)
        // The code from the first send is entered on the new screen without pressing send again,
        // and it must still be accepted.
        verify.findViewById<EditText>(R.id.etVerification).setText(server.verificationCode(account))
        verify.findViewById<View>(R.id.ivNext).performClick()
        val change = AppDriver.follow(verify, 8000)
        assertTrue(change.javaClass.name, change is UserPasswordChangeActivity)
    }

    @Test
    fun passwordRulesAndMismatchAreRefusedWithTheAppsMessages() {
        val change = passwordChangeScreen()
        // Digits only is refused with the must_be_digits message.
        change.findViewById<EditText>(R.id.etNewPwd).setText("12345678")
        change.findViewById<EditText>(R.id.etAgainPwd).setText("12345678")
        change.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(change.getString(R.string.text_user_password_must_be_digits), shownError(change))
        change.findViewById<EditText>(R.id.etNewPwd).setText("Wang2025x")
        // Two different entries are refused with the inconsistent message.
        change.findViewById<EditText>(R.id.etAgainPwd).setText("Wang2025y")
        change.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(change.getString(R.string.text_user_password_inconsistent), shownError(change))
        // Neither refused attempt changes the stored password.
        assertEquals("Wang2024c".toMD5().lowercase(), user().password)
    }

    @Test
    fun avatarIsCroppedUploadedAndRestored() {
        val settings = settings()
        settings.findViewById<View>(R.id.userHead).performClick()
        // The first choice of the avatar dialog starts the album for a result.
        pickInBottomDialog(0)
        // The album: the stand-in has no gallery, so the test picks a picture as the user would.
        val album = waitForStartedForResult(settings)
        assertEquals(769, album.requestCode)
        // A 400×300 solid-colour PNG in the cache directory serves as the picked picture.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "me.png")
        FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                .apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        // The result carries a list of Photo under the key the settings screen reads back.
        val picked = Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo("me.png", picture.path, picture.length())))
        shadowOf(settings).receiveResult(album.intent, Activity.RESULT_OK, picked)
        // Handling the album result starts the crop screen for a result, which is the next queued
        // start.
        val cropStart = waitForStartedForResult(settings)
        assertEquals(ImageCropActivity::class.java.name, cropStart.intent.component!!.className)
        // The crop screen is built directly from the captured intent, since Robolectric only
        // records starts.
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, cropStart.intent).setup().get()
        crop.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(AppDriver.waitUntil(8000) { crop.isFinishing })
        // The crop screen's own result code and intent are handed back to the settings screen, as
        // the system would do.
        shadowOf(settings).receiveResult(cropStart.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        assertTrue(AppDriver.waitUntil(15000) { user().profile != null })
        // The uploaded avatar's stored path is expected to contain "meetingFile".
        assertTrue(user().profile, user().profile.contains("meetingFile"))

        settings.findViewById<View>(R.id.userHead).performClick()
        // The second choice of the same dialog removes the avatar, so the profile returns to null.
        pickInBottomDialog(1)
        assertTrue(AppDriver.waitUntil(8000) { user().profile == null })
    }

    private fun waitForStartedForResult(activity: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var next: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        AppDriver.waitUntil(8000) {
            // Each read takes the next queued start-for-result. Two calls therefore return
            // successive starts: first the album, then the crop screen.
            next = shadowOf(activity).nextStartedActivityForResult
            next != null
        }
        assertNotNull(next)
        return next!!
    }

    @Test
    fun loginTrackListsTheLoginJustMade() {
        val main = mainScreen()
        main.findViewById<View>(R.id.tvLoginTrack).performClick()
        val track = AppDriver.follow(main)
        assertTrue(track.javaClass.name, track is LoginTrackActivity)
        // The login track screen's list is found by searching its views rather than by id.
        val list = findRecycler(track.window.decorView)
        // The list must hold an entry and have bound a row with a client field before the field is
        // read.
        assertTrue(AppDriver.waitUntil(8000) { (list.adapter?.itemCount ?: 0) > 0 && list.findViewById<View>(R.id.tvLoginClient) != null })
        val client = list.findViewById<TextView>(R.id.tvLoginClient).text.toString()
        assertTrue(client, client.isNotEmpty())
    }

    private fun findRecycler(v: View): RecyclerView {
        // Searches depth-first and returns the first RecyclerView in child order. A child subtree
        // without one throws, runCatching turns that into null, and the search moves to the next
        // child.
        if (v is RecyclerView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) {
            runCatching { findRecycler(v.getChildAt(i)) }.getOrNull()?.let { return it }
        }
        // Reached only when neither this view nor any descendant is a RecyclerView.
        throw AssertionError("no list on screen")
    }

    @Test
    fun aboutShowsTheAppNameAndVersion() {
        val main = mainScreen()
        main.findViewById<View>(R.id.tvAboutUs).performClick()
        val about = AppDriver.follow(main)
        val pm = about.packageManager
        val versionName = pm.getPackageInfo(about.packageName, 0).versionName
        assertNotNull("the app has no version", versionName)
        // The expected text is the current_version string with the package's versionName filled
        // in.
        val version = String.format(about.getString(R.string.current_version), versionName)
        assertTrue(AppDriver.waitUntil { about.findViewById<TextView>(R.id.tvAppVersion)?.text?.toString() == version })
        // The shown app name must equal the label the package manager reports.
        assertEquals(pm.getApplicationLabel(about.applicationInfo).toString(), about.findViewById<TextView>(R.id.tvAppName).text.toString())
    }

    @Test
    fun logOutReturnsToTheLoginScreenSignedOut() {
        val main = ChatDriver.login(account, "Wang2024c")
        main.findViewById<View>(R.id.tvLoginOut).performClick()
        AppDriver.idle()
        // Logging out asks for confirmation, and the positive button of the latest alert confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val reached = AppDriver.follow(main)
        assertTrue(reached.javaClass.name, reached is LoginAccountActivity)
        // signed out: the IM connection is closed, the stored login is gone (the app started again asks for a login)
        // and the IM service is stopped
        assertTrue(AppDriver.waitUntil { !ImManager.getOrCreate().isConnecting() && UserSession.getInstance().getLastLoginTime() == 0L })
        // A fresh launch must land on the login screen within 20 s, which shows that no login is
        // left stored.
        assertTrue(AppDriver.follow(AppDriver.launch(), 20000) is LoginAccountActivity)
        // The next service stop recorded for the application must be the IM service.
        assertEquals(ImService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService?.component?.className)
    }
}
