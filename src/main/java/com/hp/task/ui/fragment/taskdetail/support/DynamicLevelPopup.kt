/*
 * A focusable dropdown that lists level strings in a RecyclerView. Tapping a row makes it the
 * selected row, shown with blue text and a visible check icon, and passes the row's text and
 * position to the listener. The selection is just an index kept in the adapter. selectLevel
 * translates a 1-based layer into that index, and setLevels replaces the rows.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.config
import com.hp.core.util.invisible
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R

class DynamicLevelPopup(context: Context) : PopupWindow(context) {

    class LevelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.task_dynamic_level_item) {

        /**
         * A value of -1 means nothing is selected, because no adapter position ever equals it.
         */
        private var selectedPosition: Int = -1

        override fun convert(helper: BaseViewHolder?, item: String?) {
            val root = helper?.itemView
            root?.run {
                val tvLevel = findViewById<AppCompatTextView>(R.id.tvLevel)
                tvLevel.text = item
                // Every row is recolored each time it binds, so recycled views never keep a stale
                // highlight or check mark.
                if (helper?.adapterPosition == selectedPosition) {
                    tvLevel.setTextColor(ContextCompat.getColor(context, R.color.color_4285f4))
                    findViewById<AppCompatImageView>(R.id.ivSelect).show()
                } else {
                    tvLevel.setTextColor(ContextCompat.getColor(context, R.color.color_191f25))
                    findViewById<AppCompatImageView>(R.id.ivSelect).invisible()
                }
            }
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // Rebinding the whole list refreshes both the previously selected row and the newly
            // selected one.
            notifyDataSetChanged()
        }
    }

    /**
     * The adapter is created the first time it is read, which is during init through initView. The
     * click handler reads itemListener at tap time, so a listener set later still takes effect.
     */
    val adapter by lazy {
        LevelAdapter().apply {
            setOnItemClickListener { _, _, position ->
                setSelectedPosition(position)
                itemListener?.invoke(getItem(position), position)
            }
        }
    }

    private var itemListener: ((String, Int) -> Unit)? = null

    private fun initView(context: Context) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = View.inflate(context, R.layout.task_dynamic_level_pop, null)
        contentView.findViewById<RecyclerView>(R.id.levelRecycler).config(adapter)
        // Together these flags make touches outside the popup and the back key dismiss it.
        isOutsideTouchable = true
        isFocusable = true
    }

    fun setLevels(levels: List<String>) {
        adapter.resetData(levels)
    }

    fun setOnItemSelectedListener(listener: ((String, Int) -> Unit)?) {
        itemListener = listener
    }

    // Layers are 1-based, adapter positions 0-based.
    fun selectLevel(layer: Int) {
        // For example, layer 3 selects position 2, and layer 0 gives -1, which clears the
        // highlight.
        adapter.setSelectedPosition(layer - 1)
    }

    init {
        initView(context)
    }
}
