/*
 * Shows the edit_report input and the ll_report layout of one item when it is tapped.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.show
import com.hp.report.R

/**
 * 报告输入框的点击监听器。
 *
 * 点击后处理报告输入框与报告布局的显示。
 */
internal class ReportRevealListener(private val item: View) : View.OnClickListener {

    /** 处理报告输入框与报告布局的显示 */
    override fun onClick(view: View) {
        // The views are found under item, so the constructor must receive the item's root view.
        item.findViewById<AppCompatEditText>(R.id.edit_report).show()
        item.findViewById<LinearLayoutCompat>(R.id.ll_report).show()
    }
}
