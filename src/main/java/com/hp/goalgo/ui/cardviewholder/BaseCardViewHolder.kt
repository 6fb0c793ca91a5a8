/*
 * Base RecyclerView holder for a home-screen card. On its first bind it wires the header clicks,
 * sets the icon and title text, and then calls the subclass hooks setupMenu and loadData(0). The
 * loaded flag makes this setup run once per holder, so later binds leave the card as it is.
 * Subclasses switch between the progress bar, the placeholder and the counter with showLoading,
 * showContent, hidePlaceholder and setCount. Every header click resets hasMore to true, and
 * subclasses clear it once the last page arrives.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.hp.common.widget.CheckView
import com.hp.core.util.ViewUtils
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.goalgo.ui.adapter.CardAdapter

abstract class BaseCardViewHolder(
    itemView: View,
    val viewModel: GoalHomeViewModel,
    var onLoadDataListener: CardAdapter.MenuChangeListener? = null
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set on the first bind; while it is true, bind skips all setup, so listeners are not re-added
     * and loadData is not repeated when the holder is rebound.
     */
    open var loaded: Boolean = false
    var hasMore = true
    private val checkView: CheckView? = itemView.findViewById(R.id.cetTitle)
    val more = itemView.findViewById<AppCompatTextView>(R.id.tvMore)
    private val iconView: ImageView? = itemView.findViewById(R.id.ivIcon)
    private val placeholderView: View? = itemView.findViewById(R.id.ivPlaceholderIcon)
    val loadingView: View? = itemView.findViewById(R.id.progress_bar)
    private val countText: TextView? = itemView.findViewById(R.id.tvCount)

    abstract fun onCardClick()
    abstract fun onTextClick()

    abstract fun loadData(curPage: Int)

    open fun setupMenu(context: Context) {

    }

    private var lastClickTime = 0L  // 上次点击时间
    /**
     * Milliseconds within which a second click counts as a double click in isDoubleClick.
     */
    private val clickInterval: Int = 1000

    open fun bind(context: Context, str: String?, loadType: Int) {
        // The mapped value is not used
        mapLoadType(loadType)

        if (!loaded) {
            loaded = true

            showContent()
            // Title and icon open the card only on a second click within clickInterval; a single
            // click just arms the timer.
            checkView?.setOnClickListener {
                if (isDoubleClick()) {
                    onCardClick()
                }
                // Reset on every click, whether or not the click opened the card.
                hasMore = true
            }
            iconView?.setOnClickListener {
                if (isDoubleClick()) {
                    onCardClick()
                }
                hasMore = true
            }
            more?.setOnClickListener {
                onTextClick()
            }
            iconView?.setImageResource(getIconResId())
            setCheckText(str)
            setupMenu(context)
            loadData(0)
        }
    }

    open fun getIconResId(): Int {
        return R.drawable.ic_ds_bg_image_task
    }

    private fun mapLoadType(loadType: Int): Int {
        return when (loadType) {
            2 -> 0
            3 -> 1
            else -> 2
        }
    }

    protected fun getBackgroundDrawable(): Drawable? = null

    open fun showLoading() {
        hidePlaceholder()
        loadingView?.visibility = View.VISIBLE
    }

    // True when the previous click happened less than clickInterval ms ago
    open fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: clicks at t and t+600 ms give 600 < 1000, so the second returns true and
        // lastClickTime drops to 0. A third click at t+900 then compares against 0 and starts a
        // new pair instead of firing again.
        if (currentTime - lastClickTime < clickInterval) {
            lastClickTime = 0L
            return true
        } else {
            lastClickTime = System.currentTimeMillis()
            return false
        }
    }

    protected fun getHeaderIcon(): Int? = null

    open fun hidePlaceholder() {
        placeholderView?.visibility = View.GONE
    }

    fun setCount(count: Int?) {
        // Null, zero and negative counts hide the counter; 5 shows "(5) " and 150 shows "(99+)".
        if (count != null && count > 0) {
            countText?.let { ViewUtils.show(it) }
            countText?.text = if (count > 99) "(99+)" else "($count) "
        } else {
            countText?.let { ViewUtils.hide(it) }
        }
    }

    fun setCheckBackground(background: Drawable?) {
        checkView?.apply {
            bgDrawable = background
        }
    }

    fun setCheckText(string: String?) {
        checkView?.apply {
            textStr = string
        }
    }

    open fun showContent() {
        loadingView?.visibility = View.GONE
        // Brings back a placeholder hidden by hidePlaceholder or showLoading; a placeholder that
        // is INVISIBLE is left as it is.
        if (placeholderView?.visibility == View.GONE) {
            placeholderView?.visibility = View.VISIBLE
        }
    }
}
