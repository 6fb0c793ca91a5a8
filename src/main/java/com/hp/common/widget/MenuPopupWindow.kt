/*
 * Shows a list of strings as a popup menu with a transparent background. The content comes from a
 * layout whose RecyclerView is bound to a lazily created PopMenuStringAdapter. Construction
 * inflates and measures the content at once. showNearView then places the popup just under an
 * anchor view.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R
import com.hp.core.util.config

class MenuPopupWindow(context: Context, menu: List<String>?) : PopupWindow(context) {

    private var onItemClickListener: ((String?, Int) -> Unit)? = null

    /**
     * Created on first use in initView. Its click handler looks up the clicked row's text by
     * position.
     */
    val adapter by lazy {
        PopMenuStringAdapter(menu).apply {
            setOnItemClickListener { _, _, position ->
                this@MenuPopupWindow.onItemClickListener?.invoke(getItem(position), position)
            }
        }
    }

    init {
        initView(context)
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_string, null)
        contentView.findViewById<RecyclerView>(R.id.menuRecycler)
            .config(adapter)

        // Together with the background set above, this lets a touch outside dismiss the popup.
        // Being focusable also lets it take key events such as back.
        isOutsideTouchable = true
        isFocusable = true
        // Measuring with unspecified specs gives the content its natural size before the first
        // show.
        contentView.measureView()

    }

    private fun View.measureView() {
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        measuredWidth
    }

    fun showNearView(anchor: View) {
        // Does nothing while the popup is already showing.
        if (!isShowing) {
            val locations = IntArray(2)
            anchor.getLocationOnScreen(locations)
            // Uses screen coordinates. The left edge lines up with the anchor, and the top sits at
            // the anchor's bottom minus 10 px, so the menu overlaps the anchor slightly.
            showAtLocation(anchor,Gravity.TOP or Gravity.START,locations[0], locations[1]+anchor.height-10)
        }
    }

}
