/*
 * Supplies a fresh, empty MutableLiveData holding a nullable FlowchartLayout on each call.
 */
package com.hp.approval.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.approval.widget.flowchart.FlowchartLayout

internal object FlowchartNodeLiveDataFactory : Function0<MutableLiveData<FlowchartLayout?>> {
    override fun invoke(): MutableLiveData<FlowchartLayout?> = MutableLiveData()
}
