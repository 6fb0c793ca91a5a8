/*
 * Handles a tap on a block's title. It stores that block on the activity as the current one,
 * collects the RelationInfo tags from the children of the block's inner layout, and asks the
 * activity to open the relation chooser with them and the report detail.
 */
package com.hp.report.ui.activity

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.hp.common.model.entity.RelationInfo
import com.hp.common.widget.EditTitleView
import com.hp.report.model.entity.WorkReportDetail

/**
 * 区块标题文本的点击回调。
 *
 * 记录当前区块视图，收集其中各条目上绑定的 [RelationInfo]，再交给页面打开关联选择。
 */
internal class TitleInputsCollector(
        private val titleView: EditTitleView,
        private val activity: EditWorkReportActivity,
        private val workReportDetail: WorkReportDetail?,
        private val inputs: MutableList<View>
) : (TextView) -> Unit {

    /** 收集当前区块中的关联信息并打开关联选择 */
    override fun invoke(it: TextView) {
        // This must come first, because the next line reads the children through the activity's
        // contentTitleView rather than through titleView directly.
        activity.contentTitleView = titleView

        val views = activity.contentTitleView?.linearLayout?.children?.toList()
        val infos = arrayListOf<RelationInfo>()
        // Children whose tag is not a RelationInfo are skipped, so a block with no tagged rows
        // passes an empty list.
        views?.forEach {
            (it.tag as? RelationInfo)?.let {relationInfo ->
                infos.add(relationInfo)
            }
        }
        activity.openRelationChooser(infos, workReportDetail)
    }
}
