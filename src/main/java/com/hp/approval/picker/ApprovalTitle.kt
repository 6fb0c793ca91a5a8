package com.hp.approval.picker

import android.content.Context
import com.hp.approval.R

/**
 * The shown name of an approval: the custom name when one was entered, otherwise the title itself;
 * an empty name becomes "<userName>的审批".
 */
fun String.buildApprovalTitle(context: Context, userName: String?, custom: String? = null): String {
    val name = custom?.takeIf { it.isNotBlank() } ?: this
    return if (name.isBlank() && !userName.isNullOrBlank()) {
        context.getString(R.string.approval_default_title, userName)
    } else name
}
