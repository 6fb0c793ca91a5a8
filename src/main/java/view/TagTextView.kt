/*
 * Builds a text followed by tag images. Each tag's layout is inflated, given its label, measured
 * at its natural size and drawn into a bitmap. That bitmap then stands in for the tag's label
 * characters through an ImageSpan. setTags runs the loop over the tags, and renderTag draws a
 * single tag.
 */
package view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.DialogItem

/**
 * 文字后面跟若干标签的 TextView。每个标签用 DialogItem 描述：label 为标签文字，itemId 为标签的布局
 * （根视图是 TextView），标签布局被绘制成图片后以 ImageSpan 接在文字后面。
 */
class TagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setTags(text: CharSequence?, tags: List<DialogItem>) {
        val builder = SpannableStringBuilder(text ?: "")
        tags.forEach { tag ->
            val start = builder.length
            builder.append(tag.label)
            val drawable = BitmapDrawable(resources, renderTag(tag))
            // Setting the bounds to the bitmap's own size gives the span its width and height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            builder.setSpan(ImageSpan(drawable), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(builder)
    }

    private fun renderTag(tag: DialogItem): Bitmap {
        val tagView = LayoutInflater.from(context).inflate(tag.itemId, null)
        (tagView as? TextView)?.text = tag.label
        // UNSPECIFIED with size 0 lets the layout take whatever size its content asks for.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        tagView.measure(spec, spec)
        // A zero measured size is raised to 1, because createBitmap rejects a width or height of
        // zero.
        val width = tagView.measuredWidth.coerceAtLeast(1)
        val height = tagView.measuredHeight.coerceAtLeast(1)
        tagView.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        tagView.draw(Canvas(bitmap))
        return bitmap
    }
}
