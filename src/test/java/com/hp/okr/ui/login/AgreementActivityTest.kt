/*
 * Checks that the agreement link on the login screen opens AgreementActivity showing the full
 * fmt_protocol_content_txt text. No stub server is used, and the session is cleared first so that
 * launch routes to the login screen.
 */
package com.hp.okr.ui.login

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.session.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {

    @Test
    fun agreementOpensFromTheLoginScreen() {
        // A fresh install: the session store is a static that outlives the previous test's app.
        UserSession.getInstance().clearUserData()
        // follow returns the screen that the given activity started, here the login screen reached
        // from the launcher.
        val login = AppDriver.follow(AppDriver.launch())
        login.findViewById<View>(R.id.llAgreement).performClick()
        val agreement = AppDriver.follow(login)
        assertTrue(agreement.javaClass.name, agreement is AgreementActivity)
        // The whole shown text must equal the string resource, not just contain it.
        assertEquals(agreement.getString(R.string.fmt_protocol_content_txt), agreement.findViewById<TextView>(R.id.tvAgreement).text.toString())
    }
}
