/*
 * Variable entry for a formula, with id, name, plugType and sort order.
 */
package com.hp.approval.model.entity

data class FormulaParams(
  val id: String? = "",
  val name: String? = "",
  val plugType: String? = "",
  val sort: Int = 0
)
