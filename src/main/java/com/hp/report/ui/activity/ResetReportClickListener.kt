/*
 * Leaves edit mode for a report item by hiding the edit_report field and showing the ll_report
 * layout. Unlike the clear handler, it leaves any stored content untouched.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.report.R

internal class ResetReportClickListener(
  private val item: View
) : View.OnClickListener {
  override fun onClick(it: View?) {
    item.findViewById<AppCompatEditText>(R.id.edit_report).hide()
    item.findViewById<LinearLayoutCompat>(R.id.ll_report).show()
  }
}
