package com.hp.task.report

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.ReportItem
import com.hp.task.viewmodel.ReportViewModel
import com.hp.core.util.hide
import com.hp.core.util.show

class ReportListFragment : ListFragment<ReportViewModel, ReportItem>() {
    companion object {
        fun newInstance(type: Int, companyId: Long): ReportListFragment {
            val reportListFragment = ReportListFragment()
            val bundle = Bundle()
            bundle.putInt("PARAMS_TYPE",type)
            bundle.putLong("PARAMS_COMPANY_ID",companyId)
            reportListFragment.arguments = bundle
            return reportListFragment
        }
    }
    private val reportType by lazy {
        val args = arguments
        if (args != null && args.containsKey("PARAMS_TYPE")) {
            args.getInt("PARAMS_TYPE")
        }else{
            1
        }
    }

    private val companyId by lazy {
        val args = arguments
        if (args != null && args.containsKey("PARAMS_COMPANY_ID")) {
            args.getLong("PARAMS_COMPANY_ID")
        }else{
            0L
        }
    }

    private val userInfo by lazy {
        val user = Navigator.getCurrentUser()
        user
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.task_item_report_layout)
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        return builder.build()
    }

    override fun initData() {
        viewModel.reportItems.observe(this, Observer { items ->
            items?.let {
                setListData(items)
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*,*>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        (adapter.data[position] as? ReportItem)?.let { data ->
            ReportDetailContainerFragment.launch(
                hostActivity, reportType, data.id ?: 0L,
                data.taskId,data.reportUserId)
            data.readStatus = 1
            setItem(position, data)
        }
    }

    override fun loadData(position: Int) {
        viewModel.loadReportItems(reportType,companyId,position)
    }

    override fun convert2(holder: BaseViewHolder, itemData: ReportItem) {
        holder.itemView.run {
            // Type 0 lists the current user's own reports, so show the current user's avatar
            if (reportType == 0) {
                findViewById<TextImageView>(R.id.ivHead).also {
                    it.loadUserInfoText(userInfo.profile,userInfo.userName)
                }
            }else {
                findViewById<TextImageView>(R.id.ivHead).also {
                    it.loadUserInfoText(itemData.profile, itemData.taskOwner)
                }
            }
            findViewById<AppCompatTextView>(R.id.tvName).text = itemData.taskOwner
            findViewById<AppCompatTextView>(R.id.tvTime).text = itemData.createTime
            findViewById<AppCompatTextView>(R.id.tvTitle).text = itemData.taskName
            findViewById<AppCompatTextView>(R.id.tvCommentNumber).text = if (itemData.commentNum > 0) {
                itemData.commentNum.toString()
            }else{
                "0"
            }
            findViewById<AppCompatImageView>(R.id.ivEnforce).visibility =
                if (itemData.type == 1) View.VISIBLE else View.GONE
            findViewById<AppCompatTextView>(R.id.tvRedPoint).run {
                if (itemData.readStatus != 1 && reportType != 0) {
                    show(this)
                    if (itemData.color != 1) {
                        setBackgroundResource(R.drawable.drawable_red_point_shape)
                    } else {
                        setBackgroundResource(R.drawable.drawable_gray_point_shape)
                    }
                }else{
                    hide(this)
                }
            }
        }
    }
}
