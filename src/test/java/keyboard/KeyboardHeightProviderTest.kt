package keyboard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.hp.common.model.entity.AliVoice
import com.hp.core.util2.PreferenceStore
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.report.CreateTaskFragment
import com.zenletor.richeditor.RichEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The keyboard's height as KeyboardHeightProvider measures it (the window's visible height shrinking by more
 * than 200 px) and what the inputs do with it; the keyboard is the SoftKeyboard stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardHeightProviderTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun theRichEditorsActionPanelTakesTheKeyboardsPlace() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // no screen opens the editor: started as its intent asks (see RichEditorActivityTest)
        main.startActivityForResult(Intent(main, RichEditorActivity::class.java).putExtra("PARAMS_TYPE", "taskDescription"), 31)
        val editor = AppDriver.follow(main)
        assertTrue(editor.javaClass.name, editor is RichEditorActivity)
        SoftKeyboard.hide(editor)
        val panel = editor.findViewById<View>(R.id.fl_action)

        SoftKeyboard.show(editor, 900)
        assertEquals(View.INVISIBLE, panel.visibility)
        assertEquals(900, panel.layoutParams.height)
        // a change of 200 px or less is no keyboard
        SoftKeyboard.show(editor, 1050)
        assertEquals(900, panel.layoutParams.height)
        SoftKeyboard.hide(editor)
        assertEquals(View.GONE, panel.visibility)
        // with the keyboard down, the action button opens the panel in its place
        editor.findViewById<View>(R.id.iv_action).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
    }

    @Test
    fun theVoiceBarFollowsTheKeyboardOfABoundField() {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        TaskUi.clickRow(TaskUi.waitText({ detail.findViewById(R.id.taskOperator) }, "子任务"))
        val page: Activity = AppDriver.follow(detail, 5000)
        assertTrue(TaskUi.fragment<CreateTaskFragment>(page) != null)
        val name = page.findViewById<EditText>(R.id.etTaskTitle)
        name.requestFocus()
        // Robolectric's activity reports the focused view only as the test sets it
        org.robolectric.Shadows.shadowOf(page).setCurrentFocus(name)
        SoftKeyboard.hide(page)

        // keyboard up on the task name: only the voice bar shows above it, and the speech token is fetched
        SoftKeyboard.show(page, 850)
        assertTrue(page.findViewById<View>(R.id.llRecordVoice).isShown)
        assertFalse(page.findViewById<View>(R.id.llRecordContent).isShown)
        assertTrue(AppDriver.waitUntil(10000) {
            PreferenceStore.create("sp_al_voice").getObject("sp_al_params", AliVoice::class.java)?.token != null
        })
        // keyboard down without the voice tab chosen: the bar goes (after the keyboard has closed)
        SoftKeyboard.hide(page)
        assertTrue(AppDriver.waitUntil(5000) { !page.findViewById<View>(R.id.llRecordVoice).isShown })
    }
}
