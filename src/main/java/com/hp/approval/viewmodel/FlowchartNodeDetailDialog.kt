/*
 * Shows a notice dialog for a flowchart node. It inflates a custom view, titles it with the node's
 * code, lists the given users through ApNodeUserAdapter and adds a confirm button.
 */
package com.hp.approval.viewmodel

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.hp.approval.R
import com.hp.approval.model.entity.ApNodeUser
import com.hp.approval.widget.flowchart.ApNode
import com.hp.approval.widget.flowchart.ApNodeUserAdapter
import com.hp.common.ui.NoticeDialog
import com.hp.common.widget.MaxHeightRecyclerView
import com.hp.core.util.config

internal class FlowchartNodeDetailDialog(
    private val context: Context,
    private val apNode: ApNode
) :
    (List<ApNodeUser>?) -> Unit {
    override fun invoke(data: List<ApNodeUser>?) {
        NoticeDialog.newInstance().also { dialog ->
            val view =
                LayoutInflater.from(context).inflate(R.layout.approval_flowchart_node_detail_view, null)
            view.findViewById<AppCompatTextView>(R.id.tvTitle).text = apNode.code
            // The user list goes to the adapter unchanged, even when it is null, and no item
            // decoration is added.
            view.findViewById<MaxHeightRecyclerView>(R.id.nodeDetailRecycler)
                .config(ApNodeUserAdapter(data), itemDecoration = null)
            dialog.setCustomView(view)
            dialog.setConfirmText(context.getString(R.string.action_confirm))
            // The context must be a FragmentActivity; any other Context throws ClassCastException
            // at this cast.
            dialog.showDialog((context as FragmentActivity).supportFragmentManager)
        }
    }

}
