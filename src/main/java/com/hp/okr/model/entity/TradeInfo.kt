/*
 * Code-and-name pair with value equality over both fields, requiring the same runtime class.
 */
package com.hp.okr.model.entity

class TradeInfo(
        // 行业code
        var code: Int = 0, var name: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TradeInfo
        if (code != other.code) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        // Hash reads the mutable fields; changing them while in a hash set or map loses the entry.
        var result = code
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TradeInfo(code=$code, name=$name)"
    }

}
