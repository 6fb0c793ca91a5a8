/*
 * Checks the code scanner against the stub server's QR-login store. scanner() opens the scanner
 * from the main screen and insists on ZBarScannerActivity. Each test hands a result straight to
 * the ZBarScannerView, with no camera involved, and then watches the server's qrLogins map and the
 * latest toast.
 */
package com.hp.okr.ui.other.activity

import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainScreens
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ZBarScannerActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun scanner(): ZBarScannerActivity {
        val main = MainScreens.main()
        main.openScannerWithPermission()
        val scanner = AppDriver.follow(main, 3000)
        assertTrue(scanner.javaClass.name, scanner is ZBarScannerActivity)
        return scanner as ZBarScannerActivity
    }

    @Test
    fun aScannedSignInCodeIsConfirmedForTheUser() {
        val scanner = scanner()
        // deliverResult returns true here. The activity finishes at once, before the server has
        // answered.
        assertTrue(scanner.findViewById<ZBarScannerView>(R.id.scannerView).deliverResult("pc-session-7f3a"))
        assertTrue(scanner.isFinishing)
        // The scanned text is the key in qrLogins, and the value expected under it is 1L.
        assertTrue(AppDriver.waitUntil(8000) { server.store().qrLogins["pc-session-7f3a"] == 1L })
        assertTrue(AppDriver.waitUntil(3000) { MainScreens.latestToast() == scanner.getString(R.string.scene_add_friend_got_request) })
    }

    @Test
    fun anEmptyCodeIsRefusedByTheServer() {
        val scanner = scanner()
        scanner.findViewById<ZBarScannerView>(R.id.scannerView).deliverResult("")
        // The empty code still reaches the server. The refusal comes back as a toast naming
        // sessionId, and no entry is stored.
        assertTrue(AppDriver.waitUntil(8000) { MainScreens.latestToast()?.contains("sessionId") == true })
        assertEquals(0, server.store().qrLogins.size)
    }
}
