package com.hp.okr.ui.login

import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.ui.main.MainTabActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginPasswordActivityTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(31547)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun memberOfATeamLogsInToTheMainScreen() {
        val account = AppDriver.follow(AppDriver.launch())
        account.findViewById<EditText>(R.id.etAccount).setText("13800138001")
        account.findViewById<View>(R.id.ivLogin).performClick()
        val password = AppDriver.follow(account, 8000)
        assertTrue(password is LoginPasswordActivity)
        password.findViewById<EditText>(R.id.etPassword).setText("Zhang2024a")
        password.findViewById<View>(R.id.ivSure).performClick()
        assertTrue(AppDriver.follow(password, 10000) is MainTabActivity)
    }
}
