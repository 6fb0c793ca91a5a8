package com.hp.report.ui.activity

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * No screen of the app starts the history pager and nothing fills its records (no caller, no request), so it is
 * started here as Android would start it: it shows its empty pager and closes with its close button.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryWorkReportActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun opensEmptyAndCloses() {
        AppDriver.login("lina@example.com", "Lina2024b")
        val history = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), HistoryWorkReportActivity::class.java))
        assertEquals(0, history.findViewById<ViewPager>(R.id.reportDetailViewPager).adapter!!.count)
        history.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(history.isFinishing)
    }
}
