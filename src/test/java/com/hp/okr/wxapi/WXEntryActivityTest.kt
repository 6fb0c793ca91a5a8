/*
 * Exercises WeChat sign-in and binding with no WeChat app on the device. weChatAnswers() builds
 * the answer the SDK would deliver: a SendAuth.Resp with error code 0, the given code and a state.
 * It packs the answer into a Bundle and sends it to this package with MMessageActV2. The intent
 * the SDK started is then captured, checked to target WXEntryActivity, and launched. The login
 * screen and the settings screen are each tried twice. One run uses the button, which only toasts;
 * the other delivers an answer, which the server refuses and nothing is stored.
 */
package com.hp.okr.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.user.UserSettingActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * WeChat sign-in and binding. No WeChat app is installed here: the app says so. An authorisation answer
 * handed to WXEntryActivity (as the WeChat app would send it) still has to pass the server, which cannot
 * check WeChat codes and refuses them.
 */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** What the WeChat app sends back after the user allowed the sign-in: SendAuth.Resp through the SDK's channel. */
    private fun weChatAnswers(code: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().apply {
            errCode = 0
            this.code = code
            state = "goalgo_wechat"
        }
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // send must return true. Otherwise no intent was started and nextStartedActivity below
        // would be null.
        assertTrue(MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=test"
            this.bundle = bundle
        }))
        // nextStartedActivity takes the next intent off Robolectric's queue of started activities.
        // The class check guards against an older intent still queued.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
        return AppDriver.start(intent)
    }

    private fun serverRefusal(message: String?) =
        message != null && (message.contains("WeChat sign-in is not available") || message.contains("不支持微信登录"))

    @Test
    fun weChatLoginWithoutWeChatInstalledSaysSo() {
        val login = AppDriver.follow(AppDriver.launch())
        login.findViewById<View>(R.id.btnWeChatLogin).performClick()
        assertEquals(login.getString(R.string.you_have_not_installed_the_wechat_client), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatAnswerOnTheLoginScreenIsRefusedByTheServer() {
        val login = AppDriver.follow(AppDriver.launch())
        assertTrue(login is LoginAccountActivity)
        val entry = weChatAnswers("code-from-wechat")
        // The entry screen closes at once after passing the code on. The server call goes on
        // without it.
        assertTrue(entry.isFinishing)
        assertTrue(AppDriver.waitUntil(8000) { serverRefusal(ShadowToast.getTextOfLatestToast()) })
        // Nobody was signed in and the app stays on the login screen.
        assertTrue(server.store().sessions.isEmpty())
        // Null means nothing was started after the entry, so no main screen opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    private fun settings(): Activity {
        val main = AppDriver.login("13800138003", "Wang2024c")
        main.findViewById<View>(R.id.llHeader).performClick()
        // Tapping the main screen's header opens user settings.
        return AppDriver.follow(main).also { assertTrue(it.javaClass.name, it is UserSettingActivity) }
    }

    @Test
    fun bindingInSettingsWithoutWeChatInstalledSaysSo() {
        val settings = settings()
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 5 is the row whose click gives the not-installed toast. Its holder exists only
        // once the list has bound it.
        assertTrue(AppDriver.waitUntil { list.findViewHolderForAdapterPosition(5) != null })
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals(settings.getString(R.string.ear_wei_chat_not_installed_24443), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatAnswerInSettingsBindsNothing() {
        settings()
        weChatAnswers("code-from-wechat")
        assertTrue(AppDriver.waitUntil(8000) { serverRefusal(ShadowToast.getTextOfLatestToast()) })
        // User 3 is the account settings() signs in, and no third-party auth may be stored for it.
        assertTrue(server.store().thirdAuths.none { it.userId == 3L })
    }
}
