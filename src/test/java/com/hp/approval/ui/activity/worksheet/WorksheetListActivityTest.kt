/*
 * Drives the start of a payment approval through the worksheet picker and back. The form's 采购事项
 * row opens WorksheetListActivity, and a row picked and confirmed there finishes the list. Its
 * result is then handed to the form, and the form is submitted. The server's approval store
 * confirms that the new approval carries the picked purchase.
 */
package com.hp.approval.ui.activity.worksheet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.approval.ApprovalScreens
import com.hp.approval.R
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorksheetListActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** A payment is started from a passed purchase: the worksheet lists the purchases and the row picked fills the form. */
    @Test
    fun aWorksheetRowFillsThePayment() {
        val form = ApprovalScreens.openForm("采购付款")
        ApprovalScreens.row(form, "采购事项").findViewById<View>(R.id.tvTitle).performClick()
        val list = AppDriver.follow(form, 5000)
        assertTrue(list is WorksheetListActivity)
        val rows = ApprovalScreens.first(list.window.decorView, RecyclerView::class.java)!!
        ApprovalScreens.clickRow(rows, "测试手机 3 台")
        list.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(list.isFinishing)
        // The list finishing does not by itself fill the form: the result reaches it only through
        // returnResult, and without it 采购事项 would stay empty.
        ApprovalScreens.returnResult(form, list)
        assertEquals("测试手机 3 台", ApprovalScreens.input(form, "采购事项").text.toString())
        // Counting first lets the wait detect exactly one new approval; the newest must point at
        // purchase 9152 as its base form data.
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        assertEquals(9152L, ApprovalScreens.approvals(server).last().baseFormDataId)
    }
}
