/*
 * Carries only an id as an immutable event payload, with no behavior of its own.
 */
package com.hp.report.model.entity

class ReportEvent(val id: Long)
