/*
 * A popup header spanning the display's pixel width that shows two filter labels, one for level
 * and one for type. Clicks on either label go to the FilterCallback, which also gets a listener.
 * When the callback reports a chosen value through that listener, the popup writes it into the
 * clicked label. Until setCallback is called, clicks do nothing. showLevel updates the level label
 * directly, and dismiss tells the callback after the window has closed.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.task.R
import com.hp.core.util.CLICK_INTERVAL

class DynamicFilterPopup(context: Context) : PopupWindow(context) {

    interface FilterCallback {
        fun onLevelClick(it: View, listener: (Int) -> Unit)
        fun onTypeClick(listener: (String) -> Unit)
        fun onDismissed()
    }

    private var callback: FilterCallback? = null

    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun initView(context: Context) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = View.inflate(context, R.layout.task_dynamic_header, null)
        contentView.findViewById<LinearLayoutCompat>(R.id.llDynamicFilter).show()
        contentView.setBackgroundColor(Color.WHITE)
        // Taking the width from the display metrics stretches the header across the whole screen.
        width = getScreenWidth(context)
        animationStyle = R.style.task_dynamic_float_filter

        // Clicks are throttled by CLICK_INTERVAL. The callback decides how a level is picked, and
        // the lambda it receives rewrites this label with the formatted result.
        contentView.findViewById<AppCompatTextView>(R.id.tvFilterLevel).onClick(CLICK_INTERVAL) {
            callback?.onLevelClick(it) { level ->
                it.text = formatLevel(level)
            }
        }
        contentView.findViewById<AppCompatTextView>(R.id.tvFilterType).onClick(CLICK_INTERVAL) {
            callback?.onTypeClick { types ->
                it.text = types
            }
        }
    }

    /**
     * Levels above 99 are capped: 120 becomes "99+" plus the task_layer string, while 5 becomes
     * "5" plus the same string. This reads contentView, so it only works once initView has run.
     */
    private fun formatLevel(it: Int): CharSequence {
        return if (it > 99) {
            "99+" + contentView.context.getString(R.string.task_layer)
        } else {
            "$it${contentView.context.getString(R.string.task_layer)}"
        }
    }

    init {
        initView(context)
    }

    fun setCallback(actor: FilterCallback) {
        callback = actor
    }

    /**
     * The window closes first, then the callback is notified, so onDismissed runs on every
     * dismissal, whether it comes from code or from the user.
     */
    override fun dismiss() {
        super.dismiss()
        callback?.onDismissed()
    }

    /**
     * This sets the label without going through the callback, so the displayed level can be synced
     * from outside.
     */
    fun showLevel(layer: Int) {
        val filterLevel = contentView.findViewById<AppCompatTextView>(R.id.tvFilterLevel)
        filterLevel.text = formatLevel(layer)
    }
}
