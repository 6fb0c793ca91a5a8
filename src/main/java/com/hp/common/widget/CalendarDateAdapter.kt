/*
 * Binds each CalendarData item to a day cell that shows its day number. The cell equal to
 * CalendarDataHolder.data gets white text on a freshly drawn filled circle. Every other cell has
 * no background, with blue text when it matches the date read when the adapter was built and gray
 * text otherwise.
 */
package com.hp.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.core.util2.DensityUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import java.util.Calendar

class CalendarDateAdapter(data: MutableList<CalendarData>) :
    BaseQuickAdapter<CalendarData, BaseViewHolder>(R.layout.custom_calendar_item, data) {

    private val dotPaint = Paint()

    /**
     * Today's day, month and year are read once at construction, so the highlighted day stays
     * fixed for the adapter's lifetime.
     */
    private val calendar = Calendar.getInstance()
    private val dayOfMonth = calendar.get(Calendar.DATE)
    private val month = calendar.get(Calendar.MONTH)
    private val year = calendar.get(Calendar.YEAR)
    init {
        dotPaint.isAntiAlias = true
        dotPaint.style = Paint.Style.FILL_AND_STROKE
        dotPaint.color = Color.parseColor("#ff4393ca")
    }
    /**
     * 生成选中日期的圆点背景
     */
    @Suppress("SameParameterValue", "MagicNumber")
    private fun createDotBitmap(): Bitmap {
        // The circle fills the whole square: at density 2 the 60dp side gives a 120px bitmap with
        // a 60px radius around its center.
        val size = DensityUtils.dpToPx(60f).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = (size / 2).toFloat()
        canvas.translate(center, center)
        canvas.drawCircle(0f, 0f, size.toFloat() / 2, dotPaint)
        return bitmap
    }

    override fun convert(helper: BaseViewHolder?, item: CalendarData?) {
        val itemView = helper?.itemView ?: return
        val textView = itemView.findViewById<AppCompatTextView>(R.id.text_calendar_date)
        if (item != null) {
            textView.text = item.day.toString()
            // Selection takes priority over today. A selected cell gets the dot and white text,
            // and the later today-check is skipped because background is then non-null.
            val background = if (item.isSameDate(CalendarDataHolder.data)) {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
                BitmapDrawable(null, createDotBitmap())
            } else {
                textView.setTextColor(Color.parseColor("#666666"))
                null
            }
            textView.background = background
            if (background == null && item.matches(dayOfMonth, month, year)) {
                textView.setTextColor(Color.parseColor("#479CD9"))
            } else if (background == null) {
                textView.setTextColor(Color.parseColor("#666666"))
            }
        }
    }
}
