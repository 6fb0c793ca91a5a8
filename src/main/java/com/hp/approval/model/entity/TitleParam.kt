/*
 * Holds title content text with an integer contentType; the companion defines type codes 1 to 3.
 */
package com.hp.approval.model.entity

data class TitleParam(
    val content: String? = null,
    val contentType: Int? = null
) {
    companion object {
        //类型
        const val TYPE_INPUT = 1
        const val TYPE_FROM_VIEW = 2
        const val TYPE_FROM_NUM = 3
    }
}
