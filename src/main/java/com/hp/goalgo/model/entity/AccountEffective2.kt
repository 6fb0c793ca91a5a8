/*
 * Holds one nullable url, empty by default, printed under the AccountEffective label.
 */
package com.hp.goalgo.model.entity

data class AccountEffective2(
    val url: String? = ""
) {
    override fun toString(): String {
        return "AccountEffective(url=$url)"
    }
}
