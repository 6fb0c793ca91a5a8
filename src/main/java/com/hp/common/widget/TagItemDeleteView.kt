/*
 * Draws a rounded tag holding either a text label or a scaled drawable, with an optional trailing
 * close or add icon that acts as a tap target. onMeasure fills textBounds, viewWidth and
 * viewHeight, which onDraw then uses to place the background, the content and the icon. onDraw
 * records the icon's rectangle in touchArea, and onTouchEvent checks ACTION_UP against it to pass
 * the tag's text to the delete listener. The setters only store values, which show on the next
 * measure and draw.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.hp.common.R
import org.jetbrains.anko.sp

/**
 * 可以展示删除按钮
 */
class TagItemDeleteView(
    context: Context?,
    val text: String,
    backgroundColor: String?,
    textColor: Int?,
    textSize: Float?,
    private val cornerRadius: Float?
): View(context) {
    // 0：删除图标，1：添加图标，3：不展示图标
    private var iconMode = 0

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var drawableResId: Int? = null

    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val textBottomMargin = 5f.dpToPx()
    private val horizontalPadding = 8f.dpToPx()

    private val iconMarginEnd = 8f.dpToPx()
    private val minHeight = 24f.dpToPx()

    private var iconSize = 12f.dpToPx()

    private var iconSpacing = 12f.dpToPx()
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private val textBounds = Rect()
    private val touchArea = RectF()

    private val contentBounds = RectF()

    private var onDeleteListener: ((String) -> Unit)? = null

    init {
        // A null or empty color falls back to light gray; any other string goes to
        // Color.parseColor, which throws IllegalArgumentException for an unknown format.
        fillPaint.color = if (backgroundColor.isNullOrEmpty()) Color.parseColor("#f5f5f5") else Color.parseColor(backgroundColor)

        textPaint.color = textColor ?: Color.parseColor("#333333")
        // The text size falls back to sp(14f) only when textSize is null.
        textPaint.textSize = textSize ?: this.context.sp(14f).toFloat()

        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun Float.dpToPx(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this,
            Resources.getSystem().displayMetrics
        )
    }

    private fun drawBackground(
        canvas: Canvas,
        startCx: Float,
        startCy: Float,
        endCx: Float,
        endCy: Float
    ) {
        // Without a given radius it is half the height, so the 24dp background becomes a pill with
        // 12dp ends.
        val radius = cornerRadius ?: ((endCy - startCy) / 2)
        contentBounds.set(startCx, startCy, endCx, endCy)
        canvas.drawRoundRect(contentBounds, radius, radius, fillPaint)
    }

    private fun loadScaledBitmap(resId: Int, desWidth: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass only reads the raw pixel width into outWidth, without density scaling.
        options.inJustDecodeBounds = true
        options.inScaled = false
        BitmapFactory.decodeResource(this.resources, resId, options)
        options.inJustDecodeBounds = false
        options.inScaled = true
        // Using the raw width as inDensity and the wanted width as inTargetDensity scales by
        // desWidth/outWidth: a 48px-wide icon asked for at 24px comes back 24px wide, with its
        // height scaled alike.
        options.inDensity = options.outWidth
        options.inTargetDensity = desWidth
        return BitmapFactory.decodeResource(this.resources, resId, options)
    }

    private fun getDeleteIconSize(): Float {
        return if (iconMode == 3) 0f else iconSize
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Mode 0 loads the close icon and every other mode loads the add icon, which is drawn only
        // in mode 1; both are decoded again on each draw.
        val deleteImage = if (iconMode == 0) {
            loadScaledBitmap(R.drawable.ic_task_close_small, (iconSize).toInt())
        } else {
            loadScaledBitmap(R.drawable.icon_task_add_small, (iconSize).toInt())
        }

        // The background covers the bottom minHeight of the view, leaving the extra half-icon
        // height as an empty band above it.
        drawBackground(canvas, textBounds.left.toFloat(), viewHeight - minHeight, textBounds.left.toFloat() + viewWidth, viewHeight.toFloat())

        if (drawableResId == null) {
            canvas.drawText(text, 0, text.length, horizontalPadding, viewHeight - textBottomMargin, textPaint)
        } else {
            val drawableBitmap = loadScaledBitmap(drawableResId!!, iconSize.toInt())
            canvas.drawBitmap(drawableBitmap, contentBounds.left + horizontalPadding, contentBounds.top + (contentBounds.height() - drawableBitmap.height) / 2, fillPaint)
        }

        if (iconMode == 0 || iconMode == 1) {
            // The tap rectangle spans the icon's width, ends iconMarginEnd before the right edge,
            // and runs from the view's top, so it includes the band above the background.
            touchArea.set(contentBounds.right - deleteImage.width - iconMarginEnd, 0f, contentBounds.right - iconMarginEnd, contentBounds.bottom)
            canvas.drawBitmap(deleteImage, touchArea.left, contentBounds.top + (contentBounds.height() - deleteImage.height) / 2, fillPaint)
        } else {
            // An empty rectangle keeps taps from reaching the listener when no icon is drawn.
            touchArea.setEmpty()
        }
    }

    @Suppress("MagicNumber")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (drawableResId == null) {
            // With a drawable, its intrinsic size stands in for the text bounds, or zero when it
            // cannot be loaded.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
        } else {
            val drawable = ContextCompat.getDrawable(context, drawableResId!!)
            textBounds.set(0, 0, drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight ?: 0)
        }

        // Example at density 2, with text 50px wide and an icon: 50 + 16 padding + 16 margin + 24
        // spacing + 24 icon = 130px. A drawable tag drops the spacing, and with no icon it also
        // drops the margin.
        val tagWidth = if (getDeleteIconSize() == 0f) {
            if (drawableResId == null) {
                textBounds.width() + horizontalPadding + iconMarginEnd
            } else {
                textBounds.width().toFloat() + horizontalPadding
            }
        } else {
            if (drawableResId == null) {
                textBounds.width() + horizontalPadding + iconMarginEnd + iconSpacing + getDeleteIconSize()
            } else {
                textBounds.width() + horizontalPadding + iconMarginEnd + getDeleteIconSize()
            }
        }

        viewWidth = tagWidth.toInt()
        // Height is 24dp plus half the icon, so 30dp when the icon counts and 24dp in mode 3.
        viewHeight = minHeight.toInt() + (getDeleteIconSize().toDouble() * 0.5).toInt()
        setMeasuredDimension(viewWidth, viewHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN is claimed so that the matching ACTION_UP is delivered here.
                return true
            }
            MotionEvent.ACTION_UP -> {
                // 判断事件是否落在图标区域
                if (touchArea.contains(event.x, event.y)) {
                    // Only an up event inside touchArea fires the listener and the click; every
                    // other event falls through to the default handling.
                    onDeleteListener?.invoke(text)
                    performClick()
                    return true
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * 传入图标资源，设置后以图标代替文字绘制
     */
    fun setDrawableFlag(drawableRes: Int) {
        this.drawableResId = drawableRes
    }

    /**
     * 设置展示的图标
     * 0：删除图标，1：添加图标，3：不展示图标；默认为 0
     */
    fun setIconShown(showMode: Int) {
        this.iconMode = showMode
    }

    /**
     * 设置删除回调
     */
    fun setOnDeleteListener(deleteListener: (String) -> Unit) {
        onDeleteListener = deleteListener
    }

    /**
     * Builds an empty-text tag whose colors, size and radius all use their defaults.
     */
    constructor(context: Context?) : this(context, "", null, null, null, null)
}
