/*
 * Shows a task summary, made of rich text with an optional picture part, in tvSummary and lets the
 * user fold it between a fixed 88 dp height and the text's measured height. Content arrives
 * through setParams or updateSummary. Both render it and attach a one-time resize listener whose
 * reported heights fill currentHeight and decide whether the expand button appears. The buttons
 * toggle two lazily built animators that resize rootLayout, and animState tells onMeasure when to
 * stop forcing the collapsed height.
 */
package com.hp.task.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_expand_title.view.*

class TaskExpandTitleItem(context: Context, attrs: AttributeSet) : TaskBaseItem(context, attrs) {
    // Text part of the summary; the summary getter joins it with summaryPic.
    var summaryText: String? = null
    // Picture part placed after the text by the summary getter; null or empty means text only.
    var summaryPic: String? = null
    // Makes initResizeListener attach the listener and show the view only on the first render.
    private var resizeListenerAttached = false
    // Latest non-zero height reported by tvSummary, in px; it is the expanded target and is read
    // on every animation frame.
    private var currentHeight = 0
    // 1 while an expand/collapse animation runs, 2 once it has finished
    private var animState = 0
    // Flips only when an animation ends, so a click during an animation still acts on the old
    // state.
    var expand = false
    // 300 ms per 1000 px of currentHeight, e.g. 1500 px gives 450 ms; being lazy, it is fixed by
    // the height at the first toggle and is 0 if no height was reported by then.
    private val defaultTime by lazy { (300 * (currentHeight / 1000f)).toInt() }
    // Shrinks rootLayout from currentHeight to collapsedHeight; e.g. 500 px and 264 px at fraction
    // 0.5 give 500 - 118 = 382 px.
    private val closedAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f)
            .setDuration(defaultTime.toLong()).apply {
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    setViewHeight(currentHeight - (it.animatedFraction * (currentHeight - collapsedHeight)).toInt())
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator) {}
                    // The expand button returns and the close button goes away only after
                    // collapsing has finished.
                    override fun onAnimationEnd(p0: Animator) {
                        animState = 2
                        expand = false
                        expandBtn.show()
                        closeBtn.hide()
                    }

                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationStart(p0: Animator) {}
                })
            }
    }
    private val openAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f)
            .setDuration(defaultTime.toLong())
            .apply {
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    // Grows from collapsedHeight to currentHeight, reading currentHeight each
                    // frame, so a later resize changes the target but not the duration.
                    setViewHeight(collapsedHeight + (it.animatedFraction * (currentHeight - collapsedHeight)).toInt())
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {
                        animState = 2
                        // The close button was already shown in startExpand, so only the state
                        // changes here.
                        expand = true
                    }

                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationStart(p0: Animator) {}
                })
            }
    }


    override fun setParams(item: DetailItem) {
        // Goes through the private summary setter, which splits, renders or hides.
        summary = item.summary
    }

    init {
        inflate(R.layout.task_detail_expand_title, this, attachToRoot = true)
        setupClicks()
    }

    private fun setupClicks() {
        expandBtn.onClick { toggleExpand() }
        closeBtn.onClick { toggleExpand() }
    }

    // "remain_pic" keeps the current picture part unchanged
    fun updateSummary(content: String?, pic: String? = "remain_pic") {
        // A null content is stored as empty text, and an explicit null pic clears the picture
        // part.
        summaryText = content ?: ""
        if (pic != "remain_pic") {
            summaryPic = pic
        }

        // Re-renders from the combined getter without calling the setter, so blank content does
        // not hide the view on this path.
        val text = summary
        tvSummary.setRichText(text, false, "#191f25", true)
        initResizeListener()
    }

    private fun initResizeListener() {
        if (!resizeListenerAttached) {
            resizeListenerAttached = true
            show()
            tvSummary.setResizeListener { height ->
                if (height == 0) return@setResizeListener
                // Zero heights never reach here, so a text that is not laid out yet cannot reset
                // currentHeight.
                postHeightUpdate(height)
            }
        }
    }

    private fun toggleExpand() {
        if (!expand) {
            startExpand()
        } else {
            startCollapse()
        }
    }

    private fun startExpand() {
        animState = 1
        expandBtn.hide()
        closeBtn.show()
        openAnimator.start()
    }

    private fun startCollapse() {
        animState = 1
        closedAnimator.start()
    }

    private fun postHeightUpdate(height: Int) {
        // Stored before posting, so the animators use the newest height even before the button
        // update runs; with no handler, as when detached, the button is left as it is.
        currentHeight = height
        handler?.post {
            // Text taller than the collapsed area while folded gets the expand button; otherwise
            // the button is hidden.
            if (height > collapsedHeight && !expand) {
                expandBtn.let {
                    it.visibility = View.VISIBLE
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    // Uses the button's layout height, e.g. 264 - 60 = 204 px; reassigning
                    // layoutParams applies the margin.
                    layoutParams.topMargin = collapsedHeight - layoutParams.height
                    it.layoutParams = layoutParams
                }
            } else {
                expandBtn.hide()
            }
        }
    }

    private fun setViewHeight(height: Int) {
        rootLayout.apply {
            val layoutParam = layoutParams
            layoutParam.height = height
            // Reassigning layoutParams makes the new height take effect in the next layout pass.
            layoutParams = layoutParam
        }
    }

    // Uses the system display metrics, not this view's context.
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), Resources.getSystem().displayMetrics
        ).toInt()
    }

    // 88 dp, e.g. 264 px at density 3; it is declared after the init block, so it is set only
    // after that block has run.
    private val collapsedHeight = dpToPx(88)

    var summary: String?
        get() = if (summaryPic.isNullOrEmpty()) summaryText else "<p>${summaryText}</p>${summaryPic}"
        private set(value) {
            // A null value keeps both parts as they were and re-renders the previous summary.
            if (value != null) {
                summaryText = HtmlUtil.instance.replaceImages(value, true, "")
                summaryPic = HtmlUtil.instance.extractImgTags(value)
            }

            // Hiding returns before rendering and before the resize listener is attached.
            if (summaryText.isNullOrBlank() && summaryPic.isNullOrBlank()) {
                this.hide()
                return
            }
            tvSummary.setRichText(value ?: summary, false, "#191f25", true)
            initResizeListener()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the first toggle (animState 0), a view no taller than collapsedHeight, such as
        // the initial 0 px, is measured at exactly collapsedHeight; once animState is 1 or 2 the
        // parent's spec applies, so rootLayout's animated height shows.
        if (animState != 1 && height <= collapsedHeight && animState != 2) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    collapsedHeight,
                    MeasureSpec.EXACTLY
                )
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
