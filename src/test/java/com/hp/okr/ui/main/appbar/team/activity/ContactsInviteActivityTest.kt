/*
 * Reaches the contacts invite screen the way a user does: sign in, open the team list, tap the
 * team's header, press the left button, then pick the sheet's second entry. DeviceContacts is
 * registered under the contacts authority and stands as the address book the screen reads. One
 * test selects a contact and checks that the stub server stores an invitation for team 1002 with
 * that contact's number written without spaces, and none for the other mobile contact. The other
 * test changes the team's responsible user in the store before inviting and expects the server's
 * refusal as a toast, with the screen still open.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Invites members of 移动端项目组 (led by Lina) from the device's address book. */
@RunWith(RobolectricTestRunner::class)
class ContactsInviteActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The device's contacts provider: two people with a mobile number, one with a landline only. */
    class DeviceContacts : ContentProvider() {
        /**
         * Each Triple is contact id, display name and number; the numbers keep spaces and dashes,
         * so the app must normalise them before they reach the screen or the server.
         */
        private val people = listOf(
            Triple("1", "周涛", "138 0013 8009"),
            Triple("2", "吴敏", "139-0013-8010"),
            Triple("3", "前台", "010 8888"))

        override fun onCreate() = true

        /**
         * Answers two kinds of query: a URI under Phone.CONTENT_URI is a lookup of one contact's
         * numbers, and any other URI is the list of all contacts.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                // The contact id is whatever follows the first "=" in the selection, trimmed, so
                // "contact_id = 2" gives "2"; a selection bound through "?" gives "?" and matches
                // no one, and a null selection yields an empty cursor.
                val id = selection?.substringAfter("=")?.trim()
                val c = MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER))
                people.filter { it.first == id }.forEach { c.addRow(arrayOf(it.first, it.third)) }
                return c
            }
            val c = MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER))
            // Every contact is listed with HAS_PHONE_NUMBER set to 1, so leaving out the third
            // entry depends on how the app reads its number.
            people.forEach { c.addRow(arrayOf(it.first, it.second, 1)) }
            return c
        }

        /**
         * Writes are not handled here; these calls return null or 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        // Registered before each test, so every query the screen makes under
        // ContactsContract.AUTHORITY reaches DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
    }

    /**
     * Each follow takes the activity started by the previous click, so these steps must run in
     * this order.
     */
    private fun contactsScreen(): Activity {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        main.findViewById<View>(R.id.tvMineTeam).performClick()
        val list = AppDriver.follow(main)
        TeamUi.rowOf(TeamUi.waitForText(list, "移动端项目组")).findViewById<View>(R.id.llHeader).performClick()
        val detail = AppDriver.follow(list)
        assertTrue(detail.javaClass.name, detail is TeamDetailActivity)
        // Waiting for the "组员(1)" row makes sure the detail has loaded before its left button
        // opens the sheet.
        TeamUi.waitForText(detail, "组员(1)")
        detail.findViewById<View>(R.id.tvLeftButton).performClick()
        AppDriver.idle()
        // The bottom sheet: 0 add by hand, 1 from the address book.
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvContent)
        // The sheet's rows are bound only after layout, so the holder at position 1 is polled
        // before it is clicked.
        assertTrue(AppDriver.waitUntil { sheet.findViewHolderForAdapterPosition(1) != null })
        sheet.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val contacts = AppDriver.follow(detail)
        assertTrue(contacts.javaClass.name, contacts is ContactsInviteActivity)
        return contacts
    }

    @Test
    fun aContactFromTheAddressBookIsInvited() {
        val contacts = contactsScreen()
        // The first contact's number appears without its spaces, showing the app normalises what
        // the provider returns.
        TeamUi.waitForText(contacts, "13800138009")
        // Only contacts with a mobile number are offered.
        assertNull(TeamUi.findText(contacts, "前台"))
        val invite = contacts.findViewById<View>(R.id.tvHighLightMenu)
        // Invite stays disabled until at least one contact is selected.
        assertFalse(invite.isEnabled)
        TeamUi.clickRow(contacts, "周涛")
        assertTrue(invite.isEnabled)
        invite.performClick()
        assertTrue(AppDriver.waitUntil(10000) { server.store().invitations.any { it.teamId == 1002L && it.account == "13800138009" } })
        // Only the selected contact is invited; the other mobile contact gets no invitation.
        assertEquals(0, server.store().invitations.count { it.account == "13900138010" })
        assertTrue(AppDriver.waitUntil(5000) { contacts.isFinishing })
    }

    @Test
    fun aServerRefusalIsShown() {
        val contacts = contactsScreen()
        TeamUi.clickRow(contacts, "吴敏")
        // Lina handed the team over meanwhile: only the administrator may invite.
        server.store().team(1002)!!.responsibleUserId = 3
        // The store changes after the screen has loaded and a contact is selected, so the refusal
        // can only come from the server's answer to the invite call.
        contacts.findViewById<View>(R.id.tvHighLightMenu).performClick()
        val toast = TeamUi.waitForToast("Only the administrator", "只有管理员")
        // Accepts either the English or the Chinese wording of the refusal.
        assertTrue(toast, toast!!.contains("Only the administrator") || toast.contains("只有管理员"))
        assertFalse(contacts.isFinishing)
    }
}
