/*
 * Configures a MagicIndicator LinePagerIndicator once, in the constructor: a fixed-width rounded
 * line in a single colour, with eased movement between tabs.
 */
package com.hp.task.widget

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.hp.task.R

/**
 * 任务详情页签下方的短横线指示器
 */
class TaskDetailTabIndicator(context: Context) : LinePagerIndicator(context) {
    init {
        // MODE_EXACTLY makes the drawn width the lineWidth set below (20 dp) rather than the width
        // of the tab.
        mode = MODE_EXACTLY
        lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
        roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
        // Different curves for the two ends let them move at different rates while the pager
        // scrolls.
        startInterpolator = AccelerateInterpolator()
        endInterpolator = DecelerateInterpolator(2.0f)
        setColors(ContextCompat.getColor(context, R.color.color_4285f4))
    }
}
