/*
 * Tells Gson to skip any field named ascriptionName, ascriptionId or quoteMsg, and never skips a
 * whole class.
 */
package com.hp.okr.viewmodel

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class ChatFieldExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        // Any other field name returns false, so that field is handled normally.
        return if (f.name == "ascriptionName" || f.name == "ascriptionId") {
            true
        } else f.name == "quoteMsg"
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
