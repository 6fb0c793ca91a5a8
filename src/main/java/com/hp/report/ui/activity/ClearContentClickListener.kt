/*
 * Clears a report item's written content: the RelationInfo content and the edit_report field are
 * both emptied. The editor is then hidden and the ll_report layout shown in its place.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.RelationInfo
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.report.R

internal class ClearContentClickListener(
  private val info: RelationInfo,
  private val item: View
) : View.OnClickListener {
  override fun onClick(it: View?) {
    info.content = ""
    item.findViewById<AppCompatEditText>(R.id.edit_report).setText("")
    item.findViewById<AppCompatEditText>(R.id.edit_report).hide()
    item.findViewById<LinearLayoutCompat>(R.id.ll_report).show()
  }
}
