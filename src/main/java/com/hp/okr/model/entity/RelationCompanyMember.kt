/*
 * Holds a related company member. It compares by username and memberId only, and prints as title
 * and department.
 */
package com.hp.okr.model.entity

/**
 * 关联企业成员的信息
 */
data class RelationCompanyMember(
  private val username: String?,
  private val department: String?,
  private val memberId: Long?,
  private val title: String?) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as RelationCompanyMember

    // Department and title are ignored here. Two entries with the same username and memberId are
    // equal even when their titles differ.
    return username == other.username && memberId == other.memberId
  }

  override fun hashCode(): Int {
    // The hash comes from the text of both values joined together. memberId 5 with username "li"
    // hashes "5li", and a null prints as "null".
    return "$memberId$username".hashCode()
  }

  override fun toString(): String = "$title - $department"

}
