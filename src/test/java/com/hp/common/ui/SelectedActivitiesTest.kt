/*
 * Opens the member edit screen through the team pages and tests the two option pickers it starts:
 * roles in MultiSelectedActivity, the hand-over member in SingleSelectedActivity. Each test signs
 * in, walks main page, team list, team detail, member info and edit screen, then taps one item to
 * reach a picker. Checks read each row's CheckedTextView and whether the highlighted menu
 * (confirm) is enabled. The multi picker's result is read from the finished activity's shadow.
 */
package com.hp.common.ui

import android.app.Activity
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.CheckableEntity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.main.appbar.team.activity.ModifyMemberActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The option pickers as the team's member page opens them (Lina edits 王芳 of 移动端项目组): the roles in
 * MultiSelectedActivity, the member to hand work over to in SingleSelectedActivity. TeamMemberTest picks and
 * saves; these are the pickers' own rules.
 */
@RunWith(RobolectricTestRunner::class)
class SelectedActivitiesTest {
    /**
     * Each test method gets its own rule, since JUnit builds a new test object per method.
     */
    @get:Rule
    val stub = StubServerRule()

    /**
     * Each `follow` takes the activity the previous screen started. The member info waits up to
     * 8000 ms and counts as loaded once the member's phone number is shown.
     */
    private fun modifyMember(): Activity {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        assertTrue(main.javaClass.name, main is MainTabActivity)
        main.findViewById<View>(R.id.tvMineTeam).performClick()
        val list = AppDriver.follow(main)
        TeamUi.rowOf(TeamUi.waitForText(list, "移动端项目组")).findViewById<View>(R.id.llHeader).performClick()
        val detail = AppDriver.follow(list)
        TeamUi.clickRow(detail, "组员(1)")
        TeamUi.clickRow(detail, "王芳")
        val info = AppDriver.follow(detail, 8000)
        TeamUi.waitForText(info, "13800138003")
        info.findViewById<View>(R.id.tvRightButton).performClick()
        return AppDriver.follow(info).also { assertTrue(it.javaClass.name, it is ModifyMemberActivity) }
    }

    /**
     * Finds the row by its text and reads the check state of its tvSelected view.
     */
    private fun checked(picker: Activity, text: String): Boolean =
        TeamUi.rowOf(TeamUi.waitForText(picker, text)).findViewById<CheckedTextView>(R.id.tvSelected).isChecked

    /**
     * The top bar's highlighted menu acts as the picker's confirm button.
     */
    private fun confirm(picker: Activity) = picker.findViewById<View>(R.id.tvHighLightMenu)

    @Test
    fun theMultiPickerStartsFromTheCurrentChoiceAndMayReturnNone() {
        val modify = modifyMember()
        modify.findViewById<View>(R.id.roleItem).performClick()
        val pick = AppDriver.follow(modify)
        assertTrue(pick.javaClass.name, pick is MultiSelectedActivity<*>)
        // 王芳 is 组员: that role comes checked, 组长 not
        assertTrue(checked(pick, "组员"))
        assertFalse(checked(pick, "组长"))
        assertTrue(confirm(pick).isEnabled)
        // a choice that came checked may be cleared and confirmed as empty
        TeamUi.clickRow(pick, "组员")
        assertFalse(checked(pick, "组员"))
        assertTrue(confirm(pick).isEnabled)
        confirm(pick).performClick()
        assertTrue(pick.isFinishing)
        val result = shadowOf(pick).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // PARAMS_ANY holds the chosen options; here it is empty, yet the result is still
        // RESULT_OK.
        assertTrue((result.getSerializableExtra("PARAMS_ANY") as ArrayList<*>).isEmpty())
        // PARAMS_ALL_DATA returns every option with its check state: both roles, none checked.
        val all = result.getSerializableExtra("PARAMS_ALL_DATA") as ArrayList<CheckableEntity>
        assertEquals(setOf("组长", "组员"), all.map { it.title }.toSet())
        assertTrue(all.none { it.isChecked })
    }

    @Test
    fun theSinglePickerKeepsOneAndATapOnItClearsIt() {
        val modify = modifyMember()
        modify.findViewById<View>(R.id.transferItem).performClick()
        val pick = AppDriver.follow(modify, 8000)
        assertTrue(pick.javaClass.name, pick is SingleSelectedActivity<*>)
        // Before any choice, the single picker's confirm is disabled.
        assertFalse(confirm(pick).isEnabled)
        // The row's parent is the RecyclerView; at least 2 items means there is more than one
        // candidate to choose from.
        val rows = TeamUi.rowOf(TeamUi.waitForText(pick, "李娜")).parent as RecyclerView
        assertTrue(rows.adapter!!.itemCount >= 2)
        TeamUi.clickRow(pick, "李娜")
        assertTrue(checked(pick, "李娜"))
        assertTrue(confirm(pick).isEnabled)
        // tapping the chosen one again leaves none chosen, and nothing to confirm
        TeamUi.clickRow(pick, "李娜")
        assertFalse(checked(pick, "李娜"))
        assertFalse(confirm(pick).isEnabled)
    }
}
