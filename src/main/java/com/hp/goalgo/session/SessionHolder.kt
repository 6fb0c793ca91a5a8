/*
 * Exposes one SessionHolder, created by a nested holder object and published as the companion's
 * instance, next to a private string-keyed map.
 */
package com.hp.goalgo.session

/**
 * 管理session集合，即：单例+容器
 */
class SessionHolder {

    private object InstanceHolder {
        private val instance = SessionHolder()

        fun getInstance(): SessionHolder {
            return InstanceHolder.instance
        }
    }

    companion object {
        private val sessions: MutableMap<String, Any> = mutableMapOf()

        val instance: SessionHolder = InstanceHolder.getInstance()
    }
}
