/*
 * Drives the enterprise set-up flow end to end under Robolectric against a per-test stub server,
 * then checks the server's stored teams rather than only the screens. `createScreen` signs in as
 * an account with no team, opens the preview screen and follows it to the create form. `fill` and
 * `pickFirstTrade` prepare that form before a test taps create. Each test starts from a fresh
 * screen. The success test looks up the new team by name, and the two refusal tests compare team
 * counts before and after the tap.
 */
package com.hp.okr.ui.main.enterprise

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.EditText
import com.hp.core.util.CLICK_INTERVAL
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CreateEnterpriseActivityTest {
    /**
     * JUnit only sees rules on public fields or methods, so the annotation targets the Kotlin
     * property's getter; the rule supplies the stub server for each test.
     */
    @get:Rule
    val stub = StubServerRule()
    /**
     * A getter rather than a stored value, so every read goes through the rule's current server.
     */
    private val server: StubServer get() = stub.server

    /** Zhao belongs to no team and has no invitation: the login routes him to the set-up screens. */
    private fun createScreen(): Activity {
        val preview = AppDriver.login("zhaolei@example.com", "Zhao2024e")
        // Passes the class name as the assertion message, so a failure shows which screen the
        // login actually reached.
        assertTrue(preview.javaClass.name, preview is CreateEnterprisePreviewActivity)
        // The preview screen's card is the tap that leads on to the create form; `follow` then
        // returns the screen it started.
        preview.findViewById<View>(R.id.shadowLayout).performClick()
        val create = AppDriver.follow(preview)
        assertTrue(create.javaClass.name, create is CreateEnterpriseActivity)
        return create
    }

    /**
     * Only sets the two text fields; submitting the form is left to each test.
     */
    private fun fill(create: Activity, name: String, shortName: String) {
        create.findViewById<EditText>(R.id.etEnterpriseName).setText(name)
        create.findViewById<EditText>(R.id.etEnterpriseAbbreviation).setText(shortName)
    }

    /**
     * The trades come from the server: the picker is opened again until one is chosen (the row takes a tap
     * only after the app's click interval: the simulated clock passes it).
     */
    private fun pickFirstTrade(create: Activity) {
        val industry = create.findViewById<TextView>(R.id.etEnterpriseIndustry)
        AppDriver.waitUntil(10000) {
            // Each pass advances the main looper's clock by one click interval, so the app's
            // repeated-tap guard accepts the next tap on the industry row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLICK_INTERVAL))
            create.findViewById<View>(R.id.layoutIndustry).performClick()
            // The dialog or its submit button may not exist yet while the server's trade list
            // loads, hence the null-safe chain; the loop simply tries again.
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnSubmit)?.performClick()
            // The loop ends once the industry field shows the chosen trade, or after 10000 ms.
            industry.text.isNotEmpty()
        }
    }

    @Test
    fun newUserCreatesAnEnterpriseAndLandsOnTheMainScreen() {
        val create = createScreen()
        fill(create, "北辰咨询有限公司", "北辰")
        pickFirstTrade(create)
        create.findViewById<View>(R.id.btnCreate).performClick()
        // Creation involves a server round trip, so the test waits up to 10000 ms for the next
        // screen.
        val main = AppDriver.follow(create, 10000)
        assertTrue(main.javaClass.name, main is MainTabActivity)
        // `first` throws if no team with the entered name was stored, which fails the test on its
        // own.
        val team = server.store().teams.first { it.name == "北辰咨询有限公司" }
        // The stored team must carry type 2 and responsible user 5, the same user id whose
        // memberships the refusal test checks.
        assertEquals(2, team.type)
        assertEquals(5L, team.responsibleUserId)
    }

    @Test
    fun anEmptyNameIsRefusedWithTheAppsMessage() {
        val create = createScreen()
        // The team count before the tap lets the last assertion prove that nothing was created.
        val before = server.store().teams.size
        fill(create, "", "北辰")
        pickFirstTrade(create)
        create.findViewById<View>(R.id.btnCreate).performClick()
        // Lets the queued click handling and toast run before the toast is read.
        AppDriver.idle()
        assertEquals(create.getString(R.string.enterprise_name_hint), ShadowToast.getTextOfLatestToast())
        // After a short wait the follow must still report the create screen, so no new screen was
        // started.
        assertTrue(AppDriver.follow(create, 1000) is CreateEnterpriseActivity)
        assertEquals(before, server.store().teams.size)
    }

    @Test
    fun theServersRefusalIsShown() {
        val create = createScreen()
        fill(create, "星辰科技有限公司", "星辰")
        pickFirstTrade(create)
        create.findViewById<View>(R.id.btnCreate).performClick()
        // The test accepts the refusal in either the English or the Chinese wording, whichever
        // locale the message comes in.
        val toast = TeamUi.waitForToast("already exists", "已存在")
        assertTrue(toast, toast!!.contains("already exists") || toast.contains("已存在"))
        // The name already belongs to one team in the stub data, so the count must stay at 1.
        assertEquals(1, server.store().teams.count { it.name == "星辰科技有限公司" })
        // The refused user must not have been added to any team.
        assertEquals(0, server.store().membersOfUser(5).size)
    }
}
