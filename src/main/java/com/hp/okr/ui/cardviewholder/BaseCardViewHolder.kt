/*
 * Base RecyclerView holder for the home screen cards: it looks up the shared header and body views
 * once, and on the first bind it colors the card, shows the content area, wires title, icon and
 * subtitle clicks to the abstract onItemClick and onTitleClick, sets icon and title, runs
 * initViews and then loadData(0). Later binds change nothing because the initialized flag is
 * already set. Subclasses supply loading and click handling and may override the icon, view setup
 * and the content/more visibility switches, while setCount and the title setters update the header
 * after data arrives.
 */
package com.hp.okr.ui.cardviewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.widget.CheckView
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.okr.R
import com.hp.okr.ui.adapter.MainItemAdapter
import com.hp.okr.viewmodel.HomeViewModel

abstract class BaseCardViewHolder(
    itemView: View,
    val viewModel: HomeViewModel,
    private var onLoadDataListener: MainItemAdapter.OnLoadDataListener? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set by the first bind so setup runs once per holder; a subclass that replaces bind can use
     * the same flag.
     */
    open var initialized = false
    private var lastClickTime: Long = 0
    private val clickIntervalMs = 1000

    // True when this click follows the previous one within the interval
    private fun checkRapidClick(): Boolean {
        // Returns true only for the second of two taps within 1000 ms, and resetting to 0 makes a
        // third quick tap start a new pair; taps at 0 ms and 400 ms give false, then true.
        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
            lastClickTime = 0
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }

    abstract fun onTitleClick()
    abstract fun onItemClick()
    open fun initViews(context: Context) {
    }

    private var titleView: CheckView? = itemView.findViewById(R.id.title)
    private var subtitleView: AppCompatTextView? = itemView.findViewById(R.id.subtitle)
    private var iconView: ImageView? = itemView.findViewById(R.id.typeIcon)
    private var contentView: View? = itemView.findViewById(R.id.contentLayout)
    private var moreView: View? = itemView.findViewById(R.id.moreLayout)
    private var countView: TextView? = itemView.findViewById(R.id.count)
    /**
     * The title is applied only on the first call, so rebinding a recycled holder keeps the
     * earlier title.
     */
    open fun bind(context: Context, title: String?, type: Int) {
        mapTypeToIndex(type)
        if (!initialized) {
            initialized = true
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_card_bg_color))
            showContent()
            // Title and icon clicks pass through checkRapidClick, so onItemClick runs only on a
            // quick second tap, while the subtitle calls onTitleClick on every tap.
            titleView?.setOnClickListener {
                if (checkRapidClick()) {
                    onItemClick()
                }
            }
            iconView?.setOnClickListener {
                if (checkRapidClick()) {
                    onItemClick()
                }
            }
            subtitleView?.setOnClickListener {
                onTitleClick()
            }
            iconView?.setImageResource(getIconRes())
            setTitleText(title)
            initViews(context)
            loadData(0)
            // Hidden last; it shows again only when setCount receives a positive value.
            countView?.hide()
        }
    }

    open fun showMoreView() {
        hideContentView()
        moreView?.visibility = View.VISIBLE
    }

    fun setOnLoadDataListener(onLoadDataListener: MainItemAdapter.OnLoadDataListener?) {
        this.onLoadDataListener = onLoadDataListener
    }

    fun getMoreView(): View? = moreView
    fun getSubtitleView(): AppCompatTextView? = subtitleView
    protected fun getDefaultBackground(): Drawable? {
        return null
    }

    protected fun getDefaultCount(): Int? {
        return null
    }

    open fun hideContentView() {
        contentView?.visibility = View.GONE
    }

    fun setCount(count: Int?) {

        // Null, zero and negative counts hide the badge; 7 gives "(7) " and 150 is capped to
        // "(99+)".
        if (count != null && count > 0) {
            countView?.show()
            countView?.text =
                (if (count > 99) "(99+)" else "(" + count + ") ")
        } else {
            countView?.hide()
        }
    }

    fun setTitleBackground(drawable: Drawable?) {
        titleView?.bgDrawable = drawable
    }

    fun setTitleText(title: String?) {
        titleView?.textStr = title
    }

    abstract fun loadData(type: Int)
    open fun getIconRes(): Int {
        return R.drawable.ic_card_arrow_right
    }

    /**
     * Reverses showMoreView: the more layout is removed from layout and a gone content layout is
     * made visible again.
     */
    open fun showContent() {
        moreView?.visibility = View.GONE
        if (contentView != null) {
            if (contentView?.visibility == View.GONE) {
                contentView?.visibility = View.VISIBLE
            }
        }
    }

    private fun mapTypeToIndex(type: Int): Int {
        return when (type) {
            2 -> {
                0
            }

            3 -> {
                1
            }

            else -> 2
        }
    }

}
