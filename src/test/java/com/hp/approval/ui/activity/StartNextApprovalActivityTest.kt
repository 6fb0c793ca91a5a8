/*
 * Robolectric test of a custom approval round. The detail page of approval 9153 is opened, the
 * user agrees with an opinion, a dialog offers to start a next round, and the next-round screen
 * adds an approver. The stub server's approval 9153 is read twice. After agreeing, its state is 1.
 * After the next round is submitted, its state is back to 0 and the picked member is the last
 * step's only approver.
 */
package com.hp.approval.ui.activity

import android.view.View
import android.widget.EditText
import com.hp.approval.ApprovalScreens
import com.hp.approval.ApprovalScreens.approval
import com.hp.approval.R
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.okr.component.TaskRouter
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
class StartNextApprovalActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Agreeing ends the custom approval's round; the approver adds a next round with Lina as approver. */
    @Test
    fun theNextRoundIsStartedAfterAgreeing() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        TaskRouter.openApprovalDetailPage(main, 0, 9153)
        val detail = AppDriver.follow(main, 8000)
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<View>(R.id.tvAgree)?.visibility == View.VISIBLE })
        detail.findViewById<View>(R.id.tvAgree).performClick()
        val opinion = AppDriver.follow(detail, 5000)
        opinion.findViewById<EditText>(R.id.etContent).setText("同意")
        opinion.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The opinion screen's result is delivered to the detail page before the dialog is
        // awaited.
        ApprovalScreens.returnResult(detail, opinion)
        assertTrue(AppDriver.waitUntil(8000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // This is checked before the dialog's positive button is pressed, so the state set by
        // agreeing is seen before a next round changes it.
        assertEquals(1, approval(server, 9153).state)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val next = AppDriver.follow(detail, 5000)
        assertTrue(next is StartNextApprovalActivity)
        // llApprovalUser must be visible before the member picker is used.
        assertTrue(AppDriver.waitUntil(8000) { next.findViewById<View>(R.id.llApprovalUser).visibility == View.VISIBLE })
        ApprovalScreens.pickMember(next, next.findViewById(R.id.selectApprovalUser), "李娜")
        next.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { approval(server, 9153).state == 0 })
        assertEquals(listOf(2L), approval(server, 9153).steps.last().entries.map { it.userId })
    }
}
