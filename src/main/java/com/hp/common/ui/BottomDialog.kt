/*
 * Shows a list of label items plus a cancel row inside a bottom sheet, built in a chained style:
 * create(context) makes the sheet, setItems and setOnItemClick store state, and show() inflates
 * the layout, binds the adapter and displays it. The adapter is created lazily from the items
 * marked visible, so setItems must run before the first show() for its list to be used. Both an
 * item click and a cancel click dismiss the sheet after running their callback.
 */
package com.hp.common.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hp.common.R
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration

/**
 * The no-arg constructor is private and leaves bottomSheetDialog unset, so instances come only
 * from create(), which goes through the context constructor.
 */
class BottomDialog private constructor() {
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var onCancel: (() -> Unit)? = null

    private constructor(context: Context) : this() {
        bottomSheetDialog = BottomSheetDialog(context)
    }


    private var onItemClick: ((Int, DialogItem) -> Unit)? = null

    private var cancelItem: DialogItem? = null
    /**
     * Lazy because it reads the sheet's context, which exists only after the context constructor
     * has run; shared by the cancel row and every item row.
     */
    private val labelColorDefault by lazy { ContextCompat.getColor(bottomSheetDialog.context, R.color.color_191f25) }

    /**
     * Inflates a fresh view on each call, so every show() rebuilds the list and cancel row.
     */
    private fun createView(): View {
        val itemView =
            LayoutInflater.from(bottomSheetDialog.context).inflate(R.layout.common_bottom_dialog_layout, null)

        itemView.findViewById<RecyclerView>(R.id.rvContent).let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(it.context)
            val decoration = DividerDecoration(it.context, R.drawable.drawable_divider_e7e7e9)
            // divider between the items
            it.addItemDecoration(decoration)

            mAdapter.setOnItemClickListener { adapter, _, position ->
                onItemClick?.invoke(position, adapter.data[position] as DialogItem)
                dismiss()
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvCancel).let {
            // With no cancelItem the cancel row keeps the text and style from its layout.
            cancelItem?.let { item ->
                it.text = item.label
                val color = item.labelColor
                if (color != null) {
                    it.setTextColor(color)
                } else {
                    it.setTextColor(labelColorDefault)
                }
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.labelSize)
            }

            it.setOnClickListener {
                onCancel?.invoke()
                dismiss()
            }
        }
        return itemView
    }

    fun dismiss() {
        bottomSheetDialog.dismiss()
    }

    fun setOnItemClick(action: (position: Int, item: DialogItem) -> Unit): com.hp.common.ui.BottomDialog {
        onItemClick = action
        return this
    }

    private var items: List<DialogItem> = arrayListOf()

    /**
     * The visibility filter runs once, on first access inside createView; later setItems calls do
     * not reach an adapter already built.
     */
    private val mAdapter by lazy { BottomDialogAdapter(items.filter { it.visibility }) }

    fun setItems(items: List<DialogItem>): com.hp.common.ui.BottomDialog {
        this.items = items
        return this
    }

    fun show() {
        val view = createView()
        bottomSheetDialog.setContentView(view)
        // The design_bottom_sheet container is cleared to transparent so only the inflated
        // layout's own background shows behind the content.
        val sheet =
            bottomSheetDialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
        if (null != sheet) {
            sheet.setBackgroundColor(ContextCompat.getColor(bottomSheetDialog.context, android.R.color.transparent))
        }
        bottomSheetDialog.show()
    }

    inner class BottomDialogAdapter(
        data: List<DialogItem>?
    ) : BaseQuickAdapter<DialogItem, BaseViewHolder>(
        R.layout.item_bottom_dialog_layout, data
    ) {
        override fun convert(holder: BaseViewHolder, itemData: DialogItem?) {
            if (itemData != null) {
                with(holder.itemView) {
                    this.findViewById<AppCompatTextView>(R.id.tvValue).let { tvValue ->
                        tvValue.text = itemData.label
                        val color = itemData.labelColor
                        if (color != null) {
                            tvValue.setTextColor(color)
                        } else {
                            tvValue.setTextColor(labelColorDefault)
                        }
                        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemData.labelSize)
                    }
                    // Both branches are set because rows are recycled, and a hidden or shown tick
                    // would otherwise carry over to another item.
                    if (itemData.checked) {
                        findViewById<AppCompatImageView>(R.id.ivSelect).show()
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivSelect).hide()
                    }
                }
            }
        }
    }

    companion object {
        fun create(context: Context): com.hp.common.ui.BottomDialog {
            return BottomDialog(context)
        }
    }
}
