/*
 * Wraps a RecyclerView in a LinearLayout and animates the list's height between 0 and the
 * container's first measured height. The first non-zero size from onSizeChanged fixes that full
 * height. It then lets initOverlay choose the dimmed, tap-to-collapse mode, and posts a reset to
 * height 0 before showing the list. After that, expand, collapse and toggle drive one shared 500
 * ms animator whose listener feeds setRecyclerHeight.
 */
package com.hp.common.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class ExpandRecycler(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    private val recyclerView = RecyclerView(context, attributeSet)
    private var parentHeight = 0
    /**
     * Set once by initOverlay; when true, setRecyclerHeight resizes this container as well as the
     * list.
     */
    private var expandUpward = false

    private val recyclerParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    init {
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"))
        addView(recyclerView)

        // 初始化时不展示列表内容
        recyclerView.visibility = View.INVISIBLE
    }

    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).setDuration(500)
    }

    /**
     * Requires the context to be an Activity; any other context makes this cast fail on first
     * access.
     */
    private val screenHeight: Int by lazy {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        dm.heightPixels
    }

    /**
     * 展示recyclerView内容
     */
    private fun showRecycler() {
        // Posted because it is called from onSizeChanged during layout; the list is shrunk to 0
        // before it becomes visible.
        handler.post {
            setRecyclerHeight(0)

            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Tests this container's height, which setRecyclerHeight drives to 0 only in the upward mode.
     */
    private fun isCollapsed(): Boolean {
        return height == 0
    }

    /**
     * 视图底部仍在屏幕内时以悬浮层方式展开：设置半透明背景，点击时收起
     */
    private fun initOverlay() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        // Example: top at 300 px, parentHeight 600, screen 1920 gives 900 < 1920, so the overlay
        // mode is used.
        expandUpward = location[1] + parentHeight < screenHeight

        if (expandUpward) {
            setBackgroundColor(Color.parseColor("#33000000"))
            setOnClickListener { collapse() }
        }
    }

    private fun setRecyclerHeight(height: Int) {
        if (expandUpward) {
            // 0 hides the container, and any height below the screen height stretches it to full
            // screen so the dim background covers it: 150 on a 1920 screen gives 1920.
            layoutParams.height = when {
                height == 0 -> {
                    0
                }
                height < screenHeight -> {
                    screenHeight
                }
                else -> {
                    height
                }
            }
        }
        recyclerParams.height = height
        recyclerView.layoutParams = recyclerParams
    }


    fun collapse() {
        animator.apply {
            // The animator is shared, so the other direction's listener must go first; otherwise
            // both would set heights on every frame.
            removeAllUpdateListeners()
            addUpdateListener {
                // With parentHeight 600, fraction 0.25 gives 450, ending at 0.
                setRecyclerHeight(((1 - it.animatedFraction) * parentHeight).toInt())
            }
        }.start()

    }

    fun expand() {
        animator.apply {
            removeAllUpdateListeners()
            addUpdateListener {
                // With parentHeight 600, fraction 0.25 gives 150, ending at 600.
                setRecyclerHeight((it.animatedFraction * parentHeight).toInt())
            }
        }.start()
    }

    fun toggle() {
        if (isCollapsed()) {
            expand()
        } else {
            collapse()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs once: the first non-zero height becomes the full expanded height, and later size
        // changes, including those the animation causes, are ignored.
        if (parentHeight == 0 && h != 0) {
            parentHeight = h

            initOverlay()

            showRecycler()
        }
    }

    fun <VH : RecyclerView.ViewHolder?> setAdapter(adapter: RecyclerView.Adapter<VH>) {
        recyclerView.setAdapter(adapter)
    }

    fun setLayoutManager(linearLayoutManager: LinearLayoutManager) {
        recyclerView.setLayoutManager(linearLayoutManager)
    }

}
