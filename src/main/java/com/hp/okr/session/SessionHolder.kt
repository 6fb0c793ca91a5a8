package com.hp.okr.session

class SessionHolder {

    companion object {
        private val mCache = mutableMapOf<Any, Any>()
        /**
         * One shared instance, created when the companion object initialises.
         */
        private val instance = InstanceHolder.getInstance()
        fun getInstance() = instance
    }

    private object InstanceHolder {
        private val instance = SessionHolder()
        fun getInstance() = instance
    }

}
