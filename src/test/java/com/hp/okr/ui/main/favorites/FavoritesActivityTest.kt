/*
 * Tests the chat room's favorites list and its detail screen against the stub server. `favorites`
 * records a collected message on the server through a second session, opens the list through the
 * app's router, and waits for the collected text. Tests either open the row in detail or remove
 * it. `collected` asks the server directly, so a removal can be checked at the source rather than
 * only in the list.
 */
package com.hp.okr.ui.main.favorites

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class FavoritesActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server
    /**
     * The room's identifier, shared by the router parameter and both server calls.
     */
    private val muc = "muc9301@conference.xmpp.server.example"

    /** The user's collected messages of the room, as the server lists them. */
    private fun collected(me: MainScreens.OtherUser) =
        me.post("mobile/mucRelation/relationHistoryList", mapOf("muc" to muc, "account" to "13800138001"))

    /**
     * Signs in; in the chat room the user had collected Li Na's message "收到" (on another device). The room's
     * favorites open through the router call other parts of the app make (COMPONENT_APP).
     */
    private fun favorites(): Pair<Activity, MainScreens.OtherUser> {
        val main = MainScreens.main()
        val me = MainScreens.OtherUser("13800138001", "Zhang2024a")
        // Collects the message server-side before the screen opens, so the list can only show it
        // if the app loads it from the server.
        me.post("mobile/mucRelation/relationMuc", mapOf("muc" to muc, "timestamp" to 1704703600000L, "account" to "13800138001", "relevance" to 0))
        // Calls the router the way other parts of the app do; the `ThemeDiscuss` parameter carries
        // only the room identifier.
        CC.obtainBuilder("COMPONENT_APP").setActionName("ACTION_FAVORITES_FRAGMENT").setContext(main)
            .addParam("PARAMS_BEAN", ThemeDiscuss(muc = muc)).build().call()
        val screen = AppDriver.follow(main)
        assertTrue(screen.javaClass.name, screen is FavoritesActivity)
        // The list loads asynchronously; up to 10000 ms is allowed for the collected text to
        // appear.
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(screen, "收到") })
        return screen to me
    }

    /**
     * Returns null when no row in the list starts with the sender's name, which the removal test
     * uses as proof the row has gone.
     */
    private fun row(screen: Activity): View? =
        MainScreens.rowStartingWith(screen.findViewById<RecyclerView>(R.id.rvContent), "李娜")

    @Test
    fun aCollectedMessageOpensInDetail() {
        val (screen, _) = favorites()
        // A row's click opens the detail; `follow` waits up to 3000 ms for it.
        row(screen)!!.performClick()
        val detail = AppDriver.follow(screen, 3000)
        assertTrue(detail.javaClass.name, detail is FavoritesDetailActivity)
        assertTrue(MainScreens.shows(detail, "收到") && MainScreens.shows(detail, "李娜"))
    }

    @Test
    fun removingACollectedMessageRemovesItOnTheServer() {
        val (screen, me) = favorites()
        assertTrue(collected(me).contains("收到"))
        // The cancel icon inside the row removes the collection, rather than a tap on the row
        // itself.
        row(screen)!!.findViewById<View>(R.id.ivCancel).performClick()
        // Waits for the list to drop the row before asking the server, so the removal request has
        // had time to reach it.
        assertTrue(AppDriver.waitUntil(8000) { row(screen) == null })
        assertFalse(collected(me).contains("收到"))
    }
}
