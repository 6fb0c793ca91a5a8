/*
 * Shows a paged list of login records. The list base class calls loadData with a page number, the
 * view model fetches that page and publishes it on loginTrack2, and the observer registered in
 * initData appends each non-null result. bindItem then draws each record as a row with a
 * connecting line, a dot, a client label with an icon, a formatted time and a location.
 */
package com.hp.goalgo.ui.main.user

import android.os.Bundle
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util2.DateFormatter
import com.hp.core.util.getDrawableOrThrow
import com.hp.core.util.invisible
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.model.entity.LoginTrackInfo2
import com.hp.goalgo.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.item_login_track.view.*

class LoginTrackActivity : GoListActivity<UserViewModel, LoginTrackInfo2>(
    layoutContent = 2131756098
) {

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(
            2131493195
        )
    }

    override fun loadData(page: Int) {
        viewModel.loadLoginTrack(page)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: LoginTrackInfo2) {
        with(holder.itemView) {
            // Only the item at adapter position 1 hides the top line and gets the other dot image.
            // Every other position shows the line and uses the first dot image.
            if (holder.adapterPosition == 1){
                tvTopLine.invisible()
            }else{
                tvTopLine.show()
            }
            tvDot.setImageResource(if (holder.adapterPosition != 1) 2131231642 else 2131231641 )
            // The client and login type descriptions are joined with no separator between them.
            tvLoginClient.text = itemData.clientDescription + itemData.loginTypeDescription
            // A clientType of 0 selects the first leading icon and any other value selects the
            // second. The right, top and bottom drawables are cleared.
            tvLoginClient.setCompoundDrawablesWithIntrinsicBounds(getDrawableOrThrow(
                if (itemData.clientType==0) 2131231287 else 2131231507),null,null,null)
            tvLoginTime.text = DateFormatter.convertDateString(itemData.time)
            tvLoginLocation.text = itemData.locationOrDefault
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The observer is registered after super.initData. Null emissions are skipped, so only
        // delivered pages reach appendData, which adds them to the end of the list.
        viewModel.loginTrack2.observe(this, Observer {
            it?.let {
                appendData(it)
            }
        })
    }
}
