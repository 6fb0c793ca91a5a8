/*
 * Single shared object that persists the launcher flag through one PreferenceStore created in the
 * companion.
 */
package com.hp.core.common.manager

import com.hp.core.util2.PreferenceStore

class LauncherConfig {
    companion object {
        private val instance = Holder.getInstance()

        private val preferences = PreferenceStore.create()

        fun getInstance(): LauncherConfig {
            return instance
        }
    }

    fun setLauncherState(launcherState: Boolean): LauncherConfig {
        // Writes under the "launcher_state" key and returns this so calls can be chained.
        preferences.put("launcher_state", launcherState)
        return this
    }

    private object Holder {
        private val launcherConfig = LauncherConfig()

        fun getInstance(): LauncherConfig {
            return launcherConfig
        }
    }
}
