package com.hp.common.selector

import com.hp.core.util2.PreferenceStore

/**
 * App-wide settings and counters kept in the app preferences (business state after login, unread
 * and notification counts).
 */
object ConfigStore {

    private val store by lazy { PreferenceStore.create() }

    fun getInt(key: String, default: Int = 0): Int = store.getValue(key, default) as Int

    fun get(key: String, default: Int = 0): Int = getInt(key, default)

    fun put(key: String, value: Any) {
        store.put(key, value)
    }

    fun putInt(key: String, value: Int) {
        put(key, value)
    }
}
