/*
 * Callbacks for system locale changes and for the app's own language choice.
 */
package com.hp.core.locale

import java.util.Locale

/**
 * 语言切换监听
 */
interface OnLanguageListener {
    fun onSystemLanguageChanged(oldLocale: Locale?, newLocale: Locale?)

    fun onAppLanguageChanged(oldLocale: Locale?, newLocale: Locale?)
}
