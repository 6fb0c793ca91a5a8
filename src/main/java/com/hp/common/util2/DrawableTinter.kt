package com.hp.common.util2

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Provides a utility function for tinting Drawables with a specified color.
 */
object DrawableTinter {

    /**
     * Tints the given [drawable] with [color].
     *
     * @param drawable The Drawable to tint.
     * @param color The color to apply for tinting.
     * @return The tinted Drawable.
     */
    fun tint(drawable: Drawable, color: Int): Drawable {
        // Wrap the drawable and tint the wrapped instance with the given color
        val wrapped = DrawableCompat.wrap(drawable)
        // The result of DrawableCompat.wrap is tinted and returned instead of the passed drawable, so callers must
        // use the returned instance.
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }
}
