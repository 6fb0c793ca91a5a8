/*
 * Holds app-wide settings in one map kept in the companion and shared by the single instance.
 * Setters write into the map and return the instance for chaining, and the constructor seeds
 * defaults. Reads through get throw until setConfigReady is called, so setup must run its setters
 * first and then mark the configuration ready.
 */
package com.hp.core.common.config

import com.hp.core.R
import com.hp.core.common.app.AppStatusTracker
import okhttp3.Interceptor

class AppConfigurator private constructor() {

    companion object {
        /**
         * Resolved through Holder, so the constructor and its default seeding run only once.
         */
        val INSTANCE: AppConfigurator by lazy { Holder.getInstance() }

        private val configMap = HashMap<Any, Any>()

        private val interceptors = ArrayList<Interceptor>()
    }

    init {
        configMap[ConfigKey.CONFIG_READY] = false
        configMap[ConfigKey.LOGIN_KICK_OUT] = -1
        configMap[ConfigKey.SINGLE_LOGIN_OUT] = -1
        configMap[ConfigKey.SINGLE_LOGIN_OUT_SOCKET] = -9911
        setToolbarStyle()
        setImmersionBar(false)
    }

    /**
     * Holds the single instance, created when first accessed.
     */
    private object Holder {
        private val configurator = AppConfigurator()
        fun getInstance() = configurator
    }

    /**
     * Only get calls this, so setters still work before the configuration is marked ready. A
     * missing or false flag throws.
     */
    private fun checkConfigReady(): Boolean {
        val isReady = configMap[ConfigKey.CONFIG_READY] as? Boolean
        if (isReady == null || !isReady) {
            throw RuntimeException("Configurations is not ready, please call configure.")
        }
        return isReady
    }

    fun setConfigReady() {
        configMap[ConfigKey.CONFIG_READY] = true
    }

    //泛型实现
    fun <T> get(key: Enum<ConfigKey>): T? {
        checkConfigReady()
        // Returns null for a key that has no value, such as API_HOST before setApiHost. The cast
        // to T is unchecked because of type erasure, so a wrong T fails only where the caller uses
        // the result.
        return configMap[key] as? T
    }

    /**
     * 配置动基地址
     * @param apiHost String 动态基地址
     * @return AppConfigurator
     */
    fun setApiHost(apiHost: String): AppConfigurator {
        configMap[ConfigKey.API_HOST] = apiHost
        return this
    }

    /**
     * 注册应用状态跟踪
     * @return AppConfigurator
     */
    fun setAppStatusTracker(): AppConfigurator {
        configMap[ConfigKey.APP_STATUS_TRACKER] = AppStatusTracker.INSTANCE
        return this
    }

    /**
     * Set whether the default immersion bar is supported.
     * @param immersionBar Whether set immersion bar.
     * @return This.
     */
    fun setImmersionBar(immersionBar: Boolean): AppConfigurator {
        configMap[ConfigKey.IMMERSION_BAR] = immersionBar
        return this
    }

    fun addInterceptors(vararg interceptor: Interceptor): AppConfigurator {
        interceptor.forEach { interceptors.add(it) }
        // Stores the same shared list object, so calls accumulate: addInterceptors(a, b) then
        // addInterceptors(c) yields [a, b, c]. Duplicates are kept.
        configMap[ConfigKey.NET_INTERCEPTORS] = interceptors
        return this
    }

    fun setLoginKickOut(kickOut: Int): AppConfigurator {
        configMap[ConfigKey.LOGIN_KICK_OUT] = kickOut
        return this
    }

    fun setSingleLoginOut(singleLoginOut: Int): AppConfigurator {
        configMap[ConfigKey.SINGLE_LOGIN_OUT] = singleLoginOut
        return this
    }

    fun setToolbarStyle(
        navigationIcon: Int = R.drawable.ic_navigation_icon_default,
        backgroundColor: Int = R.color.white,
        centerLabelColor: Int = R.color.widget_toolbar_title_color,
        centerLabelSize: Float = 18f
    ): AppConfigurator {
        // Each omitted argument resets its field to the default, so
        // setToolbarStyle(centerLabelSize = 20f) also restores the default icon and colors.
        configMap[ConfigKey.TOOLBAR_NAVIGATION_ICON] = navigationIcon
        configMap[ConfigKey.TOOLBAR_BACKGROUND_COLOR] = backgroundColor
        configMap[ConfigKey.TOOLBAR_CENTER_LABEL_COLOR] = centerLabelColor
        configMap[ConfigKey.TOOLBAR_CENTER_LABEL_SIZE] = centerLabelSize
        return this
    }
}
