/*
 * Handles taps on the project group list and opens the project group picker only when the tapped
 * row is the last one, which is the add entry; whatever groups the picker returns replace the
 * adapter's groups.
 */
package com.hp.report.ui.activity

import android.view.View
import com.hp.common.ui.adapter.AddProjectGroupAdapter
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.report.route.ReportNavigator

/** 项目组列表中点击“增加项目组”条目的监听器。 */
internal class AddGroupItemClickListener(
        private val adapter: AddProjectGroupAdapter,
        private val activity: EditWorkReportActivity
) : OnItemClickListener {

    /**
     * The adapter parameter is force-unwrapped, so a null adapter throws here; the position check
     * compares against the data size, e.g. with 4 rows only position 3 opens the picker.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
        //点击最后一项（添加项）时打开项目组选择
        if (adapter!!.data.size - 1 == position) {
            // Only the owner id is sent, which is null when the activity's report detail is null,
            // and no current groups are passed, unlike ProjectGroupPicker.
            ReportNavigator.sendProjectGroup(activity, activity.workReportDetail?.belongId) {
                // The qualified this picks the listener's AddProjectGroupAdapter field, because
                // the onItemClick parameter is also named adapter.
                this@AddGroupItemClickListener.adapter.replaceGroups(it)
            }
        }
    }
}
