/*
 * Runs after an edited report is saved. When project groups are selected, it builds a title and a
 * summary line from the screen and asks the activity's view model to send them to those groups. In
 * every case it then posts a create event and a refresh event on RxBus and shows the edit-success
 * message.
 */
package com.hp.report.ui.activity

import com.hp.common.widget.ItemLayout
import com.hp.core.rxbus.RxBus
import com.hp.core.util.toastFinish
import com.hp.report.R
import com.hp.report.model.entity.EditWorkReportBean
import com.hp.report.model.entity.NewPlusReport
import com.hp.report.model.entity.ReportCreatEvent
import com.hp.report.model.entity.ReportRefreshEvent
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.widget.EditTitleView

/**
 * 编辑工作报告保存后的回调。
 *
 * 若已选项目组，则从界面组装标题与第一个必填区块的内容，交给 ViewModel 发送到这些项目组；
 * 随后发布创建/刷新事件并提示编辑成功。
 */
internal class ReportDetailSaveCallback(
        private val handler: SubmitReportClickHandler,
        private val report: NewPlusReport
) : (EditWorkReportBean?) -> Unit {

    /** 组装标题与内容后发送到已选项目组，并发布 RxBus 事件 */
    override fun invoke(bean: EditWorkReportBean?) {
        val activity = handler.activity

        // The add entry is left out, so only real groups count; when the list is empty nothing is
        // sent, but the events below still fire.
        val list = activity.projectGroupAdapter.getGroupsWithoutAdd()

        if (list.isNotEmpty()) {

            //1、组装本次报告的标题
            val ll = activity.findViewById<ItemLayout?>(R.id.itemLayout)
            //用户名 + 的【报告类型】+ (报告时间)
            val typeName = ll?.getTextView(1)?.text?:"工作报告"

            // When itemLayout or its text view at index 1 is missing, the type falls back to the
            // default label, giving userName plus that label in brackets plus the report time in
            // parentheses.
            val title = "${handler.workReportDetail.userName}的【$typeName】(${report.reportTime})"

            //取第一个必填区块的输入内容
            var contentTitle = ""
            val contentTitleill = activity.findViewById<LinearLayoutCompat>(R.id.llReportContent)
            // With 3 children, count is 2 and the loop visits indices 0 to 2; with no children,
            // count is -1 and the loop is skipped.
            val count = contentTitleill.childCount - 1
            if (count >= 0) {
                for (i in 0..count) {
                    val view = contentTitleill.getChildAt(i)
                    when {
                        view is EditTitleView -> {
                            // The first required block whose text is non-empty wins; a required
                            // block with empty text leaves contentTitle empty, so the next
                            // required block can still fill it.
                            if (view.isMust() && contentTitle.isEmpty()) {
                                contentTitle = view.editText
                            }
                        }
                    }
                }
            }

            activity.viewModelOf.sendReportToGroups(activity.projectGroupAdapter.getGroupsWithoutAdd().toMutableList(),bean?.reportId,title,contentTitle)
        }
        RxBus.getInstance().post(ReportCreatEvent(0L))

        // A null bean or reportId posts 0L as the id to refresh.
        RxBus.getInstance().post(ReportRefreshEvent(bean?.reportId?:0L))
        activity.toastFinish(activity.getString(R.string.report_edit_success))
    }
}
