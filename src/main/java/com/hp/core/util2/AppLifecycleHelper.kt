/*
 * Supplies density helpers: the application's densityDpi, which is 0 when the application or its
 * resources are null; dp converted to whole pixels; and a density rewrite so the screen width
 * measures 360 units. adaptDensity works like ActivityTracker.adaptDensity but keeps its own
 * stored values. Its first call records density and scaledDensity and registers the callback, and
 * every call writes into both the application's and the activity's metrics.
 */
package com.hp.core.util2

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue

internal object AppLifecycleHelper {

    fun getDensityDpi(application: Application?): Int {
        return application?.resources?.displayMetrics?.densityDpi ?: 0
    }

    /**
     * Uses the current density, so after adaptDensity the result follows the rewritten value.
     * toInt truncates: 3 dp at density 2.75 gives 8.25, returned as 8.
     */
    fun dpToPx(resources: Resources, dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            displayMetrics
        ).toInt()
    }

    private var density: Float = 0f
    private var scaledDensity: Float = 0f
    fun adaptDensity(activity: Activity, application: Application) {
        val displayMetrics = application.resources.displayMetrics
        if (density == 0f) {
            density = displayMetrics.density
            scaledDensity = displayMetrics.scaledDensity
            application.registerComponentCallbacks(ConfigChangeCallbacks(application))
        }
        // Scale to a 360-wide layout; the density may be fractional
        val targetDensity = displayMetrics.widthPixels / 360f
        // Example: widthPixels 1080 gives 1080 / 360 = 3, so density 3.0 and densityDpi 480. A
        // width of 1200 gives about 3.33.
        // Keeps the user's font ratio. Example: scaledDensity 3.3 and density 3.0 give a ratio of
        // 1.1, so 3.3 at the target density 3.
        val targetScaledDensity = scaledDensity / density * targetDensity
        // About 3.33 * 160 gives 533 after truncation.
        val targetDensityDpi = (targetDensity * 160).toInt()
        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaledDensity
        displayMetrics.densityDpi = targetDensityDpi

        // These are the activity's metrics, set to the same three values as the application's.
        val appDisplayMetrics = activity.resources.displayMetrics
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi
    }

    private class ConfigChangeCallbacks(private val application: Application) : ComponentCallbacks {

        override fun onLowMemory() {

        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            // 屏幕旋转等操作系统会调用这个方法
            if (newConfig.fontScale > 0) {
                // Only the source of the font ratio changes here; the density itself is rewritten
                // on the next adaptDensity call.
                scaledDensity = application.resources.displayMetrics.scaledDensity
            }
        }
    }

}
