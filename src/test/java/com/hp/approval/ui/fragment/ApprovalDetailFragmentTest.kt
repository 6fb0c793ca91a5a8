/*
 * Exercises the approval detail screen against the stub server. Each test signs in, opens an
 * approval by id through TaskRouter, and acts through the detail's buttons, the opinion screen or
 * the restart form. Results of those screens are fed back to the detail with returnResult.
 * Outcomes are read from the server's approval records (state, step entries, restart links) rather
 * than from the UI alone. Some tests change a server record mid-flow to see how the detail reacts.
 */
package com.hp.approval.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.hp.approval.ApprovalScreens
import com.hp.approval.ApprovalScreens.approval
import com.hp.approval.ApprovalScreens.returnResult
import com.hp.approval.R
import com.hp.approval.ui.activity.ApprovalAddOpinionActivity
import com.hp.approval.ui.activity.RestartApprovalActivity
import com.hp.core.ui.activity.SingleFmActivity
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
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApprovalDetailFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Signs in and opens the approval from the waiting list's route (COMPONENT_APPROVAL, detail page). */
    private fun openDetail(account: String, password: String, id: Long, tab: Int = 0, button: Int = R.id.tvAgree): Activity {
        val main = AppDriver.login(account, password)
        TaskRouter.openApprovalDetailPage(main, tab, id)
        val detail = AppDriver.follow(main, 8000)
        // A visible button is the sign the approval has loaded; callers pass tvStartAgain for an
        // approval whose detail offers that button instead of agree.
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<View>(button)?.visibility == View.VISIBLE })
        return detail
    }

    /** Clicks [button] of the detail, writes [opinion] in the opinion screen and submits it. */
    private fun opinion(detail: Activity, button: Int, opinion: String): Activity {
        detail.findViewById<View>(button).performClick()
        val screen = AppDriver.follow(detail, 5000)
        assertTrue(screen is ApprovalAddOpinionActivity)
        screen.findViewById<EditText>(R.id.etContent).setText(opinion)
        // After submit and idle the opinion screen is either finishing (opinion accepted) or still
        // open with a toast; its result is not delivered to the detail here, callers do that.
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.idle()
        return screen
    }

    @Test
    fun detailShowsTheFormTrailAndFlowChart() {
        val detail = openDetail("lina@example.com", "Lina2024b", 9151)
        assertTrue(AppDriver.waitUntil(8000) { detail.findViewById<View>(R.id.apFlowchartLayout).visibility == View.VISIBLE })
        assertTrue(ApprovalScreens.shows(detail, "王芳的请假申请"))
        assertTrue(ApprovalScreens.shows(detail, "回老家探亲"))
        assertTrue(detail.findViewById<View>(R.id.apFlowchart).height > 0)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tvRefuse).visibility)
    }

    @Test
    fun agreeWithAnOpinionPassesTheApproval() {
        val detail = openDetail("13800138001", "Zhang2024a", 9153)
        val screen = opinion(detail, R.id.tvAgree, "同意开通")
        assertTrue(screen.isFinishing)
        // The detail acts on the opinion only once the result is returned; state 1 and the first
        // entry's reason then show the agreement was recorded on the server.
        returnResult(detail, screen)
        assertTrue(AppDriver.waitUntil(8000) { approval(server, 9153).state == 1 })
        assertEquals("同意开通", approval(server, 9153).steps[0].entries[0].reason)
        // The approval list's tab of handled approvals shows it passed.
        val list = AppDriver.start(Intent(detail, SingleFmActivity::class.java)
            .putExtra("PARAMS_NAME", TabFragment::class.java.name)
            .putExtra("PARAMS_BUNDLE", Bundle().apply { putInt("PARAMS_TYPE", 3); putBoolean("PARAMS_ANY", true) }))
        // The handled list (PARAMS_TYPE 3 in TabFragment) loads asynchronously, so its title is
        // awaited before the 审批通过 label is checked.
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.shows(list, "王芳的通用审批") })
        assertTrue(ApprovalScreens.shows(list, "审批通过"))
    }

    @Test
    fun refuseNeedsAnOpinionThenRefusesTheApproval() {
        val detail = openDetail("13800138001", "Zhang2024a", 9153)
        // An empty opinion is stopped on the opinion screen itself, which stays open, so the same
        // screen is reused for the second try.
        val empty = opinion(detail, R.id.tvRefuse, "")
        assertEquals(detail.getString(R.string.approval_please_input_remark), ApprovalScreens.lastToast())
        assertTrue(!empty.isFinishing)
        empty.findViewById<EditText>(R.id.etContent).setText("资料不全")
        empty.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(empty.isFinishing)
        returnResult(detail, empty)
        assertTrue(AppDriver.waitUntil(8000) { approval(server, 9153).state == 2 })
    }

    /** The starter withdrew the approval while it was open: agreeing shows the server's refusal, nothing changes. */
    @Test
    fun agreeingAWithdrawnApprovalShowsTheServersMessage() {
        val detail = openDetail("13800138001", "Zhang2024a", 9153)
        val screen = opinion(detail, R.id.tvAgree, "同意开通")
        // The state changes after the opinion is written but before its result reaches the detail,
        // so the detail's request meets an approval no longer open.
        approval(server, 9153).state = 3
        returnResult(detail, screen)
        // Either message language is accepted; state 3 and entry status 0 prove nothing was
        // written.
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.lastToast() in listOf("该审批已结束", "This approval is no longer in progress") })
        assertEquals(3, approval(server, 9153).state)
        assertEquals(0, approval(server, 9153).steps[0].entries[0].status)
    }

    /** An approval sent back to its starter is started again with its form; the old one leaves the lists. */
    @Test
    fun aSentBackApprovalIsStartedAgain() {
        // Approval 9154 is opened on tab 1 and awaited by tvStartAgain.
        val detail = openDetail("13800138001", "Zhang2024a", 9154, tab = 1, button = R.id.tvStartAgain)
        detail.findViewById<View>(R.id.tvStartAgain).performClick()
        val form = AppDriver.follow(detail, 5000)
        assertTrue(form is RestartApprovalActivity)
        assertTrue(AppDriver.waitUntil(8000) { form.findViewById<ViewGroup>(R.id.llContent).childCount > 0 })
        assertEquals("家中有事", ApprovalScreens.input(form, "请假事由").text.toString())
        ApprovalScreens.input(form, "请假事由").setText("家中有事，需回家处理")
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // Submitting cancels 9154 and appends a new approval whose restartOf is 9154, carrying the
        // edited reason.
        assertTrue(AppDriver.waitUntil(8000) { approval(server, 9154).cancelled })
        val again = ApprovalScreens.approvals(server).last()
        assertEquals(9154L, again.restartOf)
        assertEquals("家中有事，需回家处理", again.values.first { it.uuId == "leave_reason" }.elementValue)
    }

    /** The approver adds Wang before herself: the flow gains a step, and the chart is drawn again. */
    @Test
    fun addANodeBeforeTheCurrentOne() {
        val detail = openDetail("lina@example.com", "Lina2024b", 9151)
        detail.findViewById<View>(R.id.tvMore).performClick()
        AppDriver.idle()
        // The more button opens a popup window, not an activity, so its items are reached through
        // Robolectric's latest popup window.
        val popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        ApprovalScreens.textView(popup.contentView, detail.getString(R.string.approval_add_node))!!.performClick()
        val screen = AppDriver.follow(detail, 5000)
        assertTrue(screen is ApprovalAddOpinionActivity)
        // The add-node member picker is awaited before a member is picked into it.
        assertTrue(AppDriver.waitUntil(5000) { screen.findViewById<View>(R.id.selectAddNodeUser) != null })
        ApprovalScreens.pickMember(screen, screen.findViewById(R.id.selectAddNodeUser), "王芳")
        screen.findViewById<EditText>(R.id.etContent).setText("请王芳先补充说明")
        screen.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // Three steps show the node was added; the current step's first entry is user 3, so the
        // new step is the one now in progress.
        assertTrue(AppDriver.waitUntil(8000) { approval(server, 9151).steps.size == 3 })
        assertTrue(screen.isFinishing)
        assertEquals(3L, approval(server, 9151).steps[approval(server, 9151).current].entries[0].userId)
        returnResult(detail, screen)
    }
}
