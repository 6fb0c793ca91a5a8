/*
 * Shows who has and has not read a report as one flat list. The read and unread users from the
 * intent are each preceded by a title row carrying its count. A single adapter renders titles and
 * names alike and tells them apart by the missing user.
 */
package com.hp.task.ui.fragment.taskdetail

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.ReportUser
import com.hp.common.ui.base.GoActivity
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.viewmodel.TaskPresenter

/**
 * 描述　:报告的阅读情况，PARAMS_LIST 为已读人员，PARAMS_LIST_ADD 为未读人员
 */
class ReadUserListActivity : GoActivity<TaskPresenter>() {

    /**
     * A missing extra, or one of another type, becomes an empty list; the elements themselves are
     * not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun users(key: String): List<ReportUser> =
        (intent.getSerializableExtra(key) as? List<ReportUser>).orEmpty()

    override fun onToolbarReady(toolbar: Toolbar, tvToolbarMenu: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvToolbarMenu)
        findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)?.text =
            getString(R.string.task_read_user_title)
    }

    override fun getLayoutContent() = R.layout.task_activity_read_user_list

    override fun initData(savedInstanceState: Bundle?) {
        val read = users("PARAMS_LIST")
        val unread = users("PARAMS_LIST_ADD")
        // 已读、未读各以一行标题开头，标题行不带人员
        val rows = mutableListOf<Pair<String, ReportUser?>>()
        rows.add(getString(R.string.task_read_user_read, read.size) to null)
        read.forEach { rows.add((it.name ?: "") to it) }
        rows.add(getString(R.string.task_read_user_unread, unread.size) to null)
        // Example: two read users and one unread user give five rows: title, two names, title, one
        // name.
        unread.forEach { rows.add((it.name ?: "") to it) }
        findViewById<RecyclerView>(R.id.rvReadUsers).apply {
            layoutManager = LinearLayoutManager(this@ReadUserListActivity)
            adapter = object : BaseQuickAdapter<Pair<String, ReportUser?>, BaseViewHolder>(R.layout.task_item_read_user, rows) {
                override fun convert(holder: BaseViewHolder, item: Pair<String, ReportUser?>) {
                    // Bold is set both ways on every bind, because a recycled view could otherwise
                    // carry a title's bold into a name row.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvReadUserName).apply {
                        text = item.first
                        // 标题行加粗
                        paint.isFakeBoldText = item.second == null
                    }
                }
            }
        }
    }
}
