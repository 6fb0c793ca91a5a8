package com.hp.okr.ui.im

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A sent message's label in the room opens who has read it (ReceiverTabsFragment); a mention's label opens who
 * has acknowledged it (AtPersonTabFragment). Both lists are what the server computes from its state.
 */
@RunWith(RobolectricTestRunner::class)
class ReadReceiversTest {
    @get:Rule
    val stub = StubServerRule()

    /** The shown label [labelId] on the room's row whose bubble shows [text]. */
    private fun labelOf(room: Activity, text: String, labelId: Int): TextView? {
        val bubble = ChatDriver.views(room).firstOrNull { it is TextView && it.isShown && it.text.toString().contains(text) } ?: return null
        var row: View = bubble
        while (row.parent !is RecyclerView) row = row.parent as? View ?: return null
        return row.findViewById<TextView>(labelId)?.takeIf { it.isShown }
    }

    private var lastTap = 0L

    /** Taps the label and returns the names on the two tabs of the screen it opens (first tab, second tab), as a user taps each tab. */
    private fun openTabs(room: Activity, label: TextView): Pair<List<String>, List<String>> {
        // a row takes no second tap within 300 ms of its last one (ChatAdapter's throttle, on the wall clock)
        AppDriver.waitUntil { System.currentTimeMillis() - lastTap > 300 }
        lastTap = System.currentTimeMillis()
        label.performClick()
        val tabs = AppDriver.follow(room, 10000)
        val pager = tabs.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(tabs.javaClass.name, pager != null)
        fun names(page: Int): List<String> {
            tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(page)!!.select()
            var texts = emptyList<String>()
            // the page shows its members, or its empty-list label
            assertTrue(AppDriver.waitUntil(10000) {
                texts = (pager.adapter as FragmentPagerAdapter).getItem(page).view?.let { MainScreens.texts(it) }.orEmpty()
                texts.isNotEmpty()
            })
            return texts.filter { it == "李娜" || it == "王芳" }
        }
        val shown = names(0) to names(1)
        tabs.finish()
        return shown
    }

    @Test
    fun aSentMessagesReadersAreWhoHasReadTheRoomSince() {
        val room = ChatDriver.openRoom(9301)
        room.findViewById<EditText>(R.id.etKeyboardInput).setText("周报今晚交")
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        assertTrue(AppDriver.waitUntil(15000) { labelOf(room, "周报今晚交", R.id.tvChatReadTip)?.text == "2人未读" })

        assertEquals(emptyList<String>() to listOf("李娜", "王芳"), openTabs(room, labelOf(room, "周报今晚交", R.id.tvChatReadTip)!!))

        // 李娜 opens the room on her phone: the server marks the room read for her.
        MainScreens.OtherUser("lina@example.com", "Lina2024b")
            .post("mobile/homeModule/mucMessageRead", mapOf("mucRelationId" to 9301, "account" to "lina@example.com"))
        assertEquals(listOf("李娜") to listOf("王芳"), openTabs(room, labelOf(room, "周报今晚交", R.id.tvChatReadTip)!!))
    }

    @Test
    fun aMentionsLabelListsWhoHasAcknowledgedIt() {
        // seed.json: 张伟's message in 产品周会 mentions 李娜
        val room = ChatDriver.openRoom(9303)
        assertTrue(AppDriver.waitUntil(15000) { labelOf(room, "请确认周会议程", R.id.know_or_unKnown)?.text == "0人已知晓 / 共1人" })
        assertEquals(emptyList<String>() to listOf("李娜"), openTabs(room, labelOf(room, "请确认周会议程", R.id.know_or_unKnown)!!))

        MainScreens.OtherUser("lina@example.com", "Lina2024b")
            .post("mobile/mucRelation/phoneDealHandle", mapOf("handleId" to 9303, "userId" to 2, "timestamp" to 1704286800000L))
        assertEquals(listOf("李娜") to emptyList<String>(), openTabs(room, labelOf(room, "请确认周会议程", R.id.know_or_unKnown)!!))
    }
}
