/*
 * Mutable holder for a single URL, produced by the account lookup.
 */
package com.hp.okr.model.entity

data class AccountEffective(var url: String) {
}
