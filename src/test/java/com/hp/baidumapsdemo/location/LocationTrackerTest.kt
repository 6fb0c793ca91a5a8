package com.hp.baidumapsdemo.location

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer
import java.util.Locale

/**
 * The current location: the splash screen starts LocationTracker (Baidu's client, the stand-in fed by
 * Android's LocationManager and Geocoder, here Robolectric's), and a sign-in sends the address to the server,
 * which keeps it in the user's login track.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationTrackerTest.PlaceGeocoder::class])
class LocationTrackerTest {
    /** The device's geocoder: the address of every place is [place] (none when null). */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        companion object {
            var place: Address? = null

            @JvmStatic
            @Implementation
            fun isPresent() = true
        }

        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOfNotNull(place)
    }

    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * The tracker is a process-wide singleton that starts its client once, with the Application of the first
     * test that passed the splash screen: it gets a client of this test's Application, as a fresh process would.
     */
    @Before
    fun freshTracker() {
        val tracker = LocationTracker.getInstance()
        val client = LocationTracker::class.java.getDeclaredField("client").apply { isAccessible = true }
        (client.get(tracker) as com.baidu.location.LocationClient?)?.stop()
        val fresh = LocationTracker::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val delegate = LocationTracker::class.java.getDeclaredField("locationOption\$delegate").apply { isAccessible = true }
        delegate.set(tracker, delegate.get(fresh))
        AddressHolder.address = ""
    }

    @After
    fun forgetAddress() {
        AddressHolder.address = ""
        PlaceGeocoder.place = null
    }

    @Test
    fun theSignInCarriesTheAddressOfTheCurrentLocation() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2592
            longitude = 120.1302
            accuracy = 12f
            time = System.currentTimeMillis()
        })
        PlaceGeocoder.place = Address(Locale.CHINA).apply {
            adminArea = "浙江省"
            locality = "杭州市"
            subLocality = "西湖区"
        }
        AppDriver.login("13800138003", "Wang2024c")
        assertEquals("浙江省杭州市西湖区", LocationTracker.getInstance().getAddress())
        val track = server.store().loginTracks.first { it.username == "13800138003" }
        assertEquals("浙江省杭州市西湖区", track.location)
    }

    /** The map of a task's check-in item, opened through BAI_MAP_DEMO as the item's button calls it (Navigator.openMap). */
    @Test
    fun theMapListsTheCurrentPlace() {
        val main = AppDriver.login("13800138003", "Wang2024c")
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        com.hp.task.component.Navigator.openMap(main, 8101L, null, 0, 0, 0)
        val map = AppDriver.follow(main)
        assertEquals(com.hp.baidumapsdemo.ui.MapLocationActivity::class.java, map.javaClass)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2592
            longitude = 120.1302
            time = System.currentTimeMillis()
        })
        // Baidu's search is not served (the stand-in finds nothing around it): the point itself is offered
        TaskScreens.waitForText(map, map.getString(R.string.map_current_location))
        TaskScreens.waitForText(map, "30.259200, 120.130200")
    }

    @Test
    fun withoutAFixTheAddressIsUnknown() {
        AppDriver.login("13800138003", "Wang2024c")
        val unknown = RuntimeEnvironment.getApplication().getString(R.string.unknown_address)
        assertEquals(unknown, LocationTracker.getInstance().getAddress())
        assertEquals(unknown, server.store().loginTracks.first { it.username == "13800138003" }.location)
    }
}
