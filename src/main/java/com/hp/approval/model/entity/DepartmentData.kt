/*
 * Department id and name, both nullable and required as constructor arguments.
 */
package com.hp.approval.model.entity

data class DepartmentData(
  val deptId: Long?,
  val deptName: String?
)
