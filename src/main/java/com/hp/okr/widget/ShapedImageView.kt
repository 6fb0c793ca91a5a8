/*
 * Clips the image to a rounded rectangle before drawing. Three corners use the dp_4f dimension and
 * one uses dp_8f. The startsWithTop attribute, read once in the constructor, chooses which top
 * corner gets dp_8f.
 */
package com.hp.okr.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.hp.okr.R

class ShapedImageView : AppCompatImageView {
    private val startsWithTop: Boolean

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.ShapedImageView)
        // Index 0 is the first attribute in the ShapedImageView styleable. It defaults to true
        // when the attribute is absent or context is null.
        startsWithTop = array?.getBoolean(0, true) ?: true
        array?.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val topRadius = context.resources.getDimension(R.dimen.dp_4f)
        val bottomRadius = context.resources.getDimension(R.dimen.dp_8f)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val path = Path()
        // Radii come in x,y pairs, clockwise from top-left. true puts bottomRadius on the
        // top-right corner, and false puts it on the top-left.
        path.addRoundRect(rectF, if (startsWithTop) floatArrayOf(
            topRadius, topRadius,
            bottomRadius, bottomRadius,
            topRadius, topRadius,
            topRadius, topRadius
        ) else floatArrayOf(
            bottomRadius, bottomRadius,
            topRadius, topRadius,
            topRadius, topRadius,
            topRadius, topRadius), Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
