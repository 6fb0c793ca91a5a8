/*
 * Builds the remark bottom bar for a task detail. createView inflates the layout through the base
 * helper and keeps the view. It routes the relation and remark clicks to the callback when that
 * callback is a RemarkListener. For archived tasks, both buttons are passed to hide before their
 * clicks are bound.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.onClick
import com.hp.task.R
import com.hp.task.model.entity.TaskDetail
import com.hp.core.util.hide

internal class OperatorRemarkHelper : BaseOperatorHelper() {
    private var listener: RemarkListener? = null
    private lateinit var operatorView: View
    override fun createView(context: Context, taskDetail: TaskDetail, callback: BottomBarCallback?): View {
        listener = callback as? RemarkListener
        return inflateView(context, R.layout.task_detail_remark_bottom_bar).also {
            bindClicks(it, taskDetail)
            operatorView = it
        }
    }

    private fun bindClicks(view: View, detail: TaskDetail) {
        if (detail.isArchived) hide(view.findViewById<AppCompatTextView>(R.id.tvRelation), view.findViewById<AppCompatTextView>(R.id.tvRemark))
        view.findViewById<AppCompatTextView>(R.id.tvRelation).onClick {listener?.onRelationClick()}
        view.findViewById<AppCompatTextView>(R.id.tvRemark).onClick {listener?.onRemarkClick()}
    }

    companion object {
        /**
         * One shared instance serves every bar. Each createView call replaces listener, so clicks
         * from any bar already built go to the latest callback.
         */
        val INSTANCE by lazy{ OperatorRemarkHelper() }
    }
}
