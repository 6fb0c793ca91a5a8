/*
 * Serializable data holder that pairs an optional id with an optional project name.
 */
package com.hp.report.model.entity

import java.io.Serializable

data class ProjectTeamBean(var id: Long? = 0, var projectName: String? = "") : Serializable
