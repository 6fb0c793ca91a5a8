/*
 * Returns a new ARGB_8888 copy of the bitmap with the text tiled over it in light gray at size 24.
 * Rows start at y and repeat every 150 px. Within a row, copies start at x and step by 150 px plus
 * the measured text width, so the gap between copies stays 150 px.
 */
package com.hp.common.util2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object WatermarkDrawer {

    fun drawWatermark(
        context: Activity?,
        originalImage: Bitmap,
        text: String,
        x: Int,
        y: Int
    ): Bitmap {
        val width = originalImage.width // 图片宽度
        val height = originalImage.height // 图片高度

        val paint = Paint().apply {
            // 加水印画笔
            color = Color.parseColor("#ffe5e5e5")     // 水印颜色
            isAntiAlias = true                       // 抗锯齿
            textSize = 24f                           // 尺寸
        }

        val textWidth =
            paint.measureText(text).toInt()         // 取得水印文字占用的px宽度
        val intervalX = 150  // 水印横向间隔
        val intervalY = 150
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)

        // The canvas has the image's own size, so both offsets are 0 and the original fills it.
        canvas.drawBitmap(
            originalImage,
            (canvas.width - width) / 2f,
            (canvas.height - height) / 2f,
            null
        )               // 画原始bmp

        // top is the text baseline, so the glyphs of each row sit above it; rows continue while
        // top is at most height.
        for (top in y..height step intervalY) {
            for (left in x..width step intervalX + textWidth) {
                canvas.drawText(
                    text,
                    left.toFloat(),
                    top.toFloat(),
                    paint
                )                          // 画一个
            }
        }

        canvas.save()
        canvas.restore()

        return newBitmap
    }
}
