/*
 * Observes flowchart layout updates and, when layers are present, lays out the chart nodes, shows
 * their container and wires node taps to FlowNodeClickAction.
 */
package com.hp.approval.ui.fragment

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.hp.approval.R
import com.hp.approval.widget.flowchart.ApFlowchart
import com.hp.approval.widget.flowchart.FlowchartLayout
import com.hp.core.util.show

/**
 * 流程
 */
internal class FlowchartDataObserver<T>(internal val fragment: ApprovalDetailFragment) :
    Observer<FlowchartLayout> {
    override fun onChanged(layout: FlowchartLayout?) {
        // A null layout or null layers changes nothing.
        layout?.layers?.let {
            // requireView throws when the fragment's view is gone.
            fragment.requireView().findViewById<ApFlowchart>(R.id.apFlowchart)
                .setNodesRelayout(it)
            show(fragment.requireView().findViewById<LinearLayout>(R.id.apFlowchartLayout))
            fragment.requireView().findViewById<ApFlowchart>(R.id.apFlowchart)
                .setOnNodeClickListener(FlowNodeClickAction(this))
        }
    }
}
