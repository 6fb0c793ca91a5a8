/*
 * Click handler that makes its EditTitleView the activity's current title view, then asks the
 * activity to show its time picker.
 */
package com.hp.report.ui.activity

import android.view.View
import com.hp.common.widget.EditTitleView

internal class InsertScheduleClickListener(
  private val titleView: EditTitleView,
  private val observer: TemplateListObserver,
  private val inputs: MutableList<View>
) : View.OnClickListener {

  override fun onClick(v: View?) { //打开时间选择控件
      observer.activity.titleViewOf = titleView
      observer.activity.callShowTimePicker()
  }
}
