/*
 * Holds values by string id through weak references, so get returns null once a value has been
 * garbage-collected or was never put. getInstance creates one shared instance on first call.
 */
package com.hp.common.util2

import java.lang.ref.WeakReference

class WeakCache {

    companion object {
        private var instance: WeakCache? = null

        fun getInstance(): WeakCache? {
            if (instance == null) {
                instance = WeakCache()
            }
            return instance
        }
    }

    private var caches = mutableMapOf<String, WeakReference<Any>>()

    fun clear() {
        caches.clear()
    }

    fun get(id: String): Any? {
        return caches[id]?.get()
    }

    fun put(id: String, any: Any) {
        caches[id] = WeakReference(any)
    }
}
