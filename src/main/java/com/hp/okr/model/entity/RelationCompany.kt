/*
 * Holds one related company record with numeric type codes. isChecked is declared in the body, not
 * the constructor, so the generated equals, hashCode and copy never see it. A copy starts
 * unchecked.
 */
package com.hp.okr.model.entity

import java.io.Serializable

/**
 * 公司信息
 */
data class RelationCompany(val id: Long?, val teamId: Long?, val name: String?, val shortName: String?, val type: Int?,
                            val responsibleUserId: Long?,
                            val attachInfoId: Long?, val responsibleUserAccount: String?, val hasAuth: Int?
) : Serializable {
  companion object {
    const val TYPE_MY_TEAM = 0
    const val TYPE_JOIN_AND_OWN_COMPANY = -1
    const val TYPE_JOIN_COMPANY = 1
  }

  /**
   * A local selection flag that stays out of equality. Ticking a company leaves it equal to the
   * same record unticked.
   */
  var isChecked = false

  override fun toString(): String =
    "RelationCompany(id=$id, teamId=$teamId, name=$name, shortName=$shortName, type=$type, " +
        "responsibleUserId=$responsibleUserId, attachInfoId=$attachInfoId, " +
        "responsibleUserAccount=$responsibleUserAccount, hasAuth=$hasAuth)"

}
