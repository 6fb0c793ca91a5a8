/*
 * Text-change callback that keeps a report item's RelationInfo content and its reportContent label
 * in step with the typed text, trimmed of surrounding whitespace.
 */
package com.hp.report.ui.activity

import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.RelationInfo
import com.hp.report.R

internal class ContentTextChangedAction(
  private val info: RelationInfo,
  private val item: View
) : (Editable?) -> Unit {
  override fun invoke(it: Editable?) {
    info.content = it.toString().trim()
    item.findViewById<AppCompatTextView>(R.id.reportContent).text = it.toString().trim()
  }
}
