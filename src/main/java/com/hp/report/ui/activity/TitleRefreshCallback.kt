/*
 * Handles a tap on a block's title by recording that block as the activity's current one and then
 * asking the activity to open the time picker with the report detail.
 */
package com.hp.report.ui.activity

import android.view.View
import android.widget.TextView
import com.hp.common.model.entity.RelationInfo
import com.hp.common.widget.EditTitleView
import com.hp.report.model.entity.WorkReportDetail

/**
 * 区块标题文本的点击回调。
 *
 * 点击后记录当前区块的 [EditTitleView]，再交给页面打开时间选择。
 */
internal class TitleRefreshCallback(
        private val titleView: EditTitleView,
        private val activity: EditWorkReportActivity,
        private val workReportDetail: WorkReportDetail?,
        private val inputs: MutableList<View>
) : (TextView) -> Unit {

    /** 记录当前区块视图，并打开时间选择 */
    override fun invoke(it: TextView) {
        // The shared contentTitleView field is overwritten on every tap, so the block tapped last
        // is the current one while the picker is open.
        activity.contentTitleView = titleView
        activity.applyTimePicker(workReportDetail)
    }
}
