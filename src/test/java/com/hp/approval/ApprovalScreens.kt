package com.hp.approval

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.approval.R
import com.hp.okr.AppDriver
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Approvals
import stubserver.StubServer

/** Helpers the approval tests share: texts on a screen, results handed back, the server's approvals. */
object ApprovalScreens {

    /** The texts of the shown TextViews under [v], in layout order. */
    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    fun texts(a: Activity): List<String> = texts(a.window.decorView)

    fun shows(a: Activity, text: String): Boolean = texts(a).any { it.contains(text) }

    /** Hands the result [child] finished with back to [parent], as Android does when the child closes. */
    fun returnResult(parent: Activity, child: Activity) {
        val s = shadowOf(child)
        shadowOf(parent).receiveResult(child.intent, s.resultCode, s.resultIntent)
        AppDriver.idle()
    }

    /** Clicks the list row of [recycler] that shows [text]. */
    fun clickRow(recycler: RecyclerView, text: String) {
        AppDriver.waitUntil(8000) {
            (0 until (recycler.adapter?.itemCount ?: 0)).any { i ->
                recycler.findViewHolderForAdapterPosition(i)?.itemView?.let { texts(it).contains(text) } == true
            }
        }
        for (i in 0 until recycler.adapter!!.itemCount) {
            val row = recycler.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (texts(row).contains(text)) {
                row.performClick()
                return
            }
        }
        throw AssertionError("no row shows $text")
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs in as Zhang, opens the approval types (COMPONENT_APPROVAL, launch approval) and the form of [event]. */
    fun openForm(event: String): Activity {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        com.hp.task.component.Navigator.launchApproval(main, null, null)
        val events = AppDriver.follow(main, 8000)
        if (events !is com.hp.approval.ui.activity.ApprovalEventActivity) throw AssertionError("reached $events")
        clickRow(events.findViewById(R.id.eventRecycler), event)
        val form = AppDriver.follow(events, 5000)
        if (form !is com.hp.approval.ui.activity.StartApprovalActivity) throw AssertionError("reached $form")
        if (!AppDriver.waitUntil(8000) { form.findViewById<ViewGroup>(R.id.llContent).childCount > 0 }) throw AssertionError("no form")
        return form
    }

    /** The form row titled [name]. */
    fun row(form: Activity, name: String): View {
        val content = form.findViewById<ViewGroup>(R.id.llContent)
        for (i in 0 until content.childCount) {
            val row = content.getChildAt(i)
            if (texts(row).contains(name)) return row
        }
        throw AssertionError("no row $name")
    }

    /** The text box of the form row titled [name]. */
    fun input(form: Activity, name: String): android.widget.EditText = first(row(form, name), android.widget.EditText::class.java)!!

    /** The first view of class [type] under [v], depth first. */
    fun <T : View> first(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) first(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The TextView under [v] whose text is [text], shown or not. */
    fun textView(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) textView(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** All shown views with [id] under [v]. */
    fun all(v: View, id: Int, out: MutableList<View> = mutableListOf()): List<View> {
        if (v.id == id && v.isShown) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) all(v.getChildAt(i), id, out)
        return out
    }

    /**
     * In the team picker [picker] (opened from [from]), opens the teams until a row shows [name], ticks it and
     * confirms; the picker's answer goes back to [from].
     */
    fun pickInTeamPicker(picker: Activity, name: String) {
        val itemName = com.hp.okr.R.id.tvItemName
        fun rowOf(v: View) = generateSequence(v) { it.parent as? View }.first { it.id == com.hp.okr.R.id.itemContent }
        val opened = mutableSetOf<String>()
        for (level in 0 until 8) {
            AppDriver.waitUntil(8000) { all(picker.window.decorView, itemName).isNotEmpty() }
            val rows = all(picker.window.decorView, itemName).map { it as TextView }
            val hit = rows.lastOrNull { it.text.toString() == name }
            if (hit != null) {
                rowOf(hit).performClick()
                AppDriver.idle()
                picker.findViewById<View>(com.hp.okr.R.id.btnConfirm).performClick()
                AppDriver.idle()
                return
            }
            // Opens the deepest team or department not opened yet.
            val deeper = rows.reversed().firstOrNull {
                it.text.toString() !in opened && rowOf(it).findViewById<View>(com.hp.okr.R.id.ivArrow)?.visibility == View.VISIBLE
            } ?: throw AssertionError("$name not in the picker: ${texts(picker)}")
            opened.add(deeper.text.toString())
            rowOf(deeper).performClick()
            AppDriver.waitUntil(1500) { false }
        }
        throw AssertionError("$name not found in the picker: ${texts(picker)}")
    }

    /** Picks the member named [name] in the team picker the add cell of [memberView] opens. */
    fun pickMember(form: Activity, memberView: com.hp.common.widget.SelectMemberView, name: String) {
        tapAddMember(memberView)
        val picker = AppDriver.follow(form, 5000)
        pickInTeamPicker(picker, name)
        if (!AppDriver.waitUntil(5000) { memberView.getData()?.any { it.userName == name } == true }) {
            throw AssertionError("$name was not picked")
        }
    }

    /** A finger tap on [child] of [parent] (for lists that watch touches rather than clicks). */
    fun tap(parent: View, child: View) {
        val at = IntArray(2)
        val from = IntArray(2)
        child.getLocationInWindow(at)
        parent.getLocationInWindow(from)
        val x = (at[0] - from[0] + child.width / 2).toFloat()
        val y = (at[1] - from[1] + child.height / 2).toFloat()
        val t = android.os.SystemClock.uptimeMillis()
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        AppDriver.idle()
    }

    /** Taps the add cell (the last one) of a member picker view. */
    fun tapAddMember(members: com.hp.common.widget.SelectMemberView) {
        val recycler = members.getRecyclerView()
        AppDriver.waitUntil(3000) { recycler.childCount > 0 }
        tap(recycler, recycler.getChildAt(recycler.childCount - 1))
    }

    fun approval(server: StubServer, id: Long): Approvals.Approval =
        Approvals.state(server.store()).approvals.first { it.id == id }

    fun approvals(server: StubServer): List<Approvals.Approval> = Approvals.state(server.store()).approvals
}
