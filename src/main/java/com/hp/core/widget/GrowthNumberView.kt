/*
 * Compound view with three text lines (top, center, bottom) on a background container. It is
 * inflated from a layout and styled from XML attributes. Each line keeps its text, color and size
 * in fields. A setter copies any non-null argument into those fields and then reapplies all of
 * that line's values to its text view, so calling it with no arguments only reapplies the stored
 * state. init must inflate before initAttrs, because the setters find children by id.
 */
package com.hp.core.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.R
import org.jetbrains.anko.px2sp

class GrowthNumberView : RelativeLayout {
    /**
     * Created on first use by findCachedView. It maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var topText = ""
    private var centerText = ""
    private var bottomText = ""
    /**
     * Sizes are in sp, because the TextView.textSize setter reads plain floats as scaled pixels.
     */
    private var topTextSize = 12f
    private var centerTextSize = 18f
    private var bottomTextSize = 10f
    private var bgColor = Color.WHITE
    private var topTextColor = Color.WHITE
    private var centerTextColor = Color.WHITE
    private var bottomTextColor = Color.WHITE
    private var typeface = Typeface.DEFAULT

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Without an attribute set, no setter runs, so the inflated views keep the text, colors
        // and sizes from their layout.
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GrowthNumberView)
        topText = typedArray.getString(R.styleable.GrowthNumberView_topTvText) ?: "top"
        centerText = typedArray.getString(R.styleable.GrowthNumberView_centerTvText) ?: "center"
        bottomText = typedArray.getString(R.styleable.GrowthNumberView_bottomTvText) ?: "bottom"
        // Attribute dimensions come back in pixels and are converted to sp below. For example, 36
        // px at a scaled density of 3 becomes 12f.
        val topTextSizeInPx = typedArray.getDimensionPixelSize(
            R.styleable.GrowthNumberView_topTvTextSize,
            resources.getDimensionPixelSize(R.dimen.sp_12)
        )
        val centerTextSizeInPx = typedArray.getDimensionPixelSize(
            R.styleable.GrowthNumberView_centerTvTextSize,
            resources.getDimensionPixelSize(R.dimen.sp_18)
        )
        val bottomTextSizeInPx = typedArray.getDimensionPixelSize(
            R.styleable.GrowthNumberView_bottomTvTextSize,
            resources.getDimensionPixelSize(R.dimen.sp_10)
        )
        topTextSize = this.context.px2sp(topTextSizeInPx)
        centerTextSize = this.context.px2sp(centerTextSizeInPx)
        bottomTextSize = this.context.px2sp(bottomTextSizeInPx)

        bgColor = typedArray.getColor(R.styleable.GrowthNumberView_gvBgColor, Color.WHITE)
        topTextColor =
            typedArray.getColor(R.styleable.GrowthNumberView_topTvTextColor, Color.parseColor("#70707A"))
        centerTextColor =
            typedArray.getColor(R.styleable.GrowthNumberView_centerTvTextColor, Color.BLACK)
        bottomTextColor =
            typedArray.getColor(R.styleable.GrowthNumberView_bottomTvTextColor, Color.parseColor("#70707A"))

        //Implement View Set
        setBgColor(bgColor)
        // Called without arguments, each setter pushes the values read above into its view.
        setTopTv()
        setCenterTv()
        setBottomTv()


        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        // Attaches the inflated children directly to this view, which is where findCachedView
        // searches.
        LayoutInflater.from(context).inflate(R.layout.layout_growth_number_view, this, true)
        initAttrs(context, attributeSet)
    }

    fun setBottomTv(text: String? = null, color: Int? = null, size: Float? = null) {
        if (text != null) bottomText = text
        color?.run { bottomTextColor = this }
        size?.run { bottomTextSize = size }
        // The cast throws if the id is absent or the view is not an AppCompatTextView.
        val bottomTv = findCachedView(R.id.bottomTv) as AppCompatTextView
        bottomTv.text = bottomText
        bottomTv.setTextColor(bottomTextColor)
        bottomTv.textSize = bottomTextSize
    }

    fun setCenterTv(text: String? = null, color: Int? = null, size: Float? = null) {
        if (text != null) centerText = text
        color?.let { centerTextColor = it }
        size?.let { centerTextSize = it }
        val centerTv = findCachedView(R.id.centerTv) as AppCompatTextView
        centerTv.text = centerText
        centerTv.setTextColor(centerTextColor)
        centerTv.textSize = centerTextSize
    }

    /**
     * typeface defaults to Typeface.DEFAULT, not null, so a call that omits it resets the stored
     * typeface. Passing null keeps the current one.
     */
    fun setTopTv(
        text: String? = null, color: Int? = null,
        size: Float? = null, typeface: Typeface? = Typeface.DEFAULT
    ) {
        if (text != null) topText = text
        color?.let { topTextColor = it }
        size?.let { topTextSize = it }
        typeface?.let { this.typeface = it }
        val topTv = findCachedView(R.id.topTv) as AppCompatTextView
        topTv.text = topText
        topTv.setTextColor(topTextColor)
        topTv.textSize = topTextSize
        topTv.typeface = this.typeface
    }

    /**
     * Applies the color to the growthViewBg container, not to this view itself.
     */
    fun setBgColor(color: Int) {
        bgColor = color
        (findCachedView(R.id.growthViewBg) as LinearLayoutCompat).setBackgroundColor(bgColor)
    }

    fun findCachedView(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A null lookup is cached but still counts as a miss, so missing ids are searched on every
        // call.
        return map[id] ?: this.findViewById<View>(id)
            .also { map[id] = it }
    }
}
