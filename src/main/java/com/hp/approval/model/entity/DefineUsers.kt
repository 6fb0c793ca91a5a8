/*
 * Pairs an optional task key with a mutable UserModels list that starts empty.
 */
package com.hp.approval.model.entity

data class DefineUsers(
  val taskKey: String? = null,
  val userModels: MutableList<UserModels>? = mutableListOf()
)
