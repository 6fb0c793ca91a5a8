/*
 * Tests voice input into a new sub-task's name field. createPage opens a task's detail, picks 子任务
 * and checks that a CreateTaskFragment is shown. Recognised speech is supplied with
 * SpeechRecognizerWithRecorder.speak before the record button is held. touch sends raw down and up
 * events to that button. The speech token fetched by the first press is kept in preference store
 * sp_al_voice, which cachedVoice reads to see whether a token exists and when it expires.
 */
package com.hp.common.ui

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.hp.common.model.entity.AliVoice
import com.hp.core.util2.PreferenceStore
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.report.CreateTaskFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Speaking into the name of a new sub-task: CreateTaskFragment binds its name field to the RecordVoiceFragment
 * below it. The speech service is the stand-in: what the user says is handed in with speak().
 */
@RunWith(RobolectricTestRunner::class)
class RecordVoiceFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun createPage(): Activity {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        TaskUi.clickRow(TaskUi.waitText({ detail.findViewById(R.id.taskOperator) }, "子任务"))
        val page = AppDriver.follow(detail, 5000)
        assertTrue(TaskUi.fragment<CreateTaskFragment>(page) != null)
        return page
    }

    private fun cachedVoice(): AliVoice? = PreferenceStore.create("sp_al_voice").getObject("sp_al_params", AliVoice::class.java)

    private fun touch(v: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        // One timestamp for down and event time and a fixed point inside the button suffice for
        // its touch handling; idle lets the app react before the next step.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
        AppDriver.idle()
    }

    /** Presses the record button and holds it until [heard] (or a while); then lets go. */
    private fun holdToSpeak(page: Activity, heard: () -> Boolean = { false }) {
        val button = page.findViewById<View>(R.id.recordVoiceBtn)
        touch(button, MotionEvent.ACTION_DOWN)
        // The wait's result is ignored: the button is released once heard turns true or after 5
        // seconds.
        AppDriver.waitUntil(5000, heard)
        touch(button, MotionEvent.ACTION_UP)
    }

    /** Focus on the name opens the voice panel; the first press fetches the speech token from the server. */
    private fun voicePanelWithToken(page: Activity): EditText {
        val name = page.findViewById<EditText>(R.id.etTaskTitle)
        // Clearing focus first makes requestFocus a real change, so the focus handling that opens
        // the voice panel runs even if the field was focused.
        name.clearFocus()
        name.requestFocus()
        AppDriver.idle()
        assertTrue(page.findViewById<View>(R.id.llRecordVoice).isShown)
        assertTrue(page.findViewById<View>(R.id.recordVoiceBtn).isShown)
        holdToSpeak(page) { cachedVoice() != null }
        assertTrue(AppDriver.waitUntil(10000) { cachedVoice()?.token != null })
        return name
    }

    @Test
    fun speechIsWrittenIntoTheFocusedField() {
        val page = createPage()
        val name = voicePanelWithToken(page)
        name.setText("接口联调：")
        SpeechRecognizerWithRecorder.speak("下周一前完成登录接口")
        // The recognised text is appended to what the field holds, and the tip returns to
        // tips_press_to_say after release.
        holdToSpeak(page) { name.text.toString() == "接口联调：下周一前完成登录接口" }
        assertEquals("接口联调：下周一前完成登录接口", name.text.toString())
        assertEquals(page.getString(R.string.tips_press_to_say), page.findViewById<TextView>(R.id.tvTips).text.toString())
    }

    @Test
    fun whenNothingIsRecognizedTheFieldStaysAsItWas() {
        val page = createPage()
        val name = voicePanelWithToken(page)
        name.setText("版本发布")
        holdToSpeak(page)
        assertEquals("版本发布", name.text.toString())
        assertEquals(page.getString(R.string.tips_press_to_say), page.findViewById<TextView>(R.id.tvTips).text.toString())
    }

    @Test
    fun anExpiredTokenIsReplacedByANewOne() {
        val page = createPage()
        // A token whose expireTime is a second past forces the next press to fetch another; the
        // checks expect a different, non-null token with a future expiry.
        PreferenceStore.create("sp_al_voice").put("sp_al_params", AliVoice("expired-token", System.currentTimeMillis() - 1000))
        page.findViewById<EditText>(R.id.etTaskTitle).requestFocus()
        AppDriver.idle()
        holdToSpeak(page) { cachedVoice()?.token != "expired-token" }
        assertTrue(AppDriver.waitUntil(10000) { cachedVoice()?.token != "expired-token" })
        assertNotEquals(null, cachedVoice()?.token)
        assertTrue(cachedVoice()!!.expireTime > System.currentTimeMillis())
    }
}
