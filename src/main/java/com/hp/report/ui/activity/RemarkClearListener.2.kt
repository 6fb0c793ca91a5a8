/*
 * Clears the remark of one item when its clear button is tapped. The bound RelationInfo and the
 * edit_extra text are both emptied, and then the input and the ll_remark layout are shown.
 */
package com.hp.report.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.RelationInfo
import com.hp.core.util.show
import com.hp.report.R

/**
 * 备注输入框清除按钮的点击监听器。
 *
 * 点击时清空对应的 [RelationInfo] 内容与输入框文本，再处理输入框与备注布局的显示。
 */
internal class RemarkClearListener(
        private val info: RelationInfo,
        private val item: View
) : View.OnClickListener {

    /** 清除输入内容并处理视图显示 */
    override fun onClick(view: View) {
        // The model is cleared first, so a later read of info.content cannot return the old
        // remark.
        info.content = ""
        item.findViewById<AppCompatEditText>(R.id.edit_extra).setText("")
        // The input stays visible after clearing, so the user can type a new remark straight away.
        item.findViewById<AppCompatEditText>(R.id.edit_extra).show()
        item.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
    }
}
