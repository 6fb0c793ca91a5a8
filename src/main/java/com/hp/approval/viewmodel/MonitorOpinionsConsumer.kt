/*
 * Writes monitor opinions, null included, into monitorOpinions; ApprovalDetailHandler uses it as
 * the request's handler.
 */
package com.hp.approval.viewmodel

import com.hp.task.model.entity.MonitorOpinion

internal class MonitorOpinionsConsumer(private val viewModel: ApprovalViewModel) :
    (List<MonitorOpinion>?) -> Unit {
    override fun invoke(opinions: List<MonitorOpinion>?) {
        viewModel.monitorOpinions.value = opinions
    }
}
