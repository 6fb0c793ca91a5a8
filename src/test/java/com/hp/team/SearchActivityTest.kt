package com.hp.team

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.approval.ApprovalScreens
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The search of the member picker: 通用审批's 对接人 is fed by the business system (businessSystemRelation 1), whose
 * picker lists that system's organisation and shows the search bar that opens SearchActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The form of 通用审批 and the picker its 对接人 row opens. */
    private fun openPicker(): Pair<Activity, Activity> {
        val form = ApprovalScreens.openForm("通用审批")
        ApprovalScreens.row(form, "对接人").findViewById<View>(com.hp.approval.R.id.rootLayout).performClick()
        val picker = AppDriver.follow(form, 5000)
        assertTrue(picker.javaClass.name, picker is MemberSelectActivity)
        return form to picker
    }

    /** The picker's search bar opens SearchActivity. */
    private fun openSearch(picker: Activity): Activity {
        TeamUi.waitForText(picker, "星辰科技有限公司", millis = 15000)
        picker.findViewById<View>(R.id.tvSearch).performClick()
        val search = AppDriver.follow(picker, 5000)
        assertTrue(search.javaClass.name, search is SearchActivity)
        return search
    }

    /** Types [keyword] and ticks the member [name] among the results. */
    private fun tick(search: Activity, keyword: String, name: String) {
        search.findViewById<EditText>(R.id.edtSearch).setText(keyword)
        val list = search.findViewById<View>(R.id.llListContainer)
        assertTrue(AppDriver.waitUntil(15000) { TeamUi.findText(list, name) != null })
        generateSequence(TeamUi.findText(list, name) as View) { it.parent as? View }
            .first { it.id == R.id.checkGroup }.performClick()
        AppDriver.idle()
    }

    private fun confirmSearch(picker: Activity, search: Activity) {
        search.findViewById<View>(R.id.footerContainer).findViewById<View>(R.id.btnConfirm).performClick()
        AppDriver.idle()
        assertTrue(search.isFinishing)
        ApprovalScreens.returnResult(picker, search)
    }

    @Test
    fun aContactFoundBySearchComesBackToTheForm() {
        val (form, picker) = openPicker()
        val search = openSearch(picker)
        tick(search, "王", "王芳")
        confirmSearch(picker, search)
        // the picker holds the member found; its confirm hands it to the form
        assertTrue(AppDriver.waitUntil(5000) { picker.findViewById<TextView>(R.id.tvUserBoard).text.contains("1") })
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.texts(ApprovalScreens.row(form, "对接人")).any { it.contains("王芳") } })
        ApprovalScreens.input(form, "审批内容").setText("官网改版对接")
        ApprovalScreens.pickMember(form, form.findViewById(com.hp.approval.R.id.selectApprovalUser), "李娜")
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(com.hp.approval.R.id.tvHighLightMenu).performClick()
        assertTrue("${ApprovalScreens.lastToast()}", AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        val values = ApprovalScreens.approvals(server).last().values.associate { it.uuId to it.elementValue }
        assertTrue(values.toString(), values["general_contact"]!!.contains("王芳"))
    }

    /** The field holds one member: a second member ticked in the search replaces the first. */
    @Test
    fun aSecondPickReplacesTheFirstInASingleField() {
        val (form, picker) = openPicker()
        val search = openSearch(picker)
        tick(search, "王", "王芳")
        tick(search, "李", "李娜")
        confirmSearch(picker, search)
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        val row = ApprovalScreens.row(form, "对接人")
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.texts(row).any { it.contains("李娜") } })
        assertFalse(ApprovalScreens.texts(row).toString(), ApprovalScreens.texts(row).any { it.contains("王芳") })
    }

    /** A field the business system does not feed has a picker without the search bar. */
    @Test
    fun aPlainPeopleFieldHasNoSearchBar() {
        val form = ApprovalScreens.openForm("差旅报销")
        ApprovalScreens.row(form, "同行人").findViewById<View>(com.hp.approval.R.id.rootLayout).performClick()
        val picker = AppDriver.follow(form, 5000)
        TeamUi.waitForText(picker, "星辰科技有限公司", millis = 15000)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.clSearch).visibility)
    }

    /** The field was unlinked from the business system meanwhile: the server's refusal is shown, no tree. */
    @Test
    fun anUnlinkedFieldShowsTheServersRefusal() {
        val form = ApprovalScreens.openForm("通用审批")
        stubserver.Approvals.state(server.store()).events.first { it.id == 9112L }
            .elements.first { it.uuId == "general_contact" }.businessSystemRelation = 0
        ApprovalScreens.row(form, "对接人").findViewById<View>(com.hp.approval.R.id.rootLayout).performClick()
        val picker = AppDriver.follow(form, 5000)
        assertTrue(AppDriver.waitUntil(15000) {
            ApprovalScreens.lastToast()?.let { it.contains("该字段未关联业务系统") || it.contains("not linked") } == true
        })
        assertTrue(TeamUi.findText(picker, "星辰科技有限公司") == null)
    }
}
