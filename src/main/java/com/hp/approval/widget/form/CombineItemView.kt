/*
 * Form item view for a repeatable group of child item views. It is built with its children and
 * flags, then bound to a LayoutItem and an optional CombineHeader. The "add one more" button and
 * the header's delete action forward to listeners the caller sets. removeChildView and
 * addChildView keep childViews in step, so a removed view's index can be used to put a view back
 * in the same place.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.approval.widget.form.support.CombineHeader
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.inflate

class CombineItemView : BaseItemView {
    private var rowElements: List<LayoutItem>? = null
    private var addOneMoreListener: ((LayoutItem?) -> Unit)? = null
    private var deleteListener: ((CombineItemView, List<BaseItemView>?) -> Unit)? = null
    var header: CombineHeader? = null
    private var addable = false

    private var deletable = false
    var childViews: MutableList<BaseItemView>? = null

    /**
     * Inflates its layout into itself and defaults to addable, so a view made with only a context
     * shows the add button.
     */
    constructor(context: Context) : super(context) {
        inflate(R.layout.approval_widget_combine, this, true)
        addable = true
    }

    constructor(
        context: Context,
        combineId: String,
        deletable: Boolean,
        list: List<BaseItemView>?,
        addable: Boolean
    ) : this(context) {
        this.combineId = combineId
        this.deletable = deletable
        // Copies the caller's list, so later adds and removes change only this view's own list.
        this.childViews = list?.toMutableList()
        this.addable = addable
    }

    override fun getElementValue(): String? = null

    override fun bind(item: LayoutItem?) {
        rowElements = item?.rowElements

        findViewById<AppCompatTextView>(R.id.ivAddOneMore).onClick {
            addOneMoreListener?.invoke(item)
        }

        // The add button is hidden only when both flags are false, so a deletable but non-addable
        // group still shows it.
        if (!deletable && !addable) {
            findViewById<AppCompatTextView>(R.id.ivAddOneMore).hide()
        }
    }

    fun bindHeader(header: CombineHeader) {
        this.header = header
        // The listener and childViews are read when delete is clicked, so setDeleteListener may be
        // called after bindHeader.
        header.setOnDeleteListener { deleteListener?.invoke(this, childViews) }
    }


    fun setAddOneMoreListener(addOneMoreListener: (LayoutItem?) -> Unit) {
        this.addOneMoreListener = addOneMoreListener
    }

    fun setDeleteListener(deleteListener: (CombineItemView, List<BaseItemView>?) -> Unit) {
        this.deleteListener = deleteListener
    }

    /**
     * Scans from the end and matches by params uuId; with [a, b, c], removing b returns 1. Returns
     * null if childViews is null, no view matches, or a child has no uuId.
     */
    fun removeChildView(itemView: BaseItemView): Int? {

        for (position in (childViews?.size ?: 0) - 1 downTo 0) {
            val _itemView = childViews!![position]
            if (_itemView.params?.uuId?.equals(itemView.params?.uuId) == true) {
                childViews?.remove(_itemView)
                return position
            }
        }
        return null
    }

    /**
     * A null index appends; nothing is added when childViews is null.
     */
    fun addChildView(itemView: BaseItemView, index: Int?) {
        index?.let {
            childViews?.add(it, itemView)
        } ?: childViews?.add(itemView)
    }

    override fun getValueContent(): String? = null
}
