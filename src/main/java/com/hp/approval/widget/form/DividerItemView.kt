/*
 * Draws a fixed divider line in the form and carries no data, so binding does nothing and both
 * value getters return an empty string.
 */
package com.hp.approval.widget.form

import android.content.Context
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.core.util.inflate

/**
 * 分割线
 */
class DividerItemView(context: Context) : BaseItemView(context) {

    init {
        inflate(R.layout.approval_widget_divider_line, this, true)
    }

    override fun getValueContent(): String = ""

    override fun bind(item: LayoutItem?) {}

    override fun getElementValue(): String = ""
}
