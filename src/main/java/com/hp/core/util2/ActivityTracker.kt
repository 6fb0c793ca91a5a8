/*
 * Rewrites display density so the screen width measures 375 density-independent units, and scales
 * values by the same width ratio. The first adaptDensity call stores the original density and
 * scaledDensity and registers a callback that keeps the stored scaledDensity current. Every call
 * then writes the derived values into both the application's and the activity's DisplayMetrics.
 */
package com.hp.core.util2

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration

object ActivityTracker {
    /**
     * Example: widthPixels 1080 gives 2.88 per unit, so designPx 10 returns 28.8.
     */
    fun scaleDesignPx(designPx: Int, context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.widthPixels / 375.toFloat() * designPx
    }

    /**
     * Stays 0 until the first adaptDensity call, which is why the callback is registered only
     * once.
     */
    private var density = 0f
    private var scaledDensity = 0f
    fun adaptDensity(activity: Activity, application: Application) {
        val appDisplayMetrics = application.resources.displayMetrics
        if (density == 0f) {
            density = appDisplayMetrics.density
            scaledDensity = appDisplayMetrics.scaledDensity
            application.registerComponentCallbacks(ConfigChangeCallbacks(application))
        }
        val targetDensity = appDisplayMetrics.widthPixels / 375.toFloat()
        // Keeps the font ratio: a stored 3.3 over 3.0 at a target of 2.88 gives 3.168.
        val targetScaledDensity = targetDensity * (scaledDensity / density)
        // 2.88 * 160 = 460.8, which is truncated to 460.
        val targetDensityDpi = (160 * targetDensity).toInt()

        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.densityDpi = targetDensityDpi
        appDisplayMetrics.scaledDensity = targetScaledDensity

        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
        activityDisplayMetrics.scaledDensity = targetScaledDensity
    }

    private class ConfigChangeCallbacks(private val application: Application) : ComponentCallbacks {

        override fun onLowMemory() {

        }

        override fun onConfigurationChanged(configuration: Configuration?) {
            configuration?.let {
                if (it.fontScale > 0) {
                    scaledDensity = application.resources.displayMetrics.scaledDensity
                }
            }
        }

    }
}
