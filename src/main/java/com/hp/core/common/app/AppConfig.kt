package com.hp.core.common.app

import android.app.Application
import com.hp.core.common.config.AppConfigurator
import com.hp.core.common.config.ConfigKey

/**
 * Global entry point for the Application and for values held by AppConfigurator.
 */
object AppConfig {
    /**
     * Any getter that reaches this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    /**
     * Retrieves the application context from the global configuration.
     *
     * @return the application context
     */
    fun getApplication(): Application = application

    /**
     * Retrieves the application status tracker from the config.
     *
     * @return The application status tracker.
     */
    fun getAppStatusTracker(): AppStatusTracker? = getConfigValue(ConfigKey.APP_STATUS_TRACKER)

    /**
     * This method returns the API host value from the app configuration.
     *
     * @return A string representing the API host value
     */
    fun getApiHost(): String? = getConfigValue(ConfigKey.API_HOST)

    /**
     * This method retrieves a configuration value based on the provided key.
     *
     * @param key the key to retrieve the configuration value
     * @param <T> The type of the configuration value to be returned
     * @return The configuration value associated with the key
     */
    fun <T : Any> getConfigValue(key: Enum<ConfigKey>): T? {
        return AppConfigurator.INSTANCE.get(key)
    }


    /**
     * Must run before getApplication() or the first AppStatusTracker.INSTANCE access, because its
     * constructor needs the application.
     */
    fun init(app: Application): AppConfigurator {
        application = app
        return AppConfigurator.INSTANCE
    }
}
