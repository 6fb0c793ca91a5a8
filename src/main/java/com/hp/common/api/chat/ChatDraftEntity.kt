/*
 * Immutable record of one user's draft text and atPersonJson for a muc.
 */
package com.hp.common.api.chat

data class ChatDraftEntity(
    val muc: String,
    val userAccount: String,
    val draft: String?,
    val atPersonJson: String?
)
