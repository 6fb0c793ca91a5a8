package com.zenletor.richeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.setting.Setting
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.zenletor.richeditor.widget.ActionType
import com.zenletor.richeditor.widget.EditorCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import stubserver.Files
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The rich text editor. No screen of the app opens it (nothing starts RichEditorActivity): it is started as
 * its intent asks, by a signed-in caller for a result, with the upload dir (PARAMS_TYPE), title and html.
 * The editor page (assets/richEditor.html) runs in a web view; Robolectric's web view runs no script, so the
 * test reads the scripts the editor runs and answers through the page's bridge ("RichTextEditor") as the page does.
 */
@RunWith(RobolectricTestRunner::class)
class RichEditorActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun open(extras: Intent.() -> Unit): Pair<Activity, Activity> {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        main.startActivityForResult(Intent(main, RichEditorActivity::class.java).apply(extras), 31)
        return main to AppDriver.follow(main)
    }

    private fun editor(): Pair<Activity, RichEditorActivity> {
        val (main, editor) = open {
            putExtra("PARAMS_TYPE", "taskDescription")
            putExtra("PARAMS_TITLE", "任务描述")
            putExtra(RichEditorActivity.RESULT_KEY, "<p>上线前检查</p>")
        }
        assertTrue(editor.javaClass.name, editor is RichEditorActivity)
        return main to editor as RichEditorActivity
    }

    private fun web(editor: Activity): ShadowWebView =
        shadowOf(editor.findViewById<com.tencent.smtt.sdk.WebView>(R.id.wv_container).view as android.webkit.WebView)

    private fun lastScript(editor: Activity): String? {
        AppDriver.idle()
        return web(editor).lastEvaluatedJavascript
    }

    private fun page(editor: Activity) = web(editor).getJavascriptInterface("RichTextEditor") as EditorCallback

    @Test
    fun formattingAndAnUploadedImageGoIntoTheHtmlHandedBack() {
        val (main, editor) = editor()
        assertEquals("file:///android_asset/richEditor.html", web(editor).lastLoadedUrl)
        assertTrue(lastScript(editor), lastScript(editor)!!.startsWith("setHtml(") && lastScript(editor)!!.contains("上线前检查"))

        // a format button of the bar runs its action on the page; the page's state lights it up
        val bar = editor.findViewById<LinearLayout>(R.id.ll_action_bar_container)
        bar.findViewWithTag<View>(ActionType.BOLD).performClick()
        assertEquals("execAction(\"BOLD\")", lastScript(editor))
        page(editor).onState("BOLD", "true")
        AppDriver.idle()
        assertTrue(bar.findViewWithTag<View>(ActionType.BOLD).isActivated)

        // an image from the album is uploaded to the caller's dir and inserted by its URL
        editor.findViewById<View>(R.id.iv_action_insert_image).performClick()
        val album = shadowOf(editor).nextStartedActivityForResult
        assertEquals(EasyPhotosActivity::class.java.name, album.intent.component!!.className)
        assertEquals(1, Setting.count)
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "架构图.png")
        FileOutputStream(picture).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo("架构图.png", picture.path, picture.length())))
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, picked)
        assertTrue(AppDriver.waitUntil(15000) { lastScript(editor)?.startsWith("insertImage(") == true })
        val url = Uri.parse(lastScript(editor)!!.removePrefix("insertImage(\"").removeSuffix("\")").replace("\\/", "/"))
        assertEquals("taskDescription", url.getQueryParameter("dir"))
        assertArrayEquals(picture.readBytes(), Files.stored(server.store(), "taskDescription", url.getQueryParameter("fileKey")))

        // done: the page hands its html back, and the editor returns it to the caller
        editor.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertEquals("returnHtml()", lastScript(editor))
        val html = "<p><b>上线前检查</b></p><img src=\"$url\">"
        page(editor).onHtml(html)
        assertTrue(AppDriver.waitUntil { editor.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(html, shadowOf(editor).resultIntent.getStringExtra(RichEditorActivity.RESULT_KEY))
    }

    @Test
    fun backReturnsTheHtmlTooAndNoneAsEmpty() {
        val (_, editor) = editor()
        editor.onBackPressed()
        assertEquals("returnHtml()", lastScript(editor))
        page(editor).onHtml(null)
        assertTrue(AppDriver.waitUntil { editor.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals("", shadowOf(editor).resultIntent.getStringExtra(RichEditorActivity.RESULT_KEY))
    }
}
