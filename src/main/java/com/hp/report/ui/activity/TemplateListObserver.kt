/*
 * Rebuilds the report body whenever the template list changes. Old section views are removed, then
 * one EditTitleView per template is created, configured, tagged with its ReportTemplate and added
 * in list order; SubmitReportAction reads that tag back. The voice-recording fragment is unbound
 * first and rebound afterwards to the new input fields.
 */
package com.hp.report.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.EditTitleView
import com.hp.report.R
import com.hp.report.model.entity.ReportTemplate

internal class TemplateListObserver(val activity: CreateWorkReportActivity) :
  Observer<List<ReportTemplate>> {

  override fun onChanged(list: List<ReportTemplate>?) {
    //绑定返回的模板数据
    activity.findViewById<LinearLayoutCompat>(R.id.llReportContent).removeAllViews()
    activity.recordVoiceFragmentOf?.unbindFocusViews()
    val inputs = ArrayList<View>()
    list?.forEach {
      val titleView = EditTitleView(activity.compatActivityOf)
      titleView.mustFlag = it.required == 1
      titleView.findViewById<TextView>(R.id.text_retask)
        .setOnClickListener(CollectRelationsClickListener(titleView, this@TemplateListObserver, inputs))
      // For report types 0 and 1, the insert-schedule button is hidden but still gets a click
      // listener.
      when (activity.reportTypeIdOf) {
        0, 1 -> {
          val textView = titleView.findViewById<TextView>(R.id.insert_schedule)
          textView.visibility = View.GONE
          textView.setOnClickListener(
            InsertScheduleClickListener(titleView, this@TemplateListObserver, inputs))
        }
      }
      titleView.title = it.title
      // A blank template hint falls back to a fixed default prompt.
      titleView.editHint = (if (it.hint.isBlank()) "请输入~" else it.hint)
      titleView.editText = HtmlUtil.instance.htmlToText(it.draft ?: "")
      titleView.tag = it
      activity.findViewById<LinearLayoutCompat>(R.id.llReportContent).addView(titleView)
      //逻辑 通过 关联信息 隐藏 EditTitleView 控件
      inputs.add(titleView.etInput)

      it.relationTask?.run {
        // A relationTask of 0 hides the related-task control; null or any other value leaves it
        // shown.
        if (0 == this) { //代表不显示
          titleView.hideRetask()
        }
      }
    }
  activity.recordVoiceFragmentOf?.bindFocusViews(*inputs.toTypedArray())
  }

}
