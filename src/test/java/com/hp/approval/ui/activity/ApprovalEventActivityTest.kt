/*
 * Robolectric tests that start approvals from the list of approval types against a stub server.
 * Each test opens a type's form with ApprovalScreens.openForm, fills in or picks its fields and
 * taps tvHighLightMenu to submit. A success is judged by the stub server's stored approvals
 * growing by one within the wait. A refusal is judged by a toast while that count stays the same.
 * Because each test counts before it submits, approvals already in the store do not matter.
 */
package com.hp.approval.ui.activity

import android.app.Activity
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
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApprovalEventActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun openForm(event: String) = ApprovalScreens.openForm(event)

    private fun input(form: Activity, name: String) = ApprovalScreens.input(form, name)

    @Test
    fun startAnApprovalFromTheListOfTypes() {
        val form = openForm("采购申请")
        input(form, "采购事项").setText("投影仪 1 台")
        input(form, "金额").setText("3999.5")
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        val started = ApprovalScreens.approvals(server).last()
        // The new approval must carry the chosen type's event id and both typed values, in form
        // order.
        assertEquals(9113L, started.eventId)
        assertEquals(listOf("投影仪 1 台", "3999.5"), started.values.map { it.elementValue })
    }

    @Test
    fun aRequiredFieldLeftEmptyIsRefused() {
        val form = openForm("采购申请")
        // 金额 is left empty, so the submit must stop with the toast naming it as required.
        input(form, "采购事项").setText("投影仪 1 台")
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.idle()
        assertEquals("金额必填哦", ApprovalScreens.lastToast())
        // The sleep gives any request that might still be sent time to reach the stub server
        // before the count is compared.
        Thread.sleep(500)
        AppDriver.idle()
        assertEquals(before, ApprovalScreens.approvals(server).size)
    }

    /** Travel expenses: the hotel cost (a formula: nights times rate) is calculated while they are typed; a mate is picked from the team. */
    @Test
    fun travelExpensesWithATotalAndAMate() {
        val form = openForm("差旅报销")
        input(form, "住宿晚数").setText("2")
        input(form, "每晚房价").setText("380.5")
        AppDriver.idle()
        val total = ApprovalScreens.row(form, "住宿费").findViewById<android.widget.TextView>(R.id.tvResult)
        // 2 nights at 380.5 give 761.00. Grouping commas are stripped and only the prefix is
        // checked.
        assertTrue(total.text.toString(), total.text.toString().replace(",", "").startsWith("761.00"))
        // The row's rootLayout opens the team picker, which returns its choice to the form.
        ApprovalScreens.row(form, "同行人").findViewById<View>(R.id.rootLayout).performClick()
        ApprovalScreens.pickInTeamPicker(AppDriver.follow(form, 5000), "李娜")
        assertTrue(AppDriver.waitUntil(5000) { ApprovalScreens.shows(form, "李娜") })
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        // Keying the values by uuId keeps the checks independent of field order.
        val values = ApprovalScreens.approvals(server).last().values.associate { it.uuId to it.elementValue }
        assertTrue(values.toString(), values["travel_total"]!!.startsWith("761.00"))
        assertTrue(values.toString(), values["travel_mates"]!!.contains("李娜"))
    }

    /** The leave form: an option picked from its list, two dates from the picker and a reason. */
    @Test
    fun leaveWithAnOptionDatesAndAReason() {
        val form = openForm("请假申请")
        ApprovalScreens.row(form, "请假类型").findViewById<View>(R.id.rootLayout).performClick()
        val options = AppDriver.follow(form, 5000)
        // The option list is the first RecyclerView in that screen's window.
        ApprovalScreens.clickRow(ApprovalScreens.first(options.window.decorView, RecyclerView::class.java)!!, "年假")
        options.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // returnResult delivers the option screen's result to the form, as closing the screen
        // would.
        ApprovalScreens.returnResult(form, options)
        for (name in listOf("开始时间", "结束时间")) {
            ApprovalScreens.row(form, name).findViewById<View>(R.id.tvSelect).performClick()
            AppDriver.idle()
            // Each date dialog is submitted as it opens, keeping the date it shows, so the start
            // date is only checked for being non-empty.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
            AppDriver.idle()
        }
        input(form, "请假事由").setText("看病")
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        // This test compares valueContent, while the others compare elementValue.
        val values = ApprovalScreens.approvals(server).last().values.associate { it.uuId to it.valueContent }
        assertEquals("年假", values["leave_kind"])
        assertTrue(values["leave_start"]!!.isNotEmpty())
        assertEquals("看病", values["leave_reason"])
    }

    /** A tap on a picked approver keeps it; only its delete mark removes it. */
    @Test
    fun tappingAPickedApproverKeepsIt() {
        val form = openForm("通用审批")
        val approvers = form.findViewById<com.hp.common.widget.SelectMemberView>(R.id.selectApprovalUser)
        ApprovalScreens.pickMember(form, approvers, "李娜")
        val recycler = approvers.getRecyclerView()
        // The first cell is the picked member, and a plain tap on it must leave the list
        // unchanged.
        ApprovalScreens.tap(recycler, recycler.getChildAt(0))
        assertEquals(listOf("李娜"), approvers.getData()?.map { it.userName })
        // Only a tap on the cell's ivDelete mark empties the list.
        ApprovalScreens.tap(recycler, recycler.getChildAt(0).findViewById(R.id.ivDelete))
        assertEquals(emptyList<String>(), approvers.getData()?.map { it.userName })
    }

    /** The type was removed meanwhile: the server's answer is shown and nothing is started. */
    @Test
    fun aServerRefusalIsShown() {
        val form = openForm("采购申请")
        input(form, "采购事项").setText("投影仪 1 台")
        input(form, "金额").setText("100")
        // The event is removed after the form has opened, so the submit names a type the server no
        // longer has.
        stubserver.Approvals.state(server.store()).events.removeIf { it.id == 9113L }
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) {
            // The message is accepted in either language.
            ApprovalScreens.lastToast()?.let { it.contains("审批类型不存在") || it.contains("No such approval type") } == true
        })
        assertEquals(before, ApprovalScreens.approvals(server).size)
    }
}
