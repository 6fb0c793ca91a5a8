package com.hp.okr.session

class SessionHolder {

    companion object {
        private val mCache = mutableMapOf<Any, Any>()
        /**
         * One shared instance, created when the companion object initialises.
         */
        private val instance = InstanceHolder.getInstance()
        fun getInstance() = instance

        /**
         * The edit limit kept in this session's cache, or null when none was stored.
         */
        fun getEditLimit(): Int? = mCache["edit_limit"] as? Int
    }

    private object InstanceHolder {
        private val instance = SessionHolder()
        fun getInstance() = instance
    }

}
