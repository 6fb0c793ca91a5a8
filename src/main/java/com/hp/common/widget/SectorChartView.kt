/*
 * Pie-style progress view that fills a wedge from the top in proportion to a fraction and outlines
 * the full circle around it. The fraction and fill colour come from XML attributes or
 * setPercentage. onSizeChanged records the view size, and onDraw derives the radius and arc from
 * those values on every pass.
 */
package com.hp.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.hp.common.R
import kotlin.math.min

class SectorChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private var chartWidth: Int = 0
    private var chartHeight: Int = 0
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG);
    private var startAngle: Float = -90F
    private var sweepAngle: Float = 360f
    private var sectorColor: Int = 0
    private var radius: Float = 0f;
    private var fraction: Float = 0f

    private var bounds: RectF? = null

    init {
        sectorColor = ContextCompat.getColor(context, R.color.blue_light);
        radius = resources.getDimension(R.dimen.dp_3)


        // Missing attributes leave fraction at 0 and the colour at the blue_light fallback. Any
        // exception while reading is swallowed, and the typed array is recycled in every case.
        if (attrs != null) {
            val ta =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SectorChartView,
                    0,
                    0
                )

            try {
                fraction = ta.getFloat(
                    R.styleable.SectorChartView_percentage,
                    0f
                )

                sectorColor = ta.getColor(
                    R.styleable.SectorChartView_percentageColor,
                    ContextCompat.getColor(context, R.color.blue_light)
                )
            } catch (e: Exception) {
            } finally {
                ta.recycle()
            }

        }
        // Must run after the attributes are read, because it copies sectorColor into fillPaint.
        init()
    }

    fun init() {
        with(fillPaint) {
            isAntiAlias = false
            style = Paint.Style.FILL
        }

        strokePaint.style = Paint.Style.STROKE

        with(fillPaint) {
            color = sectorColor
        }
        strokePaint.color = ContextCompat.getColor(context, R.color.grey)
        bounds = RectF()
    }

    fun setPercentage(percentage: Float) {
        fraction = percentage
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {

        // Example: fraction 0.25 gives 90 degrees, drawn from -90 (twelve o'clock) to three
        // o'clock, since canvas angles increase clockwise.
        sweepAngle = 360 * fraction

        canvas.translate(chartWidth.toFloat() / 2, chartHeight.toFloat() / 2)

        // Replaces the radius read in init. A 200x120 view gives 60, so bounds run from -60 to 60
        // around the translated centre.
        radius = min(chartWidth, chartHeight) / 2f // 扇形半径

        bounds?.set(-radius, -radius, radius, radius)
        // The filled arc includes the centre, so it forms a wedge. The outline then traces the
        // whole circle over it.
        bounds?.let { rect ->
            canvas.drawArc(
                rect, startAngle, sweepAngle, true, fillPaint
            )
            canvas.drawArc(
                rect, startAngle, 360F, false, strokePaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        chartWidth = w
        chartHeight = h
    }

    public fun getW(): Int {
        return chartWidth;
    }

    /**
     * These setters change the stored size without invalidating, and the next onSizeChanged
     * replaces them.
     */
    public fun setW(w: Int) {
        chartWidth = w
    }

    public fun getH(): Int {
        return chartHeight;
    }

    public fun setH(h: Int) {
        chartHeight = h
    }
}
