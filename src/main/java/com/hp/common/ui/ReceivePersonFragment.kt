/*
 * Shows a read-only list of people passed in at creation. newInstance stores the list in the
 * arguments bundle. loadData reads it back and gives it to setListData, or calls onEmpty when it
 * is missing or empty, and convert2 binds the avatar and name of each row. createListOptions turns
 * refresh off and adds a divider decoration inset from the left.
 */
package com.hp.common.ui

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.model.entity.AtPersonModel
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.getDrawableRes
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerItemDecoration
import java.util.ArrayList

class ReceivePersonFragment : ListFragment<EmptyViewModel, AtPersonModel>() {


    /**
     * Every row uses the single item_receive_person_list_layout.
     */
    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.item_receive_person_list_layout)

    companion object {

        fun newInstance(list: List<AtPersonModel>): ReceivePersonFragment {
            return ReceivePersonFragment().apply {
                arguments = Bundle().apply {
                    // The items must be Serializable. The list is copied into a java.util.ArrayList
                    // so that any List type can be stored.
                    putSerializable("PARAMS_BEAN", ArrayList<AtPersonModel>(list))
                }
            }
        }
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.apply {
            setHasDivider(false)
            setEnabled(false)
            setRefreshEnabled(false)
            val divider = context?.getDrawableRes(R.drawable.drawable_divider_item_decoration_d7d7d9)
            // The inset is 70 dp in pixels, for example 210 px at a density of 3; context and its
            // resources must be non-null here or the call throws.
            setItemDecoration(
                    DividerItemDecoration(divider
                            , AppLifecycleHelper.dpToPx(context?.resources!!, 70), 0))
            setLabels("没有成员数据哦")
        }.build()
    }

    override fun initData() {
    }

    override fun loadData(page: Int) {
        // The page number is ignored and the whole list is set at once; the safe cast yields null
        // when the stored value is missing or not a List.
        val list = arguments?.getSerializable("PARAMS_BEAN") as? List<AtPersonModel>
        if (list.isNullOrEmpty()) {
            onEmpty()
        } else {
            setListData(list!!)
        }
    }


    protected fun bindItem(holder: BaseViewHolder, itemData: AtPersonModel) {
        holder.itemView.run {
            findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).run {
                // Swiping is turned off, so the row's swipe menu cannot open in this list.
                setSwipeEnable(false)
            }
            // The background is set again on each bind, so rows reused from elsewhere still show
            // white.
            setBackgroundColor(Color.WHITE)
            // The avatar gets both the profile and the user name from the same item.
            findViewById<TextImageView>(R.id.ivUserHead).loadUserInfoText(itemData.profile, itemData.userName)
            findViewById<AppCompatTextView>(R.id.tvUserName).text = itemData.userName
        }
    }

    override fun convert2(holder: BaseViewHolder, item: AtPersonModel) {
        bindItem(holder, item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
