/*
 * Builds a vertical stack of rows from ItemBean data, one inflated row per item, and lets callers
 * reach each row by index. setMData only stores the list, so refresh must run afterwards to
 * rebuild the rows. Row clicks report the row view and its index. setItemContent updates both the
 * stored bean and the shown text.
 */
package com.hp.common.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.R
import com.hp.common.model.entity.ItemBean
import com.hp.core.util.getColorRes

/**
 * 纵向排列的若干行（标题 + 内容 + 箭头），按 setMData 给出的顺序用下标访问；数据设置后调用 refresh 生成各行
 */
class ItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var mData: List<ItemBean> = emptyList()
    private var onItemClick: ((View, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setMData(data: List<ItemBean>) {
        mData = data
    }

    fun setOnItemClick(action: (View, Int) -> Unit) {
        onItemClick = action
    }

    fun refresh() {
        // Old rows go first so repeated refreshes do not stack rows, which keeps each child index
        // equal to its list index.
        removeAllViews()
        mData.forEachIndexed { index, item ->
            val row = LayoutInflater.from(context).inflate(R.layout.widget_item_layout_row, this, false)
            val title = row.findViewById<TextView>(R.id.tvItemTitle)
            // Required items get a trailing asterisk, and only that last character is coloured;
            // e.g. "Date" shows as "Date*". A null title leaves just the asterisk.
            if (item.necessary) {
                val text = SpannableString("${item.title ?: ""}*")
                text.setSpan(
                    ForegroundColorSpan(context.getColorRes(R.color.color_e96c6c)),
                    text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                title.text = text
            } else {
                title.text = item.title
            }
            val content = row.findViewById<TextView>(R.id.tvItemContent)
            content.hint = item.hint
            content.text = item.content
            row.findViewById<View>(R.id.ivItemArrow).visibility = if (item.arrow) View.VISIBLE else View.INVISIBLE
            // The listener is read at click time, so one set after refresh still receives the
            // clicks.
            row.setOnClickListener { onItemClick?.invoke(it, index) }
            addView(row)
        }
    }

    /**
     * The position must be a row created by the last refresh.
     */
    fun getItemView(position: Int): View = getChildAt(position)

    fun getTextView(position: Int): TextView = getItemView(position).findViewById(R.id.tvItemContent)

    fun setItemContent(position: Int, content: CharSequence?) {
        mData.getOrNull(position)?.content = content
        getTextView(position).text = content
    }
}
