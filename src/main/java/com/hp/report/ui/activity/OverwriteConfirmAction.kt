/*
 * Works as a callback on a text view: it shows a common dialog with the report_overwrite_edited
 * text and passes a new TemplateLoadAction for the same activity as doYes.
 */
package com.hp.report.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util.showCommonDialog
import com.hp.report.R

internal class OverwriteConfirmAction(private val activity: CreateWorkReportActivity): (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        activity.showCommonDialog(activity.getString(R.string.report_overwrite_edited), doYes = TemplateLoadAction(
            activity
        ))
    }
}
