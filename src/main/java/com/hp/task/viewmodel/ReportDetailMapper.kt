/*
 * Rewrites each report detail's template list in place, then passes the same list, or null, to the
 * success callback.
 */
package com.hp.task.viewmodel

import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.ReportTemplate

// Replaces a trailing "下一步计划" template with one template per next-step plan.
internal class ReportDetailMapper(
    private val onSuccess: (List<ReportDetail>?) -> Unit
) : (List<ReportDetail>?) -> Unit {

    override fun invoke(result: List<ReportDetail>?) {
        if (result != null) {
            for (detail in result) {
                val models = detail.models
                // Details whose template list is null are left as they are and get no plan
                // templates.
                if (models != null) {
                    val template = models.lastOrNull()
                    // Only the last template is checked, so an earlier template with this name
                    // stays.
                    if (template != null && template.name == "下一步计划") {
                        models.remove(template)
                    }

                    // Each plan adds one template even when its content is null; a null plan list
                    // adds none, so a removed trailing template is not replaced.
                    detail.taskPlanModel?.mapTo(arrayListOf()) {
                        it?.content
                    }?.onEach {
                        models.add(
                            ReportTemplate(content = it, name = "下一步计划", type = -1)
                        )
                    }
                }
            }
        }
        onSuccess(result)
    }
}
