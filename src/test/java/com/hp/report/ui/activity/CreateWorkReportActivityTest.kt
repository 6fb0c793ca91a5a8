/*
 * Drives the work-report writing screen end to end against the stub server's report store.
 * openCreate() signs in and opens team 1001's report list. It then taps the new-report button and
 * waits for the template's sections, the EditTitleView children of llReportContent. weeklyPart()
 * switches the type to 周报 through SelectReportTypeActivity. tickATask() fills the first part and
 * ticks a task in ChoiceRelationTaskActivity. Results come back through ReportScreens.returnResult
 * because Robolectric does not deliver them. Each test sends with imgComplete and reads reports()
 * from the server. Where sending should fail, it checks the refusal toast and that nothing was
 * stored.
 */
package com.hp.report.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ItemLayout
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.R
import com.hp.report.ReportScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class CreateWorkReportActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Read fresh from the store on every call, so the waits below see reports as they arrive.
     */
    private fun reports() = WorkViews.workReports(server.store())

    /** The report list, then the new-report button: the writing screen with its template's sections loaded. */
    private fun openCreate(account: String, password: String): CreateWorkReportActivity {
        val list = ReportScreens.openReports(account, password, 1001L)
        list.findViewById<View>(R.id.fabNewPlus).performClick()
        val create = AppDriver.follow(list) as CreateWorkReportActivity
        // Ten seconds are allowed because the sections are built from the template the server
        // returns.
        assertTrue("sections load", AppDriver.waitUntil(10000) { sections(create).isNotEmpty() })
        return create
    }

    private fun sections(a: Activity): List<EditTitleView> {
        val ll = a.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        // Only direct EditTitleView children count. mapNotNull drops any other child of the
        // layout.
        return (0 until ll.childCount).mapNotNull { ll.getChildAt(it) as? EditTitleView }
    }

    @Test
    fun writesAWeeklyReportWithARelatedTaskAndSendsIt() {
        val create = openCreate("lina@example.com", "Lina2024b")
        // the default receiver of 星辰科技 is its responsible person
        assertTrue(AppDriver.waitUntil(5000) { create.reportUserAdapter.getMembersWithoutAdd().isNotEmpty() })

        // report type: the type row opens the type grid; 周报 comes back
        val part = weeklyPart(create)
        // the required part: text and a related task from the chooser
        val chooser = tickATask(create, part)
        // The chooser's confirm button finishes it, with the ticked items as its result.
        chooser.findViewById<View>(com.hp.common.R.id.tvHighLightMenu).performClick()
        ReportScreens.returnResult(chooser, create)
        // Each related item shows as a child card in the part's linearLayout.
        assertTrue("the related task shows in the part", AppDriver.waitUntil(3000) { part.linearLayout.childCount > 0 })

        create.findViewById<View>(R.id.imgComplete).performClick()
        // size() counts the stored JSON array, and exactly one report must arrive.
        assertTrue("the report reaches the server", AppDriver.waitUntil(10000) { reports().size() == 1 })
        val report = reports()[0].asJsonObject
        // The stored template id shows the type change reached the payload.
        assertEquals(8402L, report["templateId"].asLong)
        val first = report["contentModels"].asJsonArray[0].asJsonObject
        assertEquals("完成登录页联调", first["content"].asString)
        assertEquals(1, first["relationInfos"].asJsonArray.size())
        assertEquals(1L, report["reportUsers"].asJsonArray[0].asLong)
        // The screen closes only after the send, so its finishing is waited for last.
        assertTrue(AppDriver.waitUntil(3000) { create.isFinishing })
    }

    /** Picks 周报 in the type grid; returns its first part once it shows. */
    private fun weeklyPart(create: CreateWorkReportActivity): EditTitleView {
        // Item 1 of the ItemLayout is the type row that opens the grid.
        create.findViewById<ItemLayout>(R.id.itemLayout).getItemView(1).performClick()
        val types = AppDriver.follow(create) as SelectReportTypeActivity
        val grid = types.findViewById<RecyclerView>(R.id.recycler_type)
        (0 until 5).firstNotNullOf { i -> ReportScreens.row(grid, i)?.takeIf { ReportScreens.findText(it, "周报") != null } }.performClick()
        ReportScreens.returnResult(types, create)
        // Changing the type rebuilds the sections. The wait ends when the first title starts with
        // 本周工作.
        assertTrue(AppDriver.waitUntil(8000) { sections(create).firstOrNull()?.title?.startsWith("本周工作") == true })
        return sections(create)[0]
    }

    /** Writes the part's text and ticks a task in its relation chooser, which stays open. */
    private fun tickATask(create: CreateWorkReportActivity, part: EditTitleView): ChoiceRelationTaskActivity {
        part.setEditText("完成登录页联调")
        part.findViewById<View>(R.id.text_retask).performClick()
        val chooser = AppDriver.follow(create) as ChoiceRelationTaskActivity
        var taskRow: View? = null
        assertTrue("tasks to relate load", AppDriver.waitUntil(10000) {
            val list = chooser.findViewById<View>(R.id.viewPager).let { pager -> findList(pager) }
            // row() lays the list out so holders exist. Row 1 is tried first, then row 0 when
            // there is no row 1.
            taskRow = list?.let { ReportScreens.row(it, 1) ?: ReportScreens.row(it, 0) }
            // The wait ends only at a row that holds a checkbox.
            taskRow != null && taskRow!!.findViewById<View>(R.id.checkbox) != null
        })
        // The click ticks the task while the chooser stays open, so callers can tick more before
        // confirming.
        taskRow!!.performClick()
        return chooser
    }

    private fun findList(v: View): RecyclerView? {
        // Only a shown list that has items counts. Hidden or empty pager pages are passed over.
        if (v is RecyclerView && v.isShown && v.adapter != null && v.adapter!!.itemCount > 0) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The list row under [root] showing a text that holds [text]. */
    private fun rowWith(root: View, text: String): View? {
        if (root is android.widget.TextView && root.text?.toString()?.contains(text) == true) {
            var v: View = root
            // Climbs from the matching text to the view whose parent is the RecyclerView, which is
            // the row itself. Text outside any list gives null.
            while (v.parent is View && v.parent !is RecyclerView) v = v.parent as View
            return if (v.parent is RecyclerView) v else null
        }
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) rowWith(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun detachingTheOnlyTaskKeepsTheRelatedMeeting() {
        // The meeting is seeded so the chooser's meeting page has a row to tick.
        WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L))
        val create = openCreate("lina@example.com", "Lina2024b")
        assertTrue(AppDriver.waitUntil(5000) { create.reportUserAdapter.getMembersWithoutAdd().isNotEmpty() })
        val part = weeklyPart(create)

        // one related task and one related meeting
        val chooser = tickATask(create, part)
        val pager = chooser.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Page 2 of the chooser's pager lists the meetings.
        pager.currentItem = 2
        var meetingRow: View? = null
        assertTrue("meetings to relate load", AppDriver.waitUntil(10000) { meetingRow = rowWith(pager, "需求评审会"); meetingRow != null })
        meetingRow!!.performClick()
        chooser.findViewById<View>(com.hp.common.R.id.tvHighLightMenu).performClick()
        ReportScreens.returnResult(chooser, create)
        // Cards are told apart by the RelationInfo in their tag. Per the asserts below, type 1 is
        // the ticked task and type 2 the meeting.
        fun cards(type: Long) = (0 until part.linearLayout.childCount).map { part.linearLayout.getChildAt(it) }
            .filter { (it.tag as? com.hp.common.model.entity.RelationInfo)?.relationType?.toLong() == type }
        assertTrue("both show in the part", AppDriver.waitUntil(3000) { cards(1).size == 1 && cards(2).size == 1 })

        // the task is detached again: the meeting stays and is sent
        cards(1)[0].findViewById<View>(R.id.tvDetach).performClick()
        // Detaching removes only the task card, and the meeting card must stay.
        AppDriver.idle()
        assertEquals(1, cards(2).size)
        create.findViewById<View>(R.id.imgComplete).performClick()
        assertTrue("the report reaches the server", AppDriver.waitUntil(10000) { reports().size() == 1 })
        val relations = reports()[0].asJsonObject["contentModels"].asJsonArray[0].asJsonObject["relationInfos"].asJsonArray
        assertEquals(1, relations.size())
        // Only the meeting's relation, type 2, is sent.
        assertEquals(2L, relations[0].asJsonObject["relationType"].asLong)
    }

    @Test
    fun anImportedReportKeepsTheFixedReceiver() {
        // 李娜's earlier daily report went to 王芳 alone
        WorkViews.putWorkReport(server.store(), 2L, 8401L, "登录页联调完成", listOf(3L))
        val create = openCreate("lina@example.com", "Lina2024b")
        fun receivers() = create.reportUserAdapter.getMembersWithoutAdd().map { it.id }
        // Before the import, only receiver 1 is proposed.
        assertTrue(AppDriver.waitUntil(5000) { receivers() == listOf(1L) })

        // Import asks for confirmation, and the positive button of the latest dialog accepts it.
        create.findViewById<View>(R.id.imgImport).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The import brings in receiver 3 from the earlier report.
        assertTrue("the report is imported", AppDriver.waitUntil(8000) { receivers().contains(3L) })
        // 张伟, the fixed receiver of 星辰科技, stays
        assertEquals(listOf(3L, 1L), receivers())
    }

    @Test
    fun anEmptyRequiredPartIsRefused() {
        val create = openCreate("lina@example.com", "Lina2024b")
        assertTrue(AppDriver.waitUntil(5000) { create.reportUserAdapter.getMembersWithoutAdd().isNotEmpty() })
        // Sent while the required part is still empty.
        create.findViewById<View>(R.id.imgComplete).performClick()
        AppDriver.idle()
        // The toast is the blank part's title followed by the can-not-be-blank text, so 今日工作 is
        // the first section of the default type.
        assertEquals("今日工作" + create.getString(R.string.report_can_not_be_blank), ReportScreens.toast())
        assertEquals(0, reports().size())
    }

    @Test
    fun aReportWithoutReceiverIsRefused() {
        // 张伟 runs 星辰科技, so nobody is proposed to report to
        val create = openCreate("13800138001", "Zhang2024a")
        // The part is filled so the blank check passes, leaving the receiver check as the one that
        // fails.
        sections(create)[0].setEditText("整理季度目标")
        create.findViewById<View>(R.id.imgComplete).performClick()
        AppDriver.idle()
        assertEquals(create.getString(R.string.report_report_to_user), ReportScreens.toast())
        assertEquals(0, reports().size())
    }

    @Test
    fun theServersRefusalIsShown() {
        val create = openCreate("lina@example.com", "Lina2024b")
        assertTrue(AppDriver.waitUntil(5000) { create.reportUserAdapter.getMembersWithoutAdd().isNotEmpty() })
        sections(create)[0].setEditText("接口文档")
        // meanwhile 李娜 left 星辰科技
        synchronized(server.store()) { server.store().members.removeIf { it.userId == 2L && it.teamId == 1001L } }
        // User 2's membership of team 1001 was removed under the store's lock, so the send request
        // finds it gone and the server refuses.
        create.findViewById<View>(R.id.imgComplete).performClick()
        // Both languages of the server's message are accepted.
        assertTrue(AppDriver.waitUntil(8000) { ReportScreens.toast()?.contains("You are not a member of this organisation") == true || ReportScreens.toast()?.contains("您不是该组织的成员") == true })
        assertEquals(0, reports().size())
        // After a refusal the screen stays open.
        assertTrue(!create.isFinishing)
    }
}
