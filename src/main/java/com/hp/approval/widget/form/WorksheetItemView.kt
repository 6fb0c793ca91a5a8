/*
 * Wraps another form item view (includeItem) in a worksheet layout and renders it one of two ways,
 * chosen by the bound item's type. bind copies the wrapped view's combineId and picks a rendering.
 * Selector types get the single-line rendering, which shows an entry arrow and hides this view's
 * title. Other types get the detail rendering, which shows this view's title and must-mark over a
 * copy of the item with its name and must-mark turned off. Either way, the wrapped view is moved
 * into the container, taps are wired to the visible views, and the wrapped view's value is
 * emitted. The value getters delegate to the wrapped view.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.core.util2.DensityUtils
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

/**
 * includeItem may be null; then neither rendering does anything and both value getters return
 * null.
 */
class WorksheetItemView(context: Context, val includeItem: BaseItemView?) : BaseItemView(context) {

    /**
     * Called by taps on the title or the entry arrow; until it is set, those taps do nothing.
     */
    private var worksheetClickListener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.approval_widget_worksheet, this)
    }

    /** 以单行形式展示的选择类控件类型 */
    private val selectorTypes = arrayOf("peoSel", "deptSel", "roleSel")

    /**
     * Only the left padding changes: 16dp in detail mode, 0 in single-line mode.
     */
    private fun applyRootPadding(p: Int) = findViewById<ConstraintLayout>(R.id.rootLayout).setPadding(p, 0, 0, 0)

    private fun renderDetailItem(it: LayoutItem) = includeItem?.run {
        hide(this@WorksheetItemView.findViewById<AppCompatImageView>(R.id.ivSingleLineEnter))
        applyRootPadding(DensityUtils.dpToPx(16f).toInt())
        // The flags are set on the copy, not on the caller's item; allNotMust = true makes the
        // wrapped view's isMustViewVisibility return GONE, so only this view's must-mark shows.
        val layoutItem = it.copy().apply { showName(false); allNotMust = true }
        // Assigning params runs the wrapped view's own bind with the adjusted copy.
        this.params = layoutItem
        // 处理下标题
        setNewTitle(layoutItem.name)
        // Clearing first keeps a rebind from adding the wrapped view twice, since addView throws
        // for a view that already has a parent.
        this@WorksheetItemView.findViewById<LinearLayoutCompat>(R.id.container).apply { removeAllViews(); addView(this@run) }
    }

    /**
     * The wrapped view keeps the original item and draws its own title, so this view's title and
     * must-mark are hidden.
     */
    private fun renderSingleLineItem(it: LayoutItem) = includeItem?.run {
        applyRootPadding(0)
        show(this@WorksheetItemView.findViewById<AppCompatImageView>(R.id.ivSingleLineEnter))
        hideTitleViews()
        this.params = it
        this@WorksheetItemView.findViewById<LinearLayoutCompat>(R.id.container).apply { removeAllViews(); addView(this@run) }
    }

    private fun hideTitleViews() = hide(findViewById<AppCompatImageView>(R.id.ivMust), findViewById<AppCompatTextView>(R.id.tvTitle))

    /**
     * Listeners are attached only to views visible at call time, so this must run after rendering;
     * a view hidden later keeps any listener it already had.
     */
    private fun setupClickListeners() {
        if (findViewById<AppCompatTextView>(R.id.tvTitle).visibility == View.VISIBLE) {
            findViewById<AppCompatTextView>(R.id.tvTitle).onClick { worksheetClickListener?.invoke() }
        }
        if (findViewById<AppCompatImageView>(R.id.ivSingleLineEnter).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.ivSingleLineEnter).onClick { worksheetClickListener?.invoke() }
        }
    }

    /**
     * A null type counts as not a selector and falls to detail rendering.
     */
    private fun isSelectorType(type: String?) = type?.let { selectorTypes.contains(type) } ?: false

    private fun setNewTitle(title: String?) {
        show(findViewById<AppCompatImageView>(R.id.ivMust), findViewById<AppCompatTextView>(R.id.tvTitle))
        // This reads this view's own params, the original item, so the must-mark follows its
        // required state even though the wrapped copy has allNotMust set.
        findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title ?: ""
    }

    override fun bind(item: LayoutItem?) {
        // A null item leaves the current rendering unchanged.
        item ?: return
        combineId = includeItem?.combineId
        if (isSelectorType(item.type)) renderSingleLineItem(item) else renderDetailItem(item)
        setupClickListeners()
        // With no wrapped view or a null value, an empty string is emitted, and emitValue drops it
        // when nobody subscribes.
        val elementValue = getValueContent() ?: ""
        emitValue(elementValue)
    }

    override fun getElementValue() = includeItem?.getElementValue()

    override fun getValueContent() = includeItem?.getValueContent()

    fun setOnWorksheetClickListener(sheetListener: () -> Unit) {
        this.worksheetClickListener = sheetListener
    }
}
