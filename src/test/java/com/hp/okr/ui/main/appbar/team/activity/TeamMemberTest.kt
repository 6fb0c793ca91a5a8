/*
 * Exercises member and role editing inside team 1002, starting from its detail screen, and checks
 * each outcome in the stub server's store. Screens open in a chain: detail, member info, modify
 * member, then a picker. A picker's choice or an edit's result is handed back with
 * TeamUi.deliverResult to the screen that started it before the next save is pressed. Roles are
 * read back through the server's private roleIds, so the checks see what the server itself
 * computes. The refusal test deletes the member from the store before removing it and expects a
 * toast with the screen kept open.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.hp.common.ui.MultiSelectedActivity
import com.hp.common.ui.SingleSelectedActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Lina leads 移动端项目组 (1002): roles 组长 (3101, Lina) and 组员 (3102, 王芳, member 4005). */
@RunWith(RobolectricTestRunner::class)
class TeamMemberTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Calls stubserver.Teams.roleIds(store, member) by reflection with a null receiver, which
     * works only for a static method; first throws NoSuchElementException if memberId is not in
     * the store.
     */
    private fun roles(memberId: Long): List<Long> {
        val m = server.store().members.first { it.id == memberId }
        return stubserver.Teams::class.java.getDeclaredMethod("roleIds", stubserver.Store::class.java, stubserver.Model.Member::class.java)
            .apply { isAccessible = true }.invoke(null, server.store(), m) as List<Long>
    }

    /**
     * Signs in, opens the team list and taps the header of 移动端项目组, asserting that the detail
     * screen opened.
     */
    private fun teamDetail(): Activity {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        main.findViewById<View>(R.id.tvMineTeam).performClick()
        val list = AppDriver.follow(main)
        TeamUi.rowOf(TeamUi.waitForText(list, "移动端项目组")).findViewById<View>(R.id.llHeader).performClick()
        return AppDriver.follow(list).also { assertTrue(it.javaClass.name, it is TeamDetailActivity) }
    }

    /**
     * Returns the detail screen together with the member info screen, so later steps can hand
     * results back to the screen below.
     */
    private fun memberInfo(): Pair<Activity, Activity> {
        val detail = teamDetail()
        TeamUi.clickRow(detail, "组员(1)")
        TeamUi.clickRow(detail, "王芳")
        val info = AppDriver.follow(detail, 8000)
        assertTrue(info.javaClass.name, info is TeamUserInfoActivity)
        return detail to info
    }

    /**
     * Waits for the member's number so the info screen has loaded before its right button opens
     * the modify screen; info is returned with modify so a result can go back to it.
     */
    private fun modifyMember(): Pair<Activity, Activity> {
        val (_, info) = memberInfo()
        TeamUi.waitForText(info, "13800138003")
        info.findViewById<View>(R.id.tvRightButton).performClick()
        val modify = AppDriver.follow(info)
        assertTrue(modify.javaClass.name, modify is ModifyMemberActivity)
        return info to modify
    }

    /**
     * idle first, so the dialog opened by the previous click is the latest one when its positive
     * button is pressed.
     */
    private fun confirm() {
        AppDriver.idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aMembersRolesAreChanged() {
        val (info, modify) = modifyMember()
        // roleItem opens a multi-select picker; selecting 组长 adds it to the 组员 role the member
        // already holds.
        modify.findViewById<View>(R.id.roleItem).performClick()
        val pick = AppDriver.follow(modify)
        assertTrue(pick.javaClass.name, pick is MultiSelectedActivity<*>)
        TeamUi.clickRow(pick, "组长")
        pick.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // deliverResult hands the picker's result to modify, and its true return is asserted
        // before modify saves.
        assertTrue(TeamUi.deliverResult(modify, pick))
        modify.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // Success is member 4005 holding both 3101 and 3102, in any order.
        assertTrue(AppDriver.waitUntil(10000) { roles(4005).toSet() == setOf(3101L, 3102L) })
        assertTrue(TeamUi.deliverResult(info, modify))
        // The success toast is checked only after modify's result has reached info.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMembersWorkIsHandedOver() {
        val (_, modify) = modifyMember()
        // transferItem opens a single-select picker for who takes over this member's work.
        modify.findViewById<View>(R.id.transferItem).performClick()
        val pick = AppDriver.follow(modify, 8000)
        assertTrue(pick.javaClass.name, pick is SingleSelectedActivity<*>)
        TeamUi.clickRow(pick, "李娜")
        pick.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(TeamUi.deliverResult(modify, pick))
        modify.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The hand-over moves role 3102 from member 4005 to member 4004.
        assertTrue(AppDriver.waitUntil(10000) { roles(4004).contains(3102L) })
        assertFalse(roles(4005).contains(3102L))
    }

    @Test
    fun aMemberIsRemoved() {
        val (info, modify) = modifyMember()
        modify.findViewById<View>(R.id.tvCenterLabel).performClick()
        confirm()
        // Removal deletes member 4005 from the store; once the result reaches info, info is
        // expected to close too.
        assertTrue(AppDriver.waitUntil(10000) { server.store().members.none { it.id == 4005L } })
        assertTrue(TeamUi.deliverResult(info, modify))
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        assertTrue(AppDriver.waitUntil(5000) { info.isFinishing })
    }

    @Test
    fun aRoleIsAddedButNotWithAnEmptyName() {
        val detail = teamDetail()
        TeamUi.waitForText(detail, "组员(1)")
        detail.findViewById<View>(R.id.tvRightButton).performClick()
        val role = AppDriver.follow(detail)
        assertTrue(role.javaClass.name, role is ModifyRoleActivity)
        val save = role.findViewById<View>(R.id.tvHighLightMenu)
        // Save stays disabled while the name is empty, both at the start and after typed text is
        // cleared again.
        assertFalse(save.isEnabled)
        role.findViewById<EditText>(R.id.etContent).setText("测试工程师")
        role.findViewById<EditText>(R.id.etContent).setText("")
        assertFalse(save.isEnabled)
        role.findViewById<EditText>(R.id.etContent).setText("测试工程师")
        assertTrue(save.isEnabled)
        save.performClick()
        // The new role must be stored under team 1002 with exactly the typed name.
        assertTrue(AppDriver.waitUntil(10000) { server.store().roles.any { it.teamId == 1002L && it.name == "测试工程师" } })
        assertTrue(AppDriver.waitUntil(5000) { role.isFinishing })
    }

    @Test
    fun aRoleIsRenamedAndDeleted() {
        val detail = teamDetail()
        TeamUi.clickRow(detail, "组员(1)")
        TeamUi.waitForText(detail, "王芳")
        // With the role row tapped, the same button edits that role (3102); the previous test
        // shows it adds a new role when no row is tapped.
        detail.findViewById<View>(R.id.tvRightButton).performClick()
        val role = AppDriver.follow(detail)
        assertTrue(role.javaClass.name, role is ModifyRoleActivity)
        role.findViewById<EditText>(R.id.etContent).setText("开发工程师")
        role.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(10000) { server.store().role(3102)?.name == "开发工程师" })
        // The rename result goes back to detail before the editor is opened a second time.
        assertTrue(TeamUi.deliverResult(detail, role))

        detail.findViewById<View>(R.id.tvRightButton).performClick()
        val again = AppDriver.follow(detail)
        assertTrue(again.javaClass.name, again is ModifyRoleActivity)
        again.findViewById<View>(R.id.tvCenterLabel).performClick()
        confirm()
        assertTrue(AppDriver.waitUntil(10000) { server.store().role(3102) == null })
        // Deleting the role also leaves member 4005 with no roles at all.
        assertEquals(emptyList<Long>(), roles(4005))
    }

    @Test
    fun aServerRefusalIsShown() {
        val (_, modify) = modifyMember()
        // 王芳 left the team meanwhile.
        server.store().members.removeIf { it.id == 4005L }
        modify.findViewById<View>(R.id.tvCenterLabel).performClick()
        confirm()
        // Expects the server's "does not exist" message in either language, and the modify screen
        // must stay open.
        val toast = TeamUi.waitForToast("does not exist", "不存在")
        assertTrue(toast, toast!!.contains("does not exist") || toast.contains("不存在"))
        assertFalse(modify.isFinishing)
    }
}
