/*
 * Tests the member screen of room 9301, opened from the chat settings or through the router.
 * `memberScreen` reaches it the way a user would. `clickInSheet` picks an entry in a member's
 * action sheet, and `roomMemberIds` and `roomMemberType` read the room's members from the stub
 * store under its lock. Tests act on a member's row and then wait for both the server state and
 * the list to change. Sheet positions are fixed: 0 sends a message, 1 makes a manager and 2
 * removes.
 */
package com.hp.okr.ui.main.message.workgroupmembers

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.im.ChatDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.Chats
import stubserver.StubServer

/**
 * The members of the enterprise room 星辰科技全员群 (9301, owned by Zhang): chat settings -> "online members"
 * opens them, with the enterprise's organisation (WorkgroupMembersFragment / MemberListFragment) and the
 * room's members (ProjectMemberFragment) as tabs.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectMemberActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Looks the room up among user 1's rooms; `first` throws if 9301 is not one of them.
     */
    private fun roomMemberIds(): List<Long> =
        server.store().let { s -> synchronized(s) { Chats.roomsOf(s, 1).first { it.id == 9301L }.members.map { it.userId } } }

    /**
     * Null when the user is no longer a member of the room.
     */
    private fun roomMemberType(userId: Long): Int? =
        server.store().let { s -> synchronized(s) { Chats.roomsOf(s, 1).first { it.id == 9301L }.members.firstOrNull { it.userId == userId }?.userType } }

    private fun memberScreen(): Activity {
        // Opens the chat settings of room 9301 signed in as the room's owner.
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9301)
        val title = TeamUi.waitForText(settings, settings.getString(R.string.chat_setting_online))
        (title.parent as View).findViewById<View>(R.id.tvItemDetail).performClick()
        val members = AppDriver.follow(settings)
        assertTrue(members.javaClass.name, members is ProjectMemberActivity)
        return members
    }

    /**
     * Idles so the sheet is shown, waits until the row at `position` has a view holder bound, taps
     * it and idles again so its handling runs.
     */
    private fun clickInSheet(position: Int) {
        AppDriver.idle()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvContent)
        assertTrue(AppDriver.waitUntil { sheet.findViewHolderForAdapterPosition(position) != null })
        sheet.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppDriver.idle()
    }

    @Test
    fun theOrganisationTabOpensADepartment() {
        val members = memberScreen()
        // The organisation tab is shown first and lists the top-level departments.
        TeamUi.waitForText(members, "研发部")
        TeamUi.waitForText(members, "市场部")
        TeamUi.clickRow(members, "研发部")
        // One level down: the department's own sub-department and role.
        TeamUi.waitForText(members, "移动开发组")
    }

    @Test
    fun theOwnerRemovesARoomMember() {
        val members = memberScreen()
        // The second tab: the room's members.
        TeamUi.waitForText(members, members.getString(R.string.tab_project_members)).performClick()
        AppDriver.idle()
        // Rows show the name (an admin's with its tag).
        val name = TeamUi.waitForText(members, "王芳", contains = true)
        // The row menu opens the action sheet whose entries `clickInSheet` picks by position.
        TeamUi.rowOf(name).findViewById<View>(R.id.ivMenu).performClick()
        // Owner's sheet: 0 send a message, 1 make manager, 2 remove.
        clickInSheet(2)
        // Removal asks for confirmation in a second dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        // User 3, the member whose row was used, must be gone from the server's room.
        assertTrue(AppDriver.waitUntil(10000) { !roomMemberIds().contains(3L) })
        assertTrue(AppDriver.waitUntil(5000) { TeamUi.findText(members, "王芳", contains = true) == null })
    }

    @Test
    fun theOwnerMakesAMemberAManager() {
        val members = memberScreen()
        TeamUi.waitForText(members, members.getString(R.string.tab_project_members)).performClick()
        AppDriver.idle()
        val name = TeamUi.waitForText(members, "王芳", contains = true)
        TeamUi.rowOf(name).findViewById<View>(R.id.ivMenu).performClick()
        // Owner's sheet for a plain member: 0 send a message, 1 make manager, 2 remove.
        clickInSheet(1)
        // The server must store user 3 with the `Chats.ADMIN` type.
        assertTrue(AppDriver.waitUntil(10000) { roomMemberType(3) == Chats.ADMIN })
        // Reloaded, her row carries the manager's tag.
        val tag = members.getString(R.string.manager)
        // `findText` may return null while the list reloads; the safe calls then count as not yet
        // tagged.
        assertTrue(AppDriver.waitUntil(10000) { TeamUi.findText(members, "王芳", contains = true)?.text?.contains(tag) == true })
    }

    @Test
    fun aMessageToAMemberOpensTheirPersonalRoomEachWithItsOwnPassword() {
        val passwords = mutableListOf<String?>()
        // Grabs the stub's own private static handler by reflection, so the replacement route can
        // record each password and still answer as usual; `invoke` takes null for the static
        // receiver.
        val startTalk = Chats::class.java.getDeclaredMethod("startTalk", stubserver.Call::class.java).apply { isAccessible = true }
        server.route("mobile/mucRelation/startTalk") { c -> passwords.add(c.str("password")); startTalk.invoke(null, c) }
        val members = memberScreen()
        TeamUi.waitForText(members, members.getString(R.string.tab_project_members)).performClick()
        AppDriver.idle()
        // Each read of `nextStartedActivity` removes the recorded start, so every loop pass must
        // see a new activity start.
        val started = org.robolectric.Shadows.shadowOf(members.application)
        for (name in listOf("王芳", "李娜")) {
            TeamUi.rowOf(TeamUi.waitForText(members, name, contains = true)).findViewById<View>(R.id.ivMenu).performClick()
            // 0 send a message: the room is opened once the server has answered
            clickInSheet(0)
            assertTrue(AppDriver.waitUntil(10000) { started.nextStartedActivity != null })
        }
        // Exactly two start requests must reach the server, one per member.
        assertEquals(2, passwords.size)
        assertTrue(passwords.toString(), passwords[0] != passwords[1])
    }

    /** Other parts of the app open a room's members through the router (COMPONENT_APP): its tab lists the server's. */
    @Test
    fun theRouterOpensTheRoomsMembers() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // Calls the router with the room's id only, the way other parts of the app open a room's
        // members.
        CC.obtainBuilder("COMPONENT_APP").setActionName("ACRTION_PROJECT_MEMBER_ACTIVITY").setContext(main)
            .addParam("PARAMS_BEAN", ThemeDiscuss(id = 9301)).build().call()
        val members = AppDriver.follow(main)
        assertTrue(members.javaClass.name, members is ProjectMemberActivity)
        TeamUi.waitForText(members, members.getString(R.string.tab_project_members)).performClick()
        AppDriver.idle()
        TeamUi.waitForText(members, "王芳", contains = true)
        // The screen must stay open after loading the router's room, rather than finishing.
        assertFalse(members.isFinishing)
    }

    @Test
    fun searchFindsARoomMember() {
        val members = memberScreen()
        val menu = members.findViewById<Toolbar>(R.id.memberToolBar).menu
        // The search item may only become visible after the screen has loaded, so the test waits
        // before triggering it.
        assertTrue(AppDriver.waitUntil { menu.findItem(R.id.btn_search)?.isVisible == true })
        // Runs the menu item's action directly, as a tap on it would.
        menu.performIdentifierAction(R.id.btn_search, 0)
        val search = AppDriver.follow(members)
        assertTrue(search.javaClass.name, search is ProjectMemberSearchActivity)
        search.findViewById<EditText>(R.id.edtSearch).setText("王")
        // Typing a single character is enough for the search to list the matching member.
        assertNotNull(TeamUi.waitForText(search, "王芳", contains = true))
    }
}
