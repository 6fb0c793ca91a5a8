/*
 * Covers the team list and team management screens for the seed user who leads team 1002, checking
 * each action against the stub server's store. The helpers chain screens: teamList signs in and
 * opens the list, teamManage continues through the row's settings button, and confirm presses the
 * positive button of the latest alert dialog. Renaming, dismissing and transferring are asserted
 * by polling the store until the change lands, then waiting for the screen to finish. The refusal
 * test changes the responsible user in the store first and expects a toast with the team kept.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.other.activity.SingleLineEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TeamActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Lina leads the team 移动端项目组 (1002); the drawer's "my team" opens the team list. */
    private fun teamList(): Activity {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        main.findViewById<View>(R.id.tvMineTeam).performClick()
        val list = AppDriver.follow(main)
        assertTrue(list.javaClass.name, list is TeamActivity)
        return list
    }

    /**
     * Opens management of 移动端项目组 through its row's settings button; the first test shows this
     * button is GONE on the enterprise row the user does not administer.
     */
    private fun teamManage(): Activity {
        val list = teamList()
        val row = TeamUi.rowOf(TeamUi.waitForText(list, "移动端项目组"))
        row.findViewById<View>(R.id.ivSettingButton).performClick()
        val manage = AppDriver.follow(list)
        assertTrue(manage.javaClass.name, manage is TeamManageActivity)
        return manage
    }

    /**
     * idle lets the click that opens the dialog run to completion first, so the latest alert
     * dialog is the one just shown.
     */
    private fun confirm() {
        AppDriver.idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun teamListOpensTheTeamDetailWithItsRolesAndMembers() {
        val list = teamList()
        TeamUi.waitForText(list, "移动端项目组")
        // Lina is no administrator of the enterprise: its row has no settings button.
        val enterpriseRow = TeamUi.rowOf(TeamUi.waitForText(list, "星辰科技有限公司"))
        assertEquals(View.GONE, enterpriseRow.findViewById<View>(R.id.ivSettingButton).visibility)
        // Tapping the row's llHeader, rather than its settings button, opens the team detail.
        TeamUi.rowOf(TeamUi.findText(list, "移动端项目组")!!).findViewById<View>(R.id.llHeader).performClick()
        val detail = AppDriver.follow(list)
        assertTrue(detail.javaClass.name, detail is TeamDetailActivity)
        // The role row is tapped first so that its member row can then be tapped.
        TeamUi.clickRow(detail, "组员(1)")
        TeamUi.clickRow(detail, "王芳")
        val info = AppDriver.follow(detail, 8000)
        assertTrue(info.javaClass.name, info is TeamUserInfoActivity)
        // The member's phone number showing proves the info screen loaded its data.
        TeamUi.waitForText(info, "13800138003")
    }

    @Test
    fun teamManageRenamesTheTeam() {
        val manage = teamManage()
        // Rows are found by their titles from getString, so the test matches whatever locale the
        // app runs in.
        TeamUi.clickRow(manage, manage.getString(R.string.team_name_title))
        val edit = AppDriver.follow(manage)
        assertTrue(edit.javaClass.name, edit is SingleLineEditActivity)
        edit.findViewById<EditText>(R.id.etContent).setText("移动端攻坚组")
        edit.findViewById<View>(R.id.completed).performClick()
        // The new name is checked in the server's store, not on screen.
        assertTrue(AppDriver.waitUntil(10000) { server.store().team(1002)?.name == "移动端攻坚组" })
    }

    @Test
    fun teamManageDismissesTheTeam() {
        val manage = teamManage()
        TeamUi.clickRow(manage, manage.getString(R.string.team_dismiss_title))
        confirm()
        // Dismissal removes the team from the store, after which the manage screen is expected to
        // close.
        assertTrue(AppDriver.waitUntil(10000) { server.store().team(1002) == null })
        assertTrue(AppDriver.waitUntil(5000) { manage.isFinishing })
    }

    @Test
    fun transferHandsTheTeamOverToAnotherMember() {
        val manage = teamManage()
        TeamUi.clickRow(manage, manage.getString(R.string.appoint_admin_title))
        val transfer = AppDriver.follow(manage)
        assertTrue(transfer.javaClass.name, transfer is TransferActivity)
        TeamUi.clickRow(transfer, "王芳")
        transfer.findViewById<View>(R.id.tvHighLightMenu).performClick()
        confirm()
        // Success is the store's responsibleUserId for team 1002 becoming 3L.
        assertTrue(AppDriver.waitUntil(10000) { server.store().team(1002)?.responsibleUserId == 3L })
        assertTrue(AppDriver.waitUntil(5000) { transfer.isFinishing })
    }

    @Test
    fun aServerRefusalIsShown() {
        val manage = teamManage()
        // Meanwhile Lina handed the team over elsewhere: the server refuses her change.
        server.store().team(1002)!!.responsibleUserId = 3
        TeamUi.clickRow(manage, manage.getString(R.string.team_dismiss_title))
        confirm()
        val toast = TeamUi.waitForToast("Only the administrator", "只有管理员")
        assertTrue(toast, toast!!.contains("Only the administrator") || toast.contains("只有管理员"))
        // The team is still in the store: the refused dismissal changed nothing.
        assertTrue(server.store().team(1002) != null)
    }
}
