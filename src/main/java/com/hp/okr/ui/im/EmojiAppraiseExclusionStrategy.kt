package com.hp.okr.ui.im

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

// Leaves the emoji appraise model out of Gson serialization.
class EmojiAppraiseExclusionStrategy : ExclusionStrategy {
    /**
     * Matches by field name only, so a field with this name is skipped in any class.
     */
    override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean =
        fieldAttributes.name == "messageEmojiAppraiseModel"

    override fun shouldSkipClass(aClass: Class<*>): Boolean = false
}
