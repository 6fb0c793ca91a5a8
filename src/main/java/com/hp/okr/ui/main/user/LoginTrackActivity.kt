/*
 * Shows login records as a paged list: loadData asks UserViewModel for a page, the loginTrack
 * LiveData observed in initData appends each page it delivers, and bindItem fills one row per
 * LoginTrackInfo.
 */
package com.hp.okr.ui.main.user

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util2.DateFormatter
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.model.entity.LoginTrackInfo
import com.hp.okr.viewmodel.UserViewModel

class LoginTrackActivity : GoListActivity<UserViewModel, LoginTrackInfo>(2, R.string.title_login_track_3) {

    override fun getAdapterConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.layout_login_track_item)

    /**
     * Only starts the request; rows arrive later through the loginTrack observer registered in
     * initData.
     */
    override fun loadData(pageIndex: Int) {
        viewModel.loadLoginTrack(pageIndex)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: LoginTrackInfo) {

        itemData.run {
            val itemView = holder.itemView
            // Only adapter position 1 hides its top line and gets the blue dot; any other
            // position, such as 3, shows the line and the white dot.
            if (holder.adapterPosition == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTopLine).hide()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvTopLine).show()
            }
            itemView.findViewById<AppCompatImageView>(R.id.tvDot).setImageResource(if(holder.adapterPosition == 1) R.drawable.oval_card_bluedot else R.drawable.oval_card_whitedot)
            itemView.findViewById<TextView>(R.id.tvLoginClient).run {
                // The two strings are joined with no separator.
                text = clientNameString + loginTypeString
                // clientType 0 picks the Android device icon; any other value picks the iOS icon,
                // drawn left of the text.
                setCompoundDrawablesWithIntrinsicBounds(this@LoginTrackActivity.getDrawableRes(if(clientType == 0) R.drawable.login_track_android_device else R.drawable.login_track_ios_device), null, null, null)
            }
            itemView.findViewById<TextView>(R.id.tvLoginTime).text = DateFormatter.convertDateString(time)
            itemView.findViewById<TextView>(R.id.tvLoginLocation).text = loginAddress
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A null list is skipped; a non-null list is appended, so each page adds to the rows
        // already shown.
        viewModel.loginTrack.observe(this, Observer { list ->
            list?.run {
                appendData(this)
            }
        })
    }

}
