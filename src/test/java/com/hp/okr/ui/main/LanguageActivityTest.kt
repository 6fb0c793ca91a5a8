package com.hp.okr.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.locale.LocaleUtil
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.session.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Before
    fun setUp() {
        // The app's screen stack and Glide still hold an earlier test's screens (its process would be gone
        // on a device); recreating them below would stop them against this test's Application.
        com.hp.core.common.manager.ActivityStack.instance.finishAllActivities()
        com.bumptech.glide.Glide.tearDown()
    }

    private fun pick(screen: LanguageActivity, name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppDriver.waitUntil(3000) { MainScreens.rowStartingWith(list, name) != null })
        MainScreens.rowStartingWith(list, name)!!.performClick()
        AppDriver.idle()
    }

    /** The message the server gives the app's own client for a call made without signing in. */
    private fun serverMessage(): String = com.hp.core.network.ApiClient.getInstance()
        .createService(com.hp.okr.network.api.UserApi::class.java).qrCodeLogin("pc-session").blockingFirst().message!!

    @Test
    fun theChosenLanguageIsKeptAndTheServerAnswersInIt() {
        UserSession.getInstance().clearUserData()
        val login = AppDriver.follow(AppDriver.launch())
        login.findViewById<View>(R.id.selectLanguage).performClick()
        val screen = AppDriver.follow(login, 3000)
        assertTrue(screen.javaClass.name, screen is LanguageActivity)
        pick(screen as LanguageActivity, "English")
        assertEquals("en", LocaleUtil.getCurrentLocale().language)
        assertTrue(serverMessage().contains("Not logged in"))

        // Back to following the system.
        val again = AppDriver.start(MainScreens.intent(LanguageActivity::class.java)) as LanguageActivity
        pick(again, again.getString(R.string.system_language))
        assertTrue(LocaleUtil.isRestartRequired())
        assertTrue(serverMessage().contains("未登录"))
    }
}
