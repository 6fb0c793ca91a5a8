/*
 * Drives the task remark form under Robolectric to test its attachment fragment from tap to
 * server. Each test signs in, opens the remark form, picks an entry of the add button's dialog,
 * and hands the started picker's result back to the form. Files go through a real
 * FilePickerActivity built from the started intent; photos come in as a hand-made album result.
 * The fragment's selected-file list is then polled: a row whose filePath is null and whose fileKey
 * names bytes in the stub server's store has finished uploading. Stopping the server after the
 * picker confirms makes that upload fail.
 */
package com.hp.common.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.ui.activity.AddMonitorOpinionActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.setting.Setting
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.zenletor.file.ui.FilePickerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Files
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * Attachments of a task remark (AddMonitorOpinionActivity hosts a SelectFileFragment uploading to dir
 * "taskOpinion", at most 9 files): the add button's album / file choices, the upload, and the preview.
 */
@RunWith(RobolectricTestRunner::class)
class SelectFileFragmentTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule and its
     * own server.
     */
    @get:Rule
    val stub = StubServerRule()
    /**
     * Read through the rule on each use rather than stored when the test object is built.
     */
    private val server: StubServer get() = stub.server

    /**
     * Signs in, opens the named task, switches to its remarks tab and taps the remark entry. The
     * next started activity must be the remark form; if it is not, the assert fails with that
     * class name as its message.
     */
    private fun opinionForm(): Activity {
        val detail = TaskScreens.openTask(AppDriver.login("13800138001", "Zhang2024a"), "移动端 2.0 版本发布")
        TaskScreens.tab(detail, "备注")
        detail.findViewById<View>(R.id.tvRemark).performClick()
        // `also` runs the check and still returns the activity to the caller.
        return TaskScreens.next(detail).also { assertTrue(it.javaClass.name, it is AddMonitorOpinionActivity) }
    }

    /**
     * Finds the fragment by its container id in the form's support fragment manager; the cast
     * fails if no SelectFileFragment sits there.
     */
    private fun selectFragment(form: Activity) =
        (form as FragmentActivity).supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment

    /** The add button, then [position] of its bottom dialog (0 album, 1 camera, 2 file); the activity it starts. */
    private fun choose(form: Activity, position: Int): ShadowActivity.IntentForResult {
        // The tap shows a bottom dialog; idling lets it be built before its list is read.
        form.findViewById<View>(R.id.llSelectLayout).performClick()
        AppDriver.idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvContent)
        // Waits until the dialog's RecyclerView has bound the row at [position]; without it the
        // `!!` on the next line could meet null.
        assertTrue(AppDriver.waitUntil { list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var started: ShadowActivity.IntentForResult? = null
        // The start is polled for up to 8000 ms because it may come after the click returns. The
        // wait's own result is ignored, so a timeout shows up as the AssertionError below.
        AppDriver.waitUntil(8000) { started = shadowOf(form).nextStartedActivityForResult; started != null }
        return started ?: throw AssertionError("nothing started for a result")
    }

    /** The picker's row showing [name] (its check box). */
    private fun pickerRow(picker: Activity, name: String): CheckBox {
        // Waits for the text view showing [name] and climbs to its row; tapping the returned check
        // box toggles that file.
        val row = TaskScreens.rowOf(TaskScreens.waitForText(picker, name))
        return row.findViewById(R.id.cb)
    }

    /**
     * Hands the picker's result to the form, then ends the picker as Android does after it finished (its
     * onDestroy empties the picker's shared selection; on Android the result was parcelled before that).
     */
    private fun returnFromPicker(form: Activity, start: ShadowActivity.IntentForResult, picker: ActivityController<FilePickerActivity>) {
        // The picker's result code and intent reach the form as the answer to the intent that
        // started the picker, so the form's result handling runs. Both are read before the destroy
        // on the next line.
        shadowOf(form).receiveResult(start.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        picker.pause().stop().destroy()
    }

    /**
     * Creates the missing parent folders, then writes [text] as UTF-8, replacing any file of that
     * name.
     */
    private fun storageFile(name: String, text: String): File =
        File(Environment.getExternalStorageDirectory(), name).apply { parentFile!!.mkdirs(); writeText(text) }

    @Test
    fun aFileIsPickedUploadedPreviewedAndDownloaded() {
        val form = opinionForm()
        val content = "三季度迭代计划：登录改版、消息推送"
        storageFile("迭代计划.txt", content)
        // Dialog position 2 is the file entry.
        val start = choose(form, 2)
        assertEquals(FilePickerActivity::class.java.name, start.intent.component!!.className)
        // The picker is built from the started intent so it gets the form's extras; `setup` takes
        // it through create, start and resume.
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, start.intent).setup()
        pickerRow(picker.get(), "迭代计划.txt").performClick()
        // Confirming finishes the picker with its result, which is still held until
        // returnFromPicker delivers it.
        picker.get().findViewById<View>(R.id.btn_choose).performClick()
        assertTrue(picker.get().isFinishing)
        returnFromPicker(form, start, picker)

        // uploaded: the row stays, its key gains the extension and the server holds the bytes under it
        val selected = selectFragment(form).getSelectedFiles()
        // The message lists each row's name and path and the last toast, so a timeout shows how
        // far the upload got.
        assertTrue("${selected.map { it.fileName + " " + it.filePath }} ${ShadowToast.getTextOfLatestToast()}",
            AppDriver.waitUntil(15000) { selected.size == 1 && selected[0].filePath == null })
        val key = selected[0].fileKey!!
        assertTrue(key, key.endsWith(".txt"))
        // The stored bytes under dir "taskOpinion" and [key] must equal the UTF-8 bytes written.
        assertArrayEquals(content.toByteArray(), Files.stored(server.store(), "taskOpinion", key))

        // preview: the row opens GoFilePreviewFragment, whose download saves the server's bytes
        val rows = form.findViewById<RecyclerView>(R.id.uploadFileRecycler)
        // Waits for the first row to be bound before reading it.
        assertTrue(AppDriver.waitUntil { rows.findViewHolderForAdapterPosition(0) != null })
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // the app puts the file's time (0 for a local file) before its name
        val label = row.findViewById<android.widget.TextView>(R.id.tvLabel).text.toString()
        assertTrue(label, label.endsWith("迭代计划.txt"))
        row.performClick()
        // `follow` takes the activity the form started next.
        val preview = AppDriver.follow(form)
        assertTrue(preview.javaClass.name, preview is SingleFmActivity)
        // The preview shows the same label as the row.
        TaskScreens.waitForText(preview, label)
        // no reader for it here: "cannot preview" and a download button
        assertTrue(preview.findViewById<View>(R.id.tvCanNotPreView).isShown)
        val download = preview.findViewById<android.widget.TextView>(R.id.tvDownloadBtn)
        assertTrue(download.isShown)
        assertEquals("下载", download.text.toString())
        download.performClick()
        // The download lands under external storage in Download, then the package name, then file.
        val dir = File("${Environment.getExternalStorageDirectory()}/Download/${preview.packageName}/file/")
        // Re-lists the folder on each call; listFiles gives null while the folder does not exist,
        // so saved() is null until the download starts.
        fun saved() = dir.listFiles()?.firstOrNull { it.name.endsWith("迭代计划.txt") }
        // The size is compared in bytes, not characters: each Chinese character takes 3 bytes in
        // UTF-8. Waiting for the full length keeps readText from seeing a half-written file.
        assertTrue(AppDriver.waitUntil(15000) { saved()?.length() == content.toByteArray().size.toLong() })
        assertEquals(content, saved()!!.readText())
    }

    @Test
    fun aPhotoFromTheAlbumIsCompressedAndUploaded() {
        val form = opinionForm()
        // Dialog position 0 is the album.
        val start = choose(form, 0)
        // the album is asked for the 9 free places, pictures of 10 KB or more
        assertEquals(EasyPhotosActivity::class.java.name, start.intent.component!!.className)
        // Setting holds what the album start configured, so it is read only after [choose]
        // returned.
        assertEquals(9, Setting.count)
        assertEquals(10 * 1024L, Setting.minSize)
        // the stand-in has no gallery: the user's pick is handed in as the album returns it
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "whiteboard.png")
        FileOutputStream(picture).use {
            Bitmap.createBitmap(2600, 1800, Bitmap.Config.ARGB_8888).apply {
                // OR-ing in 0xFF000000 makes each pixel opaque; e.g. x=7, y=5 gives 217 + 85 =
                // 302, so colour 0xFF00012E.
                for (x in 0 until 2600 step 7) for (y in 0 until 1800 step 5) setPixel(x, y, (x * 31 + y * 17) or 0xFF000000.toInt())
            }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // A picture over 100 KB leaves the compressor room to shrink it.
        assertTrue(picture.length() > 100 * 1024)
        // The pick is passed as one Photo carrying the file's name, path and length.
        val picked = Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo("whiteboard.png", picture.path, picture.length())))
        shadowOf(form).receiveResult(start.intent, Activity.RESULT_OK, picked)

        val selected = selectFragment(form).getSelectedFiles()
        // Allows 20 s here, since the picture is compressed before it is uploaded.
        assertTrue(AppDriver.waitUntil(20000) { selected.size == 1 && selected[0].filePath == null })
        val stored = Files.stored(server.store(), "taskOpinion", selected[0].fileKey)
        assertNotNull(stored)
        // Luban wrote a smaller picture, and that is what was uploaded
        assertTrue("${stored!!.size} of ${picture.length()}", stored.size < picture.length())
        // The recorded size is that of the uploaded, compressed picture, not of the original.
        assertEquals(stored.size.toLong(), selected[0].fileSize)
    }

    @Test
    fun aFileOverTheSizeLimitCannotBeChecked() {
        val form = opinionForm()
        val big = File(Environment.getExternalStorageDirectory(), "录屏.mp4")
        big.parentFile!!.mkdirs()
        // setLength makes a file of 101 x 1024 x 1024 = 105,906,176 bytes without writing its
        // content.
        RandomAccessFile(big, "rw").use { it.setLength(101L * 1024 * 1024) }
        val start = choose(form, 2)
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, start.intent).setup()
        val box = pickerRow(picker.get(), "录屏.mp4")
        box.performClick()
        // The tap is refused: the box stays unchecked, a toast explains, and confirm stays
        // disabled.
        assertFalse(box.isChecked)
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.getTextOfLatestToast().startsWith("请选择小于"))
        assertFalse(picker.get().findViewById<View>(R.id.btn_choose).isEnabled)
        // Cancelling sets RESULT_CANCELED; the result still goes through returnFromPicker, so the
        // form handles a cancel and nothing is added.
        picker.get().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).resultCode)
        returnFromPicker(form, start, picker)
        assertTrue(selectFragment(form).getSelectedFiles().isEmpty())
    }

    @Test
    fun aFailedUploadShowsWhyAndEmptiesTheList() {
        val form = opinionForm()
        storageFile("会议纪要.txt", "纪要")
        val start = choose(form, 2)
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, start.intent).setup()
        pickerRow(picker.get(), "会议纪要.txt").performClick()
        picker.get().findViewById<View>(R.id.btn_choose).performClick()
        // the file service goes away before the upload
        server.stop()
        // Clearing earlier toasts lets the wait below see only a toast raised after the result is
        // delivered.
        ShadowToast.reset()
        returnFromPicker(form, start, picker)
        assertTrue(AppDriver.waitUntil(15000) { ShadowToast.getTextOfLatestToast() != null })
        // The failed file leaves the list, and with the list empty the select button is shown
        // again.
        assertTrue(selectFragment(form).getSelectedFiles().isEmpty())
        assertTrue(form.findViewById<View>(R.id.selectFileBtn).isShown)
    }

    @Test
    fun aFailedUploadKeepsTheFilesUploadedBefore() {
        val form = opinionForm()
        storageFile("周报.txt", "周报")
        storageFile("会议纪要.txt", "纪要")
        val first = choose(form, 2)
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, first.intent).setup()
        pickerRow(picker.get(), "周报.txt").performClick()
        picker.get().findViewById<View>(R.id.btn_choose).performClick()
        returnFromPicker(form, first, picker)
        val selected = selectFragment(form).getSelectedFiles()
        // The first upload must finish before the second pick starts.
        assertTrue(AppDriver.waitUntil(15000) { selected.size == 1 && selected[0].filePath == null })

        val second = choose(form, 2)
        val picker2 = Robolectric.buildActivity(FilePickerActivity::class.java, second.intent).setup()
        pickerRow(picker2.get(), "会议纪要.txt").performClick()
        picker2.get().findViewById<View>(R.id.btn_choose).performClick()
        // the file service goes away before the second upload
        server.stop()
        ShadowToast.reset()
        returnFromPicker(form, second, picker2)
        assertTrue(AppDriver.waitUntil(15000) { ShadowToast.getTextOfLatestToast() != null })
        // Idling lets the list update that follows the failure toast run before the list is read.
        AppDriver.idle()
        // only the file that failed leaves the list
        assertEquals(listOf(true), selected.map { it.fileName!!.endsWith("周报.txt") })
    }
}
