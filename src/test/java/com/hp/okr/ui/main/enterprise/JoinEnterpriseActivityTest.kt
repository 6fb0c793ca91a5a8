/*
 * Covers the screen that an invited user with no team lands on after login. `invitationRow` signs
 * in, asserts that the join screen was reached and returns it with the row of the invitation for
 * enterprise 1001. Each test taps agree or refuse on that row, then checks both the next screen
 * and the stub store. The store holds members, invitations and the notices kept by `Workbench`.
 */
package com.hp.okr.ui.main.enterprise

import android.app.Activity
import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.Workbench

/** Chen (13800138004) belongs to no team and is invited to the enterprise 星辰科技有限公司 (1001). */
@RunWith(RobolectricTestRunner::class)
class JoinEnterpriseActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Waits for the enterprise name to appear, because the invitation list is loaded from the
     * server, then climbs to the list row that contains it.
     */
    private fun invitationRow(): Pair<Activity, View> {
        val join = AppDriver.login("13800138004", "Chen2024d")
        assertTrue(join.javaClass.name, join is JoinEnterpriseActivity)
        return join to TeamUi.rowOf(TeamUi.waitForText(join, "星辰科技有限公司"))
    }

    @Test
    fun theInvitedUserJoinsAndTheAdministratorIsTold() {
        val (join, row) = invitationRow()
        row.findViewById<View>(R.id.btnAgreeA).performClick()
        // Joining needs a server round trip, so up to 10000 ms is allowed for the main screen to
        // start.
        val main = AppDriver.follow(join, 10000)
        assertTrue(main.javaClass.name, main is MainTabActivity)
        val s = server.store()
        // Membership is checked in the server's store, not on screen: team 1001, user 4.
        assertTrue(s.members.any { it.teamId == 1001L && it.userId == 4L })
        // The administrator (Zhang, user 1) gets the notice that Chen joined.
        assertNotNull(Workbench.state(s).notices.firstOrNull { it.userId == 1L && it.noticeType == "add_member_push" && it.sendUserId == 4L })
    }

    @Test
    fun refusingLeadsToTheSetUpScreens() {
        val (join, row) = invitationRow()
        row.findViewById<View>(R.id.btnDisagreeA).performClick()
        val preview = AppDriver.follow(join, 10000)
        assertTrue(preview.javaClass.name, preview is CreateEnterprisePreviewActivity)
        // Refusing sets the invitation's result to 4 and creates no membership for user 4.
        assertEquals(4, server.store().invitations.first { it.id == 5001L }.result)
        assertNull(server.store().members.firstOrNull { it.userId == 4L })
    }

    @Test
    fun theServersRefusalIsShown() {
        val (join, row) = invitationRow()
        // The enterprise is dissolved before Chen answers.
        server.store().teams.removeIf { it.id == 1001L }
        // The row was shown before the team was removed, so the tap sends a request for an
        // enterprise the server no longer has.
        row.findViewById<View>(R.id.btnAgreeA).performClick()
        val toast = TeamUi.waitForToast("no longer exists", "已不存在")
        assertTrue(toast, toast!!.contains("no longer exists") || toast.contains("已不存在"))
        // The short follow must still find the join screen, so a refused join leaves the user
        // where they were.
        assertTrue(AppDriver.follow(join, 1000) is JoinEnterpriseActivity)
    }
}
