/*
 * Data holder for an organization: its id, full and short names, an integer type, and the id and
 * account of its responsible user.
 */
package com.hp.report.model.entity

data class ReportOrganization(var id: Long = 0,
                              var name: String? = "",
                              var shortName:  String = "",
                              var type: Int = 0,
                              var responsibleUserId: Long? = 0,
                              var responsibleUserAccount: String? = "")
