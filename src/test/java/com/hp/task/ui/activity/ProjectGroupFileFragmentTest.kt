package com.hp.task.ui.activity

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatDriver
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** A chat's group files (ProjectGroupFileFragment): chat push -> room -> settings -> 群文件. */
@RunWith(RobolectricTestRunner::class)
class ProjectGroupFileFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** 李娜 shares [name] in 星辰科技全员群 as her client does: the file uploaded, then recorded for the room. */
    private fun share(name: String, key: String) {
        val boundary = "----task" + System.nanoTime()
        val c = URL("http://127.0.0.1:" + server.port() + "/tools/oss/uploadFiles").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        val body = "--$boundary\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\ntalk\r\n" +
            "--$boundary\r\nContent-Disposition: form-data; name=\"fileName\"\r\n\r\n$key\r\n" +
            "--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\n" +
            "Content-Type: application/octet-stream\r\n\r\n内容 $name\r\n--$boundary--\r\n"
        c.outputStream.use { it.write(body.toByteArray()) }
        val answer = c.inputStream.use { String(it.readBytes()) }
        assertTrue(answer, answer.contains("\"returnCode\":0"))
        TaskUi.post(server, "lina@example.com", "public/file/addFileInfo",
            """{"fromTypeId":9301,"fromType":"talk","fromTypeName":"星辰科技全员群","fileDetailModels":[{"dir":"talk","fileKey":"$key","fileName":"$name"}]}""")
    }

    /** 张伟 opens the room's settings and its 群文件 function. */
    private fun groupFiles(): Activity {
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9301)
        TaskUi.clickRow(TaskUi.waitText({ settings.window.decorView }, "群文件"))
        val files = AppDriver.follow(settings, 5000)
        assertTrue(TaskUi.fragment<ProjectGroupFileFragment>(files) != null)
        return files
    }

    @Test
    fun groupFilesListedSearchedAndOpened() {
        share("需求说明.pdf", "req1")
        share("现场照片.jpg", "pic1")
        share("周报模板.docx", "doc1")
        val files = groupFiles()
        val root = { files.window.decorView }
        TaskUi.waitText(root, "需求说明.pdf")
        TaskUi.waitText(root, "周报模板.docx")
        // the group files page lists files; pictures are the 图片 page's
        assertTrue(TaskUi.text(root(), "现场照片.jpg") == null)
        val search = files.findViewById<EditText>(R.id.etScreenMessage)
        search.setText("需求")
        // the page loads twice as it opens (its start, its resume): an opening answer coming after the search's
        // lists every file again, and the user searches again
        assertTrue(TaskUi.waitUntil {
            if (TaskUi.text(root(), "周报模板.docx") != null) search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            TaskUi.text(root(), "周报模板.docx") == null && TaskUi.text(root(), "需求说明.pdf") != null
        })
        // opening a file asks the server for its address and hands it to the preview page
        TaskUi.clickRow(TaskUi.waitText(root, "需求说明.pdf"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(TaskUi.waitUntil { app.peekNextStartedActivity() != null })
        val preview = app.nextStartedActivity
        assertEquals(GoFilePreviewFragment::class.java.name, preview.getStringExtra("PARAMS_NAME"))
        val file = preview.getBundleExtra("PARAMS_BUNDLE")!!.getSerializable("PARAMS_BEAN") as GoFile
        assertTrue(file.filePath, file.filePath!!.contains("fileKey=req1.pdf"))
    }
}
