/*
 * Click listener that collapses a remark editor without touching its text or model. It hides the
 * edit field and shows the remark row again.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.report.R

class RemarkHideClickListener(
        private val item: View) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // The typed text is kept, so it reappears if the editor is reopened.
        item.findViewById<AppCompatEditText>(R.id.edit_extra).hide()
        item.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
    }

}
