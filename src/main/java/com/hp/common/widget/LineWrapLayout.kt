/*
 * Arranges child views left to right in rows and starts a new row when the next child would push
 * the row past maxWidth minus the start and end padding. onMeasure and onLayout each run the same
 * wrap test on their own: onMeasure measures every child and adds up row widths and heights to
 * size the group, then onLayout repeats the pass to fill the two row lists and place each child.
 * Children come from XML or from an Adapter through setAdapter and populateViews, which replace
 * all current children.
 */
package com.hp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.hp.common.R

/**
 * 自动整行排列的viewGroup
 */
class LineWrapLayout : ViewGroup {
    /**
     * 水平 两个item之间的间距
     */
    private var mHorizontalMargin = 0

    /**
     * 垂直 两个item之间的间距
     */
    private var mVerticalMargin = 0


    /**
     * 所有布局的item
     */
    private val mAllChildViews: MutableList<ArrayList<View>> = ArrayList()

    /**
     * 所有行的高度
     */
    private val mLineHeights: MutableList<Int> = ArrayList()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Wrap limit read from the maxWidth attribute, default 0; rows wrap against this value, not
     * against the width the parent offers.
     */
    private var mMaxWidth = 0
    var mAdapter: Adapter? = null

    /**
     * Reads the two item gaps and the wrap limit in pixels, each defaulting to 0 when the
     * attribute is absent.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LineWrapLayout)
        try {
            mHorizontalMargin =
                a.getDimensionPixelOffset(R.styleable.LineWrapLayout_item_horizontal_margin, 0)
            mVerticalMargin =
                a.getDimensionPixelOffset(R.styleable.LineWrapLayout_item_vertical_margin, 0)
            mMaxWidth =
                a.getDimensionPixelOffset(R.styleable.LineWrapLayout_maxWidth, 0)
        } finally {
            a.recycle()
        }
    }

    /**
     * Drops every current child and adds one view per adapter position in order, so call it again
     * after the adapter's data changes; with no adapter it does nothing.
     */
    fun populateViews() {
        if (mAdapter == null) {
            return
        }

        removeAllViews()
        for (i in 0 until mAdapter!!.getItemCount()) {
            addView(mAdapter!!.getItemView(this, i))
        }
    }

    /**
     * Both overrides hand out MarginLayoutParams, so the casts in onMeasure and onLayout hold for
     * children added by XML or by addView without params.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The row lists are rebuilt on each layout pass; index i of one list matches index i of
        // the other.
        mAllChildViews.clear()
        mLineHeights.clear()

        // 存放单行的view
        var lineView = ArrayList<View>()
        if (childCount == 0) {
            return
        }
        var lineWidth = 0 // 当前行的宽
        var lineHeight = 0 // 当前行的高
        val cCount = childCount
        // 第一步，开始遍历所有的子View
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as MarginLayoutParams
            // 此childView占的宽度
            val childWidth = (child.measuredWidth + mHorizontalMargin + params.leftMargin
                    + params.rightMargin)
            // 此childView占的高度
            val childHeight = (child.measuredHeight + mVerticalMargin + params.topMargin
                    + params.bottomMargin)
            // 在该行添加完该childView，使用的总宽度；若超过了最大宽度，则需要换行
            val withChild = lineWidth + childWidth
            // Example: limit 300, no padding, gap 10 and children 100 wide give 110, 220, then 330
            // > 300, so the third child starts row two. If the very first child exceeds the limit,
            // an empty row of height 0 is stored before it.
            if (withChild > mMaxWidth - paddingStart - paddingEnd) {
                mLineHeights.add(lineHeight)
                // 记录当前行的Views
                mAllChildViews.add(lineView)
                lineWidth = childWidth // 重置行宽
                lineHeight = childHeight // 重置行高
                lineView = ArrayList() // 新建存储当前行View的集合
                lineView.add(child)
            } else {
                // 否则累加值lineWidth,lineHeight取最大值
                lineWidth = withChild
                lineHeight = Math.max(lineHeight, childHeight)
                lineView.add(child)
            }
        }
        // The last row never triggers a wrap, so it is stored here.
        mLineHeights.add(lineHeight)
        mAllChildViews.add(lineView)
        // 第二步，设置子View的位置
        var left = 0 + paddingStart
        var top = 0 + paddingTop
        val lineNum = mAllChildViews.size
        for (i in 0 until lineNum) {
            // 当前行的所有的View
            lineView = mAllChildViews[i]
            lineHeight = mLineHeights[i]
            val length = lineView.size
            for (j in 0 until length) {
                val child = lineView[j]
                val params = child.layoutParams as MarginLayoutParams
                // Only the first child in a row skips mHorizontalMargin, so the space between
                // neighbours is rightMargin plus leftMargin plus the gap.
                val x = if (j == 0) {
                    left + params.leftMargin
                } else {
                    left += params.leftMargin
                    left + mHorizontalMargin
                }
                // Each row height already includes one mVerticalMargin, and only rows after the
                // first are pushed down by it.
                val y = if (i == 0) {
                    top + params.topMargin
                } else {
                    top + mVerticalMargin + params.topMargin
                }
                child.layout(
                    x, y,
                    x + child.measuredWidth,
                    y + child.measuredHeight
                )
                // 为下一个View占位
                left = x + child.measuredWidth + params.rightMargin
            }
            left = 0 + paddingStart // 重置left
            // Row 0's height includes a vertical gap that was never placed above it, so that gap
            // is subtracted. Example: gap 8 and children 50 tall give row height 58; row 1 then
            // starts at top 50 and its children at y 58.
            if (i == 0) {
                top += lineHeight - mVerticalMargin
            } else {
                top += lineHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        if (childCount == 0) return
        val cCount = childCount
        var width = 0 // 记录ViewGroup的宽
        var height = 0 // 记录ViewGroup的高
        var lineWidth = 0 // 记录单行的宽
        var lineHeight = 0 // 记录单行的高
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            // Children are measured against the group's own specs, so the row widths below come
            // from these measured sizes.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val params = child.layoutParams as MarginLayoutParams
            val childWidth = (child.measuredWidth + mHorizontalMargin + params.leftMargin
                    + params.rightMargin)
            val childHeight = (child.measuredHeight + mVerticalMargin + params.topMargin + params.bottomMargin)
            val withChild = lineWidth + childWidth
            if (withChild > mMaxWidth - paddingStart - paddingEnd) {
                width = Math.max(lineWidth, width)
                // 累加
                lineWidth = childWidth
                height += lineHeight
                lineHeight = childHeight
            } else {
                // 否则累计值lineWidth,lineHeight取最大高度
                lineWidth = withChild
                lineHeight = Math.max(lineHeight, childHeight)
            }
        }
        width = Math.max(lineWidth, width)
        // Every childWidth carries one mHorizontalMargin, but a row needs one fewer than it has
        // children, so one is removed: 220 becomes 210 in the example above.
        val wantedWidth = width + paddingStart + paddingEnd - mHorizontalMargin
        // Rows are summed with their vertical gaps included, and one gap is removed in the same
        // way as for width.
        val wantedHeight = height + lineHeight + paddingTop + paddingBottom - mVerticalMargin
        // Only EXACTLY specs are honoured; under AT_MOST or UNSPECIFIED the wrapped size is
        // reported even if it is larger than the spec size.
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else wantedWidth,
            if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else wantedHeight
        )
    }

    /**
     * Stores the adapter and fills the layout from it straight away.
     */
    fun setAdapter(adapter: Adapter) {
        mAdapter = adapter
        populateViews()
    }

    abstract class Adapter {
        abstract fun getItemView(parent: ViewGroup?, position: Int): View?
        abstract fun getItemCount(): Int
    }
}
