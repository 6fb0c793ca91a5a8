/*
 * Walks from the main tab through the team list and team management to the multi-line editor. It
 * enters a target for team 1002, saves it and reads what the server stored. Each screen is reached
 * with AppDriver.follow on the one before, followed by a class check that prints the actual class
 * on failure. serverTarget() reads the stored value by reflection. It calls Teams.state(Store) on
 * the server's store and takes its private targets map, keyed by team id.
 */
package com.hp.okr.ui.other.activity

import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.main.appbar.team.activity.TeamActivity
import com.hp.okr.ui.main.appbar.team.activity.TeamManageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

/** The multi-line editor: the construction target of a team, from the "mine" drawer's team list. */
@RunWith(RobolectricTestRunner::class)
class MultiLineEditActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The target the server keeps for a team (stubserver.Teams keeps it in its area state). */
    private fun serverTarget(teamId: Long): String? {
        val teams = Class.forName("stubserver.Teams")
        // The receiver is null, so state must be static. setAccessible lets a non-public method be
        // called.
        val state = teams.getDeclaredMethod("state", Store::class.java).apply { isAccessible = true }.invoke(null, server.store())
        val targets = state.javaClass.getDeclaredField("targets").apply { isAccessible = true }.get(state) as Map<*, *>
        // A team with no entry yields null. The key is the Long team id.
        return targets[teamId] as String?
    }

    @Test
    fun teamTargetIsSaved() {
        // Lina leads the team 移动端项目组 (1002).
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        main.findViewById<View>(R.id.tvMineTeam).performClick()
        val list = AppDriver.follow(main)
        assertTrue(list.javaClass.name, list is TeamActivity)
        // The settings button is searched inside the row that holds the team name, so the click
        // reaches that team and not the first row.
        TeamUi.rowOf(TeamUi.waitForText(list, "移动端项目组")).findViewById<View>(R.id.ivSettingButton).performClick()
        val manage = AppDriver.follow(list)
        assertTrue(manage.javaClass.name, manage is TeamManageActivity)
        TeamUi.clickRow(manage, manage.getString(R.string.team_target_title))
        val edit = AppDriver.follow(manage)
        assertTrue(edit.javaClass.name, edit is MultiLineEditActivity)
        edit.findViewById<EditText>(R.id.etContent).setText("三季度上线新版移动端")
        edit.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The editor finishing marks the save as answered. Only then is the server value read.
        assertTrue(AppDriver.waitUntil(10000) { edit.isFinishing })
        assertEquals("三季度上线新版移动端", serverTarget(1002))
    }
}
