/*
 * Checks the password screen against the stub server. passwordScreen enters account 13800138001 on
 * the account screen, and the server's answer routes it to LoginPasswordActivity. From there, a
 * wrong password must show the server's error and stay on the screen. The right password, through
 * AppDriver.login, must end on MainTabActivity.
 */
package com.hp.okr.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginPasswordActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun passwordScreen(): Activity {
        val account = AppDriver.follow(AppDriver.launch())
        account.findViewById<EditText>(R.id.etAccount).setText("13800138001")
        account.findViewById<View>(R.id.ivLogin).performClick()
        return AppDriver.follow(account, 8000).also { assertTrue(it is LoginPasswordActivity) }
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val password = passwordScreen()
        password.findViewById<EditText>(R.id.etPassword).setText("not-the-password")
        password.findViewById<View>(R.id.ivSure).performClick()
        val error = password.findViewById<TextView>(R.id.errorMessage)
        // The error comes back from the server asynchronously, so the loop idles the looper and
        // sleeps 100 ms up to 50 times, about 5 s, stopping as soon as the error is visible.
        for (i in 1..50) {
            AppDriver.idle()
            if (error.visibility == View.VISIBLE) break
            Thread.sleep(100)
        }
        assertEquals(View.VISIBLE, error.visibility)
        // Accepts the English or the Chinese form of the server's message, so either language
        // setting passes.
        assertTrue(error.text.toString(), error.text.contains("Incorrect account or password") || error.text.contains("账号或密码错误"))
        // The screen reached after 1 s must still be the password screen, so the failed attempt
        // started nothing else.
        assertTrue(AppDriver.follow(password, 1000) is LoginPasswordActivity)
    }

    @Test
    fun memberOfATeamLogsInToTheMainScreen() {
        assertTrue(AppDriver.login("13800138001", "Zhang2024a") is MainTabActivity)
    }
}
