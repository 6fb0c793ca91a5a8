/*
 * Shows a fixed list of ReportUser rows that is handed in when the fragment is created, with no
 * fetching and no pull-to-refresh. newInstance stores the list in the fragment's arguments under
 * "PARAMS_BEAN". When the list base asks for data, loadData reads that key back and either shows
 * the empty state or sets the whole list at once. Each row is bound through convert2 and
 * bindUserItem.
 */
package com.hp.common.ui

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.model.entity.ReportUser
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.util.getDrawableRes
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerItemDecoration

class ReportUserListFragment : ListFragment<EmptyViewModel, ReportUser>() {
    companion object {

        fun newInstance(list: List<ReportUser>): ReportUserListFragment {
            val fragment = ReportUserListFragment()
            val bundle = Bundle()
            // The list is copied into an ArrayList so it can be stored as a Serializable argument.
            // The key must match the one read in loadData.
            bundle.putSerializable("PARAMS_BEAN", ArrayList(list))
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initData() {

    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(
            R.layout.item_discuss_memeber_layout
        )
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        val divider = context?.getDrawableRes(R.drawable.drawable_divider_item_decoration_d7d7d9)
        builder.setItemDecoration(
            DividerItemDecoration(
                divider,
                AppLifecycleHelper.dpToPx(context?.resources!!, 70),
                0
            )
        )
        builder.setLabels("没有成员数据哦")
        return builder.build()
    }

    /**
     * The page number is ignored, so every call shows the full argument list. A missing argument
     * or a value of another type makes the safe cast give null, which goes to onEmpty just like an
     * empty list.
     */
    override fun loadData(page: Int) {
        val beans =
            arguments?.getSerializable("PARAMS_BEAN") as? List<ReportUser>
        if (beans.isNullOrEmpty()) {
            onEmpty()
        } else {
            setListData(beans!!)
        }
    }

    protected fun bindUserItem(holder: BaseViewHolder, itemData: ReportUser) {
        val itemView = holder.itemView
        val swipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
        //默认不需要左滑删除
        swipeMenuLayout.setSwipeEnable(false)
        // The white background and disabled swipe are set on every bind, so reused item views
        // don't keep another state.
        itemView.setBackgroundColor(Color.WHITE)
        itemView.findViewById<TextImageView>(R.id.ivUserHead)
            .loadUserInfoText(itemData.profile, itemData.name)
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text =
            itemData.name
    }

    override fun convert2(holder: BaseViewHolder, item: ReportUser) {
        bindUserItem(holder, item)
    }

}
