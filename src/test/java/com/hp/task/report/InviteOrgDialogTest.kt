package com.hp.task.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * A task's invited organisation gets another contact (InviteOrgDialog): 移动端 2.0 版本发布 (8101) has invited
 * 移动端项目组 (1002) with 李娜 as its contact; 王芳 is a member there, 张伟 is only in 星辰科技有限公司. The dialog searches the
 * edited organisation by account. The detail keeps the pick in its list only: the app sends no request with it.
 */
@RunWith(RobolectricTestRunner::class)
class InviteOrgDialogTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** From the app's start: the task's detail tab, the invited organisation's row -> ⋯ -> 修改联系人. */
    private fun editContact(): Pair<Activity, InviteOrgDialog> {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        val detail = TaskScreens.openTask(main, "移动端 2.0 版本发布")
        TaskScreens.tab(detail, "详情")
        TaskScreens.waitForText(detail, "联系人：李娜")
        TaskScreens.rowOf(TaskScreens.waitForText(detail, "移动端项目组")).findViewById<View>(R.id.ivDelete).performClick()
        AppDriver.idle()
        TaskScreens.findText(TaskUi.latestPopup().contentView, "修改联系人")!!.performClick()
        AppDriver.idle()
        TaskScreens.waitForText(detail, "修改【移动端项目组】联系人")
        return detail to TaskUi.fragment<InviteOrgDialog>(detail)!!
    }

    private fun search(dialog: InviteOrgDialog, account: String) {
        val root = dialog.dialog!!.window!!.decorView
        root.findViewById<EditText>(R.id.edtSearch).setText(account)
        root.findViewById<View>(R.id.tvSure).performClick()
        AppDriver.idle()
    }

    /** Waits, letting the lists lay out their rows, until [text] shows on the detail or its dialog. */
    private fun shows(detail: Activity, text: String) = TaskUi.waitUntil { TaskScreens.findShown(detail, text) != null }

    @Test
    fun anotherMemberOfTheInvitedOrganisationBecomesItsContact() {
        val (detail, dialog) = editContact()
        search(dialog, "13800138003")
        assertTrue(shows(detail, "联系人：王芳"))
        TaskScreens.click(detail, "联系人：王芳")
        dialog.dialog!!.window!!.decorView.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.idle()
        assertTrue(TaskScreens.dialogs(detail).isEmpty())
        assertTrue(shows(detail, "联系人：王芳"))
        assertNull(TaskScreens.findShown(detail, "联系人：李娜"))
    }

    @Test
    fun someoneOutsideTheOrganisationIsNotFoundAndTheContactStays() {
        val (detail, dialog) = editContact()
        search(dialog, "13800138001")
        assertEquals("未搜索到联系人", TaskScreens.waitForToast("未搜索到联系人"))
        assertNull(TaskScreens.findShown(detail, "联系人：张伟"))
        // the current contact is found but cannot be chosen again
        search(dialog, "lina@example.com")
        assertTrue(shows(detail, "该联系人已加入任务，不可再次加入"))
        dialog.dialog!!.window!!.decorView.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.idle()
        assertTrue(TaskScreens.dialogs(detail).isEmpty())
        assertTrue(shows(detail, "联系人：李娜"))
    }
}
