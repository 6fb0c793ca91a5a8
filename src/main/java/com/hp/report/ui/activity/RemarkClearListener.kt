/*
 * Click listener that discards a relation's remark by emptying its model content and edit field,
 * then collapses the item back to its remark row.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.RelationInfo
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.report.R

class RemarkClearListener(
        private val info: RelationInfo,
        private val item: View) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // The model is cleared as well as the view, so a later save sees no remark even if the
        // watcher never fires.
        info.content = ""
        item.findViewById<AppCompatEditText>(R.id.edit_extra).setText("")
        // The field is emptied before it is hidden, so reopening it shows no stale text.
        item.findViewById<AppCompatEditText>(R.id.edit_extra).hide()
        item.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
    }

}
