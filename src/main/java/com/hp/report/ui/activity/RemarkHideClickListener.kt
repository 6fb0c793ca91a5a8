package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.gone
import com.hp.core.util.visible
import com.hp.report.R

/**
 * Collapses the remark editor back to its row.
 */
class RemarkHideClickListener(
        private val item: View) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // `info.content` is left untouched, so the typed text stays stored.
        item.findViewById<AppCompatEditText>(R.id.edit_extra).gone()
        item.findViewById<LinearLayoutCompat>(R.id.ll_remark).visible()
    }

}
