package com.hp.okr.ui.login

import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginAccountActivityTest {

    @Test
    fun freshStartRoutesToAccountScreen() {
        val reached = AppDriver.follow(AppDriver.launch())
        assertTrue(reached is LoginAccountActivity)
        assertEquals(View.VISIBLE, reached.findViewById<View>(R.id.etAccount).visibility)
    }
}
