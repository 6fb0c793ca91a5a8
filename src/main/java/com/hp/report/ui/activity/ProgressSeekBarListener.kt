/*
 * Mirrors a seek bar onto one report item: each progress change updates the progressText label as
 * a percentage and stores the value in the RelationInfo process field.
 */
package com.hp.report.ui.activity

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.hp.common.model.entity.RelationInfo
import com.hp.report.R

class ProgressSeekBarListener internal constructor(
  private val item: View,
  private val info: RelationInfo
) : SeekBar.OnSeekBarChangeListener {

  override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    // For example, progress 40 shows "40%" and stores 40.0.
    item.findViewById<TextView>(R.id.progressText).text = progress.toString() + "%"
    info.process = progress.toFloat()
  }

  override fun onStartTrackingTouch(seekBar: SeekBar?) {
    // do nothing
  }

  override fun onStopTrackingTouch(seekBar: SeekBar?) {
    // do nothing
  }
}
