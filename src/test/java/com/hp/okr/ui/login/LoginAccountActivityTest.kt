/*
 * Checks the first login screen without a stub server. A fresh launch must land on the account
 * screen with its field shown. An account that is neither a phone number nor an email must be
 * refused on the device: the error text is shown and no further screen is started.
 */
package com.hp.okr.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginAccountActivityTest {

    @Test
    fun freshStartRoutesToAccountScreen() {
        val reached = AppDriver.follow(AppDriver.launch())
        assertTrue(reached is LoginAccountActivity)
        assertEquals(View.VISIBLE, reached.findViewById<View>(R.id.etAccount).visibility)
    }

    @Test
    fun accountThatIsNeitherPhoneNorEmailIsRefused() {
        val screen = AppDriver.follow(AppDriver.launch())
        screen.findViewById<EditText>(R.id.etAccount).setText("12ab")
        screen.findViewById<View>(R.id.ivLogin).performClick()
        // Runs the pending main-looper work so the validation's result is on screen before the
        // asserts.
        AppDriver.idle()
        val error = screen.findViewById<TextView>(R.id.errorMessage)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(screen.getString(R.string.login_account_et_account_error), error.text.toString())
        // nextStartedActivity takes the next queued start intent; null means the click started no
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
