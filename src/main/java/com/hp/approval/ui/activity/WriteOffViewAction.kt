/*
 * Records the uniqueId of a write-off WorksheetItemView as activity.worksheetKey. It then requests
 * the worksheet list for that key, using the base form data id captured at construction.
 */
package com.hp.approval.ui.activity

import com.hp.approval.widget.form.WorksheetItemView
import com.hp.approval.widget.form.support.BaseItemView

/**
 * 封装 createWriteOffView 中创建的 WorksheetItemView 的回调转调逻辑。
 */
class WriteOffViewAction(
    private val view: WorksheetItemView,
    private val activity: StartApprovalActivity,
    private val entranceView: BaseItemView,
    private val baseFormDataId: Long?
) : () -> Unit {

    override fun invoke() {
        // Null params leaves worksheetKey null, and that null is passed on to the request as it
        // is.
        activity.worksheetKey = view.params?.uniqueId
        activity.onWorksheetListRequested(baseFormDataId, activity.worksheetKey)
    }
}
