/*
 * Formula configuration read with Gson, where the JSON key formlaId fills formulaId, plus
 * calculation-mode constants.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

/**
 * needCountChild is true when countChild is null, empty or whitespace, so a value of " " gives
 * true.
 */
data class FormulaSetting(
  val plugType: String = "",
  @SerializedName("formlaId") val formulaId: String = "",
  val formula: String = "",
  val formulaHtml: String = "",
  val variable: List<FormulaParams>? = null,
  val formulaMode: String = "",
  val decimals: String = "",
  // 子模块 - 个数、个数与总长度
  val countChild: String? = null
) {
  // countChild 为空或空白时为 true
  val needCountChild: Boolean
    get() = countChild.isNullOrBlank()

  /**
   * Mode codes run from 0 to 6, while formulaMode itself is held as a String.
   */
  companion object {

    // 计算模式：求和
    const val MODE_SUM = 0

    // 计算模式：平均值
    const val MODE_AVERAGE = 1

    // 计算模式：取最大值
    const val MODE_MAX = 2

    // 计算模式：取最小值
    const val MODE_MIN = 3

    // 计算模式：累积相乘
    const val MODE_MULTIPLY = 4

    // 计算模式：计数
    const val MODE_COUNTA = 5

    // 计算模式 - 自定义函数
    const val MODE_CUSTOM = 6
  }
}
