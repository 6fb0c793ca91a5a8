/*
 * Text-change callback that copies the trimmed remark into the relation model and into the item's
 * remark label.
 */
package com.hp.report.ui.activity

import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.RelationInfo
import com.hp.report.R

class RemarkTextWatcher(
        private val info: RelationInfo,
        private val item: View) : (Editable?) -> Unit {
    override fun invoke(s: Editable?) {
        // Trimming here means input of "  ok " is stored and shown as "ok".
        info.content = s.toString().trim()
        item.findViewById<AppCompatTextView>(R.id.remarkContent).text = s.toString().trim()
    }
}
