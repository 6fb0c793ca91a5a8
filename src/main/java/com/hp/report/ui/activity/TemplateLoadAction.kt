/*
 * Requests loadImportReport for the selected report type's template; nothing happens when no
 * report type is set.
 */
package com.hp.report.ui.activity

internal class TemplateLoadAction(val activity: CreateWorkReportActivity) : () -> Unit {
    override fun invoke() {
        activity.reportTypeOf?.run { activity.viewModelOf.loadImportReport(activity.organizationOf?.id, activity.reportTypeIdOf, this.templateId) }
    }
}
