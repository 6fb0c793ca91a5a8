package com.hp.okr.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.core.rxbus.RxBus
import com.hp.core.util.toMD5
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.session.UserSession
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server
    private val account = "13800138003"

    /** Account and password screens -> "forgot password": the password screen and the forget screen. */
    private fun forgetScreen(): Pair<Activity, Activity> {
        val first = AppDriver.follow(AppDriver.launch())
        first.findViewById<EditText>(R.id.etAccount).setText(account)
        first.findViewById<View>(R.id.ivLogin).performClick()
        val password = AppDriver.follow(first, 8000)
        assertTrue(password.javaClass.name, password is LoginPasswordActivity)
        password.findViewById<View>(R.id.tvForgetPassword).performClick()
        val forget = AppDriver.follow(password, 5000)
        assertTrue(forget.javaClass.name, forget is ForgetPasswordActivity)
        return password to forget
    }

    /** The forget screen -> a code sent by the server, typed in -> reset screen. */
    private fun resetScreen(): Activity {
        val forget = forgetScreen().second
        forget.findViewById<View>(R.id.tvValidate).performClick()
        // the screen takes the code once the server's answer to the send has come: the send button counts down then
        assertTrue(AppDriver.waitUntil(8000) { !forget.findViewById<View>(R.id.tvValidate).isEnabled })
        forget.findViewById<EditText>(R.id.etVerification).setText(server.verificationCode(account))
        forget.findViewById<View>(R.id.ivNext).performClick()
        return AppDriver.follow(forget, 8000).also { assertTrue(it.javaClass.name, it is ResetPasswordActivity) }
    }

    private fun shownError(screen: Activity): String? {
        val error = screen.findViewById<TextView>(R.id.errorMessage)
        return if (AppDriver.waitUntil(8000) { error.visibility == View.VISIBLE && error.text.isNotEmpty() }) error.text.toString() else null
    }

    @Test
    fun resetPasswordThenLogInWithTheNewOne() {
        val reset = resetScreen()
        reset.findViewById<EditText>(R.id.etPassword).setText("Wang2025new")
        reset.findViewById<View>(R.id.ivSure).performClick()
        // The reset screen signs in with the new password and routes on: a team member is sent to the main screen. That
        // screen is not started, so none of this sign-in's screens loads its cards over the next sign-in's cleared session.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(AppDriver.waitUntil(10000) { started.peekNextStartedActivity() != null })
        assertEquals(MainTabActivity::class.java.name, started.nextStartedActivity.component?.className)
        assertEquals("Wang2025new".toMD5().lowercase(), server.store().userByAccount(account).password)
        // Signing in again from a fresh start takes the new password. The old screens end with the old process.
        RxBus.getInstance().clear()
        UserSession.getInstance().clearUserData()
        while (started.nextStartedActivity != null) Unit
        assertTrue(AppDriver.login(account, "Wang2025new") is MainTabActivity)
    }

    @Test
    fun passwordOfOnlyDigitsIsRefusedWithTheAppsMessage() {
        val reset = resetScreen()
        reset.findViewById<EditText>(R.id.etPassword).setText("12345678")
        reset.findViewById<View>(R.id.ivSure).performClick()
        assertEquals(reset.getString(R.string.invalid_password_format), shownError(reset))
        assertEquals("Wang2024c".toMD5().lowercase(), server.store().userByAccount(account).password)
    }

    @Test
    fun aCodeSentBeforeTheScreenWasLeftIsTakenWhenItIsOpenedAgain() {
        val (password, sent) = forgetScreen()
        sent.findViewById<View>(R.id.tvValidate).performClick()
        assertTrue(AppDriver.waitUntil(8000) { !sent.findViewById<View>(R.id.tvValidate).isEnabled })
        sent.finish()
        // back on the screen while the send button still counts down: the code already received is entered
        password.findViewById<View>(R.id.tvForgetPassword).performClick()
        val forget = AppDriver.follow(password, 5000)
        assertTrue(forget.javaClass.name, forget is ForgetPasswordActivity && forget !== sent)
        forget.findViewById<EditText>(R.id.etVerification).setText(server.verificationCode(account))
        forget.findViewById<View>(R.id.ivNext).performClick()
        val reset = AppDriver.follow(forget, 8000)
        assertTrue(reset.javaClass.name, reset is ResetPasswordActivity)
    }

    @Test
    fun wrongCodeKeepsTheForgetScreenWithTheServersMessage() {
        val forget = forgetScreen().second
        forget.findViewById<View>(R.id.tvValidate).performClick()
        assertTrue(AppDriver.waitUntil(8000) { server.verificationCode(account) != null })
        val code = server.verificationCode(account)
        forget.findViewById<EditText>(R.id.etVerification).setText(if (code == "000000") "111111" else "000000")
        forget.findViewById<View>(R.id.ivNext).performClick()
        val message = shownError(forget)
        assertTrue(message, message!!.contains("Incorrect verification code") || message.contains("验证码错误"))
        assertTrue(AppDriver.follow(forget, 1000) is ForgetPasswordActivity)
    }
}
