/*
 * Shows the edit_extra remark input and the ll_remark layout of one item when it is tapped.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.show
import com.hp.report.R

/**
 * 备注输入框的点击监听器。
 *
 * 点击后处理备注输入框与备注布局的显示。
 */
internal class RemarkRevealListener(private val item: View) : View.OnClickListener {

    /** 处理备注输入框与备注布局的显示 */
    override fun onClick(view: View) {
        // Both views are looked up inside item, not in the tapped view, so the listener must be
        // built with the item's root view.
        item.findViewById<AppCompatEditText>(R.id.edit_extra).show()
        item.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
    }
}
