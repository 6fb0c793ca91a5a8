package com.hp.common.widget

import android.view.View
import androidx.viewpager.widget.ViewPager

class ClampedPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Pages more than one width away are clamped to -1 or 1 before being classified.
        val positions = if(position < -1) -1f else if (position > 1) 1f else position
        when {
            positions < 0 -> {
                // Page is on the left
            }
            positions == 0f -> {
                // This is the current page
            }
            else -> {
                // Page is on the right
            }
        }
    }
}
