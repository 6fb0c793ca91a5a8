/*
 * Header row for a repeated group of form items, with a numbered title and an optional delete
 * icon. The secondary constructor stores combineId, the delete flag and a number one above the one
 * given. bind ignores the item: it refreshes the title and shows or hides the delete icon, so it
 * must run, for example by setting params, before the icon state applies. Both value getters
 * return empty strings.
 */
package com.hp.approval.widget.form.support

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.core.util.inflate
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

class CombineHeader(context: Context) : BaseItemView(context) {
    var number: Int = 1
    private var deleteListener: ((View) -> Unit)? = null
    private var deletable = false

    init {
        inflate(R.layout.approval_widget_combine_header, this, true)
    }

    constructor(context: Context, combineId: String, deletable: Boolean, number: Int?) : this(context) {
        this.combineId = combineId
        this.deletable = deletable
        // For example, 0 gives 1, 2 gives 3, and null gives 1.
        this.number = number?.plus(1) ?: 1
    }

    override fun bind(item: LayoutItem?) {
        updateTitle()
        if (deletable) {
            show(findViewById<AppCompatImageView>(R.id.ivDelete))
            // deletable is checked again at tap time, and the listener receives this header.
            findViewById<AppCompatImageView>(R.id.ivDelete).onClick { if (deletable) deleteListener?.invoke(this) }
        } else {
            hide(findViewById<AppCompatImageView>(R.id.ivDelete))
        }
    }

    fun updateTitle(title: Int? = null) {
        // A given title replaces number for later calls; null just redraws the current number.
        title?.let { number = it }
        findViewById<AppCompatTextView>(R.id.combineTitle).text = String.format(context.getString(R.string.approval_detailed_title), number)
    }

    fun setOnDeleteListener(deleteListener: (View) -> Unit) {
        this.deleteListener = deleteListener
    }


    override fun getElementValue() = ""

    override fun getValueContent() = ""
}
