package com.hp.okr.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import java.io.File
import java.io.FileOutputStream

/**
 * Picture under a fixed square frame in the middle of the view. The picture is moved with one finger
 * and zoomed with two, and always covers the frame; saveBitmap cuts out what lies inside the frame.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnBitmapSaveCompleteListener {
        fun onBitmapSaved(file: File)
        fun onBitmapSaveFailed(file: File)
    }

    private var listener: OnBitmapSaveCompleteListener? = null
    private val imageMatrixValue = Matrix()
    private val frame = RectF()
    private var minScale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private var saving = false

    private val maskPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = currentScale()
            // Never smaller than the scale at which the picture just covers the frame.
            val factor = maxOf(detector.scaleFactor, minScale / current)
            imageMatrixValue.postScale(factor, factor, detector.focusX, detector.focusY)
            keepFrameCovered()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setOnBitmapSaveCompleteListener(listener: OnBitmapSaveCompleteListener?) {
        this.listener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitToFrame()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = minOf(w, h) * 0.8f
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
        fitToFrame()
    }

    /**
     * Scales the picture so it just covers the frame, centred on it.
     */
    private fun fitToFrame() {
        val d = drawable ?: return
        if (frame.isEmpty || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        minScale = maxOf(frame.width() / d.intrinsicWidth, frame.height() / d.intrinsicHeight)
        imageMatrixValue.reset()
        imageMatrixValue.postScale(minScale, minScale)
        imageMatrixValue.postTranslate(
            frame.centerX() - d.intrinsicWidth * minScale / 2,
            frame.centerY() - d.intrinsicHeight * minScale / 2
        )
        imageMatrix = imageMatrixValue
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        imageMatrixValue.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun imageBounds(): RectF? {
        val d = drawable ?: return null
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrixValue.mapRect(rect)
        return rect
    }

    /**
     * Moves the picture back so no part of the frame is left uncovered.
     */
    private fun keepFrameCovered() {
        val bounds = imageBounds() ?: return
        var dx = 0f
        var dy = 0f
        if (bounds.left > frame.left) dx = frame.left - bounds.left
        if (bounds.right < frame.right) dx = frame.right - bounds.right
        if (bounds.top > frame.top) dy = frame.top - bounds.top
        if (bounds.bottom < frame.bottom) dy = frame.bottom - bounds.bottom
        imageMatrixValue.postTranslate(dx, dy)
        imageMatrix = imageMatrixValue
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_DOWN -> {
                // The remaining finger continues from where it is, so the picture does not jump.
                val index = if (event.actionIndex == 0 && event.pointerCount > 1) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                imageMatrixValue.postTranslate(event.x - lastX, event.y - lastY)
                keepFrameCovered()
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frame.isEmpty) return
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, frame.top, maskPaint)
        canvas.drawRect(0f, frame.bottom, w, h, maskPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, maskPaint)
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint)
        canvas.drawRect(frame, borderPaint)
    }

    /**
     * The bitmap turned by degree (clockwise); the same bitmap when there is nothing to turn.
     */
    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null || degree % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Cuts out the part of the picture inside the frame and writes it as a JPEG into folder, in the
     * background; the listener hears of the result on the main thread. With isSaveRectangle the cut
     * keeps its proportions and is scaled to expectWidth; otherwise it is scaled to
     * expectWidth x expectHeight. A second call while a save runs is ignored.
     */
    fun saveBitmap(folder: File, expectWidth: Int, expectHeight: Int, isSaveRectangle: Boolean) {
        if (saving) return
        val file = File(folder, "crop_${System.currentTimeMillis()}.jpg")
        val source = (drawable as? BitmapDrawable)?.bitmap
        if (source == null || frame.isEmpty) {
            listener?.onBitmapSaveFailed(file)
            return
        }
        val inverse = Matrix()
        imageMatrixValue.invert(inverse)
        val area = RectF(frame)
        inverse.mapRect(area)
        val left = area.left.toInt().coerceIn(0, source.width - 1)
        val top = area.top.toInt().coerceIn(0, source.height - 1)
        val cutWidth = area.width().toInt().coerceIn(1, source.width - left)
        val cutHeight = area.height().toInt().coerceIn(1, source.height - top)
        saving = true
        Thread {
            val saved = try {
                val cut = Bitmap.createBitmap(source, left, top, cutWidth, cutHeight)
                val outWidth = if (expectWidth > 0) expectWidth else cutWidth
                val outHeight = when {
                    isSaveRectangle -> maxOf(1, cutHeight * outWidth / cutWidth)
                    expectHeight > 0 -> expectHeight
                    else -> cutHeight
                }
                val out = Bitmap.createScaledBitmap(cut, outWidth, outHeight, true)
                folder.mkdirs()
                FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } catch (e: Exception) {
                false
            }
            post {
                saving = false
                if (saved) listener?.onBitmapSaved(file) else listener?.onBitmapSaveFailed(file)
            }
        }.start()
    }
}
