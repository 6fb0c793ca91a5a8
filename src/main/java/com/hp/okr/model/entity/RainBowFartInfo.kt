/*
 * Holds a name, a description text and an hour, each nullable with defaults.
 */
package com.hp.okr.model.entity

data class RainBowFartInfo(
    val name: String? = "",  //    名字
    val describe: String? = "",  //描述文本
    val hour: Int? = 0
)
