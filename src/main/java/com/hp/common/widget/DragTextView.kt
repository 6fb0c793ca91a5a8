/*
 * A text view that the user drags around the screen and that settles against the nearer side edge
 * when released. onTouchEvent tracks raw screen coordinates, moves the view by each finger step
 * and clamps y between topLimit and bottomLimit above the screen bottom. On release after a drag,
 * snapToEdge animates x to edgeMargin from the chosen side. When that spot overlaps
 * dependenceView, it also slides y to just below that view. Touches are consumed while dragging,
 * so no click fires; plain taps go to the normal text view handling.
 */
package com.hp.common.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import kotlin.math.abs

/**
 * 可拖拽的文本
 */
class DragTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Raw screen position of the previous touch event; each move adds only the step since then.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * Screen size in pixels, read once and used with !! when snapping and clamping.
     */
    private val screenWidth: Int? = context?.resources?.displayMetrics?.widthPixels
    private val screenHeight: Int? = context?.resources?.displayMetrics?.heightPixels
    private var isDragging = false
    /**
     * Vertical limits in raw pixels, not dp: y cannot go above topLimit, and the bottom edge stays
     * bottomLimit above the screen bottom.
     */
    var topLimit = 170
    val bottomLimit = 220
    /**
     * Another draggable view to keep clear of: if the snapped position would overlap it, this view
     * moves just below it.
     */
    var dependenceView: DragTextView? = null
    private var animating = false
    /**
     * Reused on each release to test overlap without allocating.
     */
    private val dragRect = Rect();
    private val dependenceRect = Rect()

    /**
     * 16 dp in pixels, kept between the view and the side edge.
     */
    private var edgeMargin = UIUtil.dip2px(context, 16.0)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val leftX = x
        // Keeps the view on its current side after a size change: with a 1080 px screen, a 48 px
        // margin and a 200 px width, the right-side x is 1080 - 48 - 200 = 832.
        if (leftX < screenWidth!! / 2) {
            x = edgeMargin.toFloat()
        } else {
            x = (screenWidth - edgeMargin - width).toFloat()
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                System.currentTimeMillis()
                // Raw coordinates are needed because the view itself moves, so view-relative
                // coordinates would shift under the finger.
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
                isPressed = true
                isDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                //计算按下的坐标到移动后手指坐标的xy的距离
                val dx = event.rawX.toInt() - lastTouchX
                val dy = event.rawY.toInt() - lastTouchY
                // Integer steps below one pixel on both axes mean no movement, so the event is
                // left to the text view.
                if (abs(dx) < 1 && abs(dy) < 1) {
                    isDragging = false
                    return super.onTouchEvent(event)
                }
                isPressed = false
                //textview的原始X加上点击事件的到的最后move的xy的坐标
                x += dx
                y += dy
                this.isDragging = true
                if (y < topLimit) {
                    y = topLimit.toFloat()
                }
                // With a 2000 px screen height, bottomLimit 220 and height 100, y stops at 1680.
                if ((y + height) > (screenHeight!! - bottomLimit)) {
                    y = screenHeight - bottomLimit - height.toFloat()
                }

                //再次把移动后的坐标重置给按下时的变量，
                lastTouchX = event.rawX.toInt()
                // Stored even when y was clamped, so movement past a limit is dropped and the view
                // follows as soon as the finger turns back.
                lastTouchY = event.rawY.toInt()
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    // The side is chosen by the view's center; width / 2 is integer division.
                    val centerX = x + width / 2
                    val targetX = if (centerX > screenWidth!! / 2) {
                        screenWidth - edgeMargin - width
                    } else {
                        edgeMargin
                    }

                    snapToEdge(targetX)
                }
            }
        }
        // isDragging stays true until the next ACTION_DOWN, so the UP that ends a drag is also
        // consumed and does not trigger a click.
        return if (isDragging) {
            //true:不给上层传递, 事件停了isDragging = true,反之,传给上层进行点击事件接收isDragging = false
            true
        } else super.onTouchEvent(event)
    }

    private fun snapToEdge(targetX: Int) {

        // With no dependenceView the view only slides along x to the edge.
        run {
            val dependenceView = dependenceView
            // Rectangle the view will occupy after sliding to targetX at its current y.
            dragRect.set(targetX, y.toInt(), (targetX + width), y.toInt() + height)
            if (dependenceView != null) dependenceRect.set(
                dependenceView.x.toInt(),
                dependenceView.y.toInt(),
                dependenceView.x.toInt() + dependenceView.width,
                dependenceView.y.toInt() + dependenceView.height
            )
            // Rect.intersect also shrinks dragRect to the overlap, which does no harm because the
            // rectangle is rebuilt on every release.
            if (dependenceView != null && dragRect.intersect(dependenceRect)) {
                // The target y is the dependence view's bottom edge, so this view ends up directly
                // beneath it.
                val dependenceY = dependenceView.y + dependenceView.height

                val animatorX = ValueAnimator.ofFloat(x, targetX.toFloat()).setDuration(200)
                animatorX.addUpdateListener {
                    val value = it.animatedValue as Float
                    x = value
                }
                val animatorY = ValueAnimator.ofFloat(y, dependenceY).setDuration(200)
                animatorY.addUpdateListener {
                    val value = it.animatedValue as Float
                    y = value
                }
                val animSet = AnimatorSet()
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // animating is true only while a snap animation runs.
                        animating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                // Both 200 ms animations run together, so the view moves diagonally.
                animSet.play(animatorX).with(animatorY)
                animSet.start()
            } else {


                // Slides only x over 200 ms; y stays where the drag left it.
                val animator = ValueAnimator.ofFloat(x, targetX.toFloat()).setDuration(200)
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    x = value
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        animating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                animator.start()
            }
        }
    }
}
