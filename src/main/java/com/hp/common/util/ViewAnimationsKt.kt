/*
 * Starts one-shot ObjectAnimator animations on a View's alpha or translationY, running from
 * values[0] to values[1] over the given duration.
 */
package com.hp.common.util

import android.animation.ObjectAnimator
import android.view.View

inline fun View.animateAlpha(duration: Long, vararg values: Float) {
    // Only the first two values are read, and fewer than two throws
    // ArrayIndexOutOfBoundsException.
    val animation = ObjectAnimator.ofFloat(this, "alpha", values[0], values[1])
    animation.duration = duration
    animation.start()
}

inline fun View.animateTranslationY(duration: Long, vararg values: Float) {
    val animation = ObjectAnimator.ofFloat(this, "translationY", values[0], values[1])
    animation.duration = duration
    animation.start()
}
