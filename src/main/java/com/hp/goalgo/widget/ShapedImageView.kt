/*
 * Clips an ImageView's content to a rounded rectangle. Each corner uses the round_radius_8
 * dimension, except one top corner that uses radius_0, and the topCornersRound attribute picks
 * which one. The constructor reads the flag once. Each onDraw then builds a clip path for the
 * current size before the image is painted.
 */
package com.hp.goalgo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.hp.goalgo.R

/**
 * 按圆角路径裁剪显示内容的ImageView，其中一个顶部角使用另一半径
 */
class ShapedImageView : AppCompatImageView {

    private val topCornersRound: Boolean

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.ShapedImageView)
        // Defaults to true when the attribute is missing or context is null; true gives the
        // top-right corner the radius_0 value, false gives it to the top-left corner.
        topCornersRound = ta?.getBoolean(R.styleable.ShapedImageView_onlyCornersTopRound, true) ?: true
        ta?.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Both dimensions are read again and a new path is built on every draw, so a size change
        // is picked up without any other hook.
        val topRadius = context.resources.getDimension(R.dimen.round_radius_8)
        val bottomRadius = context.resources.getDimension(R.dimen.radius_0)

        val rect = RectF(0F, 0F, this.width.toFloat(), this.height.toFloat())
        //创建path并添加圆角rect
        val path = Path()
        path.addRoundRect(
            rect, //path添加圆角rect
            if (topCornersRound) { //依次为左上、右上、右下、左下角的x、y半径
                floatArrayOf(
                    topRadius, topRadius,//  左上角 radius x,y
                    bottomRadius, bottomRadius,//右上角radius x,y
                    topRadius, topRadius, //右下角radius x,y
                    topRadius, topRadius //左下角radius x,y
                )
            } else {
                floatArrayOf(
                    bottomRadius, bottomRadius,//  左上角 radius x,y
                    topRadius, topRadius,//右上角radius x,y
                    topRadius, topRadius, //右下角radius x,y
                    topRadius, topRadius //左下角radius x,y
                )
            },
            Path.Direction.CW //顺时针
        )
        //用path裁剪当前canvas
        canvas.clipPath(path)
        // Runs after clipPath so the image is painted only inside the rounded shape.
        super.onDraw(canvas)
    }
}
