package com.hp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Card container used in layouts: a FrameLayout raised with an elevation shadow.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        if (elevation == 0f) {
            elevation = 4 * resources.displayMetrics.density
        }
    }
}
