package com.hp.common.model.entity

import android.content.Context
import android.text.SpannableStringBuilder

/**
 * 描述: 一个表情及对它表态的用户（消息下方的表情行）
 */
data class EmoticonData(
        var emoticonName: String? = null,
        var iconResId: Int? = null,
        var operateUserList: MutableList<ChatMessageEmojiAppraise>? = null
) {
    /**
     * 表态用户名，以顿号分隔
     */
    fun getSpannableText(context: Context): CharSequence =
            SpannableStringBuilder(operateUserList?.joinToString("、") { it.operateUsername } ?: "")
}
