/*
 * Tracks the app language. A language tag saved in private preferences overrides the system
 * locale, which is cached and refreshed by a locale-change receiver. init must run first, because
 * the checks read preferences through the stored application and treat its absence as following
 * the system. saveLanguage stores or clears the tag and notifies the single listener.
 */
package com.hp.core.locale

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * 语言配置：app 选择的语言保存在 "locale_preference"，未选择时跟随系统
 */
object LocaleUtil {
    private const val PREFERENCE = "locale_preference"
    private const val KEY_LANGUAGE = "app_language"

    private var application: Application? = null
    private var listener: OnLanguageListener? = null
    /**
     * Read once when the object loads, then kept current by the receiver registered in init.
     */
    private var systemLocale: Locale = Resources.getSystem().configuration.locales[0]

    fun init(app: Application) {
        application = app
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val old = systemLocale
                systemLocale = Resources.getSystem().configuration.locales[0]
                listener?.onSystemLanguageChanged(old, systemLocale)
            }
        }, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    fun setOnLanguageListener(l: OnLanguageListener) {
        listener = l
    }

    /**
     * 跟随系统语言时，系统切换语言需要重启
     */
    fun isRestartRequired(): Boolean = savedLanguage(application) == null

    fun getCurrentLocale(): Locale =
        savedLanguage(application)?.let { Locale.forLanguageTag(it) } ?: systemLocale

    /**
     * Keeps the language the user picked for the app; null follows the system again. Screens
     * created afterwards use it; the listener hears of the change.
     */
    fun saveLanguage(context: Context, locale: Locale?) {
        val old = getCurrentLocale()
        val editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
        if (locale == null) editor.remove(KEY_LANGUAGE) else editor.putString(KEY_LANGUAGE, locale.toLanguageTag())
        // commit returns after the value is written, so getCurrentLocale below sees the new
        // choice.
        editor.commit()
        listener?.onAppLanguageChanged(old, getCurrentLocale())
    }

    /**
     * Only the language part is compared, so en-US and en-GB count as the same, and two nulls also
     * match.
     */
    fun isSameLanguage(a: Locale?, b: Locale?): Boolean = a?.language == b?.language

    fun wrapContext(base: Context?): Context? {
        // With no saved language the base context is returned unchanged, so the system locale
        // applies.
        val language = savedLanguage(base) ?: return base
        val config = Configuration(base!!.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return base.createConfigurationContext(config)
    }

    private fun savedLanguage(context: Context?): String? =
        context?.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)?.getString(KEY_LANGUAGE, null)
}
