/*
 * Draws a text string, centred, onto a new 200×200 ARGB bitmap, using one paint set up once at
 * construction.
 */
package com.hp.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class NumberBitmapRenderer {

    private val paint = Paint()
    private var textY = 0
    private var textX = 0

    init { initPaint() }

    private fun initPaint() {
        paint.isAntiAlias = true
        paint.textSize = 40f
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.parseColor("#ffabc2d4")
        val metrics: Paint.FontMetrics = paint.getFontMetrics()
        val top: Float = metrics.top
        val bottom: Float = metrics.bottom
        // Sets the baseline that centres the font box within 200 px. Top is negative, so top -40
        // and bottom 10 give (200+40-10)/2 = 115.
        val baseY: Float = (200 - top - bottom) / 2
        // Horizontal centre; with Align.CENTER the text is centred on this x.
        textX = 100
        textY = baseY.toInt()
    }

    fun renderNumber(number: String): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        canvas.drawText(number,textX.toFloat(),textY.toFloat(),paint)
        return bitmap
    }

}
