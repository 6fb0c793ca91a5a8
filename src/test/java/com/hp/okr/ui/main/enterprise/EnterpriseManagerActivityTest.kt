/*
 * Checks the enterprise management screen: an administrator opens it from the main screen, sees
 * the management address and copies it. The test compares the clipboard's first item with the
 * shown text, then checks the app's "copied" toast.
 */
package com.hp.okr.ui.main.enterprise

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class EnterpriseManagerActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun theAdministratorCopiesTheManagementAddress() {
        // This account belongs to a team, so the login lands on the main tab screen, which the
        // next line asserts.
        val main = AppDriver.login("13800138001", "Zhang2024a")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        main.findViewById<View>(R.id.enterpriseManager).performClick()
        val manager = AppDriver.follow(main)
        assertTrue(manager.javaClass.name, manager is EnterpriseManagerActivity)
        val url = manager.findViewById<TextView>(R.id.tvUrl).text.toString()
        // Only the scheme prefix is checked, so any address the server returns that starts with
        // http passes.
        assertTrue(url, url.startsWith("http"))
        manager.findViewById<View>(R.id.btnCopyUrl).performClick()
        // Copy and toast run on the main looper, so it is drained before the clipboard is read.
        AppDriver.idle()
        val clipboard = manager.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // `primaryClip` must not be null here; the copied text is expected as item 0.
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(manager.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
    }
}
