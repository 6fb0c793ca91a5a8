/*
 * Shows up to four two-cell rows of an inflated table layout. setData hands the list to
 * setDataToView, which reads indexes 0 to 3 and fills each row's left and right text views through
 * bind. A row whose left entry is absent is handled as a pair: both of its cells are hidden,
 * whatever the right entry holds. Entries past index 3 are ignored.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.hide
import com.hp.task.R

/**
 * Takes a non-null AttributeSet, so any code that constructs this view must supply one.
 */
class TableRecordView(context: Context, attributeSet: AttributeSet) :
    RecordView(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.task_view_record_table, this)
    }

    private fun setDataToView(records: List<Pair<TextFont?, TextFont?>?>?) {
        // A null or empty list returns at once and leaves every row as inflated; no row is hidden.
        if (records == null || records.isEmpty()) return

        // getOrNull gives null for missing indexes. A two-entry list therefore hides rows 3 and 4,
        // and a null pair hides its row just as a missing one would.
        val left1 = records.getOrNull(0)?.first
        val right1 = records.getOrNull(0)?.second
        val left2 = records.getOrNull(1)?.first
        val right2 = records.getOrNull(1)?.second
        val left3 = records.getOrNull(2)?.first
        val right3 = records.getOrNull(2)?.second
        val left4 = records.getOrNull(3)?.first
        val right4 = records.getOrNull(3)?.second

        if (left1 != null) {
            findViewById<AppCompatTextView>(R.id.tvLeft1).bind(left1)
            // The right cell is bound even when its entry is null.
            findViewById<AppCompatTextView>(R.id.tvRight1).bind(right1)
        } else {
            hide(
                findViewById<AppCompatTextView>(R.id.tvLeft1),
                findViewById<AppCompatTextView>(R.id.tvRight1)
            )
        }

        if (left2 != null) {
            findViewById<AppCompatTextView>(R.id.tvLeft2).bind(left2)
            findViewById<AppCompatTextView>(R.id.tvRight2).bind(right2)
        } else {
            hide(
                findViewById<AppCompatTextView>(R.id.tvLeft2),
                findViewById<AppCompatTextView>(R.id.tvRight2)
            )
        }

        if (left3 != null) {
            findViewById<AppCompatTextView>(R.id.tvLeft3).bind(left3)
            findViewById<AppCompatTextView>(R.id.tvRight3).bind(right3)
        } else {
            hide(
                findViewById<AppCompatTextView>(R.id.tvLeft3),
                findViewById<AppCompatTextView>(R.id.tvRight3)
            )
        }

        if (left4 != null) {
            findViewById<AppCompatTextView>(R.id.tvLeft4).bind(left4)
            findViewById<AppCompatTextView>(R.id.tvRight4).bind(right4)
        } else {
            hide(
                findViewById<AppCompatTextView>(R.id.tvLeft4),
                findViewById<AppCompatTextView>(R.id.tvRight4)
            )
        }
    }

    fun setData(records: List<Pair<TextFont?, TextFont?>?>?) {
        setDataToView(records)
    }

}
