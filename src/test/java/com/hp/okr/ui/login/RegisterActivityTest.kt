/*
 * Registers the new account 13900139000 through the app against the stub server. The account
 * screen routes an unknown account to RegisterActivity. There, a code is requested, read back from
 * the server with verificationCode and typed in, which leads to UserInfoInitActivity for name and
 * password. Results are checked on screen and in the server's user store, which has no user for
 * the account until the last step succeeds.
 */
package com.hp.okr.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.core.util.toMD5
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.enterprise.CreateEnterprisePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server
    /**
     * The account screen sends this account to RegisterActivity rather than the password screen,
     * as the helper asserts.
     */
    private val newAccount = "13900139000"

    /** Account screen with an unknown account -> the register (code) screen; asks the server for a code. */
    private fun registerScreenWithCode(): Pair<Activity, String> {
        val account = AppDriver.follow(AppDriver.launch())
        account.findViewById<EditText>(R.id.etAccount).setText(newAccount)
        account.findViewById<View>(R.id.ivLogin).performClick()
        val register = AppDriver.follow(account, 8000)
        assertTrue(register.javaClass.name, register is RegisterActivity)
        register.findViewById<View>(R.id.tvValidate).performClick()
        // The server holds a code only after the send request arrives, so the helper waits up to 8
        // s for it instead of reading it at once.
        assertTrue(AppDriver.waitUntil(8000) { server.verificationCode(newAccount) != null })
        return register to server.verificationCode(newAccount)
    }

    /**
     * Returns the error text once it is visible and non-empty within 8 s, else null; a missing
     * error then fails the caller's assert on null.
     */
    private fun shownError(screen: Activity, id: Int = R.id.errorMessage): String? {
        val error = screen.findViewById<TextView>(id)
        return if (AppDriver.waitUntil(8000) { error.visibility == View.VISIBLE && error.text.isNotEmpty() }) error.text.toString() else null
    }

    /** The register screen with the server's code typed in, then the name and password screen. */
    private fun nameAndPasswordScreen(): Activity {
        val (register, code) = registerScreenWithCode()
        register.findViewById<EditText>(R.id.etVerification).setText(code)
        register.findViewById<View>(R.id.ivNext).performClick()
        val init = AppDriver.follow(register, 8000)
        // The correct code leads on to the name and password screen.
        assertTrue(init.javaClass.name, init is UserInfoInitActivity)
        return init
    }

    @Test
    fun newAccountRegistersWithCodeNameAndPassword() {
        val init = nameAndPasswordScreen()
        init.findViewById<EditText>(R.id.etUserName).setText("Sun")
        init.findViewById<EditText>(R.id.etPassword).setText("Sun2024f")
        init.findViewById<View>(R.id.ivSure).performClick()
        val next = AppDriver.follow(init, 10000)
        // No team or invitation yet: the app routes to the enterprise set-up screens.
        assertTrue(next.javaClass.name, next is CreateEnterprisePreviewActivity)
        // The new user must be stored with state 1, the typed name, and the password as an MD5 hex
        // digest; both sides are lowercased so hex case does not matter.
        val user = server.store().userByAccount(newAccount)
        assertNotNull(user)
        assertEquals(1, user.state)
        assertEquals("Sun", user.userName)
        assertEquals("Sun2024f".toMD5().lowercase(), user.password.lowercase())
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val (register, code) = registerScreenWithCode()
        // Chooses a code that surely differs from the server's: 000000, or 111111 when the
        // server's code happens to be 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        register.findViewById<EditText>(R.id.etVerification).setText(wrong)
        register.findViewById<View>(R.id.ivNext).performClick()
        val message = shownError(register)
        assertTrue(message, message!!.contains("Incorrect verification code") || message.contains("验证码错误"))
        // After the refusal, the screen still reached within 1 s must be the register screen.
        assertTrue(AppDriver.follow(register, 1000) is RegisterActivity)
    }

    @Test
    fun passwordOfOnlyLettersIsRefusedWithTheAppsMessage() {
        val init = nameAndPasswordScreen()
        init.findViewById<EditText>(R.id.etUserName).setText("Sun")
        init.findViewById<EditText>(R.id.etPassword).setText("onlyletters")
        init.findViewById<View>(R.id.ivSure).performClick()
        // A password of letters only is refused on the device with lc_password_format_invalid.
        assertEquals(init.getString(R.string.lc_password_format_invalid), shownError(init))
        // No user exists afterwards, so the refused password never led to a registration on the
        // server.
        assertNull(server.store().userByAccount(newAccount))
    }
}
