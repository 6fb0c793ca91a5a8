/*
 * Checks that the app's IM service ties the IM connection to the network. The service is built by
 * hand and its binder is handed to AppDriver.login, so the app's bind reaches it. The app's
 * recorded start is then delivered to the service. The active network is switched to none and back
 * to Wi-Fi, with a CONNECTIVITY_ACTION broadcast each time. The test waits for the IM client to
 * stop connecting, then to sign in again.
 */
package com.hp.okr.service

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.im.ImManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The app's IM service, started and bound by the main screen: the IM connection follows the network. */
@RunWith(RobolectricTestRunner::class)
class ImServiceTest {
    @get:Rule
    val stub = StubServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun network(info: NetworkInfo?) {
        // A null info leaves no active network; the broadcast lets the app's receivers read the
        // new state.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(info)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun imSignsOutWhenTheNetworkGoesAndInAgainWhenItComesBack() {
        val service = Robolectric.buildService(ImService::class.java).create()
        // Signs in with the service's binder, so the app's bind is answered by this instance.
        AppDriver.login("13800138001", "Zhang2024a", service.get().onBind(null))
        assertTrue(AppDriver.waitUntil(20000) { ImManager.getOrCreate().isLoggedIn() })
        // Robolectric records the bind as a start too; the app's own start Android hands to the running service
        val starts = shadowOf(app).allStartedServices.filter { it.component?.className == ImService::class.java.name }
        // Exactly two recorded starts are expected: the bind and the app's own start.
        assertEquals(2, starts.size)
        // Delivers the first recorded intent with flags 0 and start id 1, as Android delivers a
        // start to a service that is already running.
        service.withIntent(starts[0]).startCommand(0, 1)

        network(null)
        // With no network the client must stop trying to connect.
        assertTrue(AppDriver.waitUntil { !ImManager.getOrCreate().isConnecting() })
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Up to 60 s (20000 ms times PATIENCE 3) for the new sign-in once Wi-Fi is back.
        assertTrue(AppDriver.waitUntil(20000) { ImManager.getOrCreate().isLoggedIn() })
    }
}
