/*
 * Lists the users of one bulletin for a single read type, reading both from its arguments and
 * asking BulletinDetailViewModel for the names. Each result replaces the list data and reports its
 * count back to the host UserReadListActivity, so the fragment only works inside that activity.
 * Every row uses the same string as both the avatar source and the name.
 */
package com.hp.bulletin.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.bulletin.R
import com.hp.bulletin.viewmodel.BulletinDetailViewModel
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadHeadImage
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder

class UserReadListFragment : ListFragment<BulletinDetailViewModel, String>() {
    companion object {
        fun newInstance(id: Long?, type: Int): UserReadListFragment =
            UserReadListFragment().apply {
                arguments = Bundle().apply {
                    // -1 marks a missing bulletin id
                    putLong("PARAMS_ID", id ?: -1)
                    putInt("PARAMS_TYPE", type)
                }
            }
    }

    /**
     * Bundle.getInt yields 0 when the key is absent, so a missing type reads as unread; the value
     * is null only when there are no arguments at all.
     */
    private val readTypeLazy: Lazy<Int?> = lazy {
        arguments?.getInt("PARAMS_TYPE")
    }
    /**
     * Turns the -1 sentinel written by newInstance back into null.
     */
    private val bulletinIdLazy: Lazy<Long?> = lazy {
        arguments?.run {
            getLong("PARAMS_ID")
                .takeIf { it != -1L }
        }
    }

    override fun initViews(view: View, state: Bundle?) {
        super.initViews(view, state)
        setLazyLoad(false)
    }

    override fun getListConfig() = LayoutTypeMap(R.layout.bul_item_user_read)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEnabled(false)

        builder.setRefreshEnabled(false)
        builder.setLoadMoreEnabled(true)
        builder.setHasDivider(false)
        return builder.build()
    }

    /**
     * The page number is not passed on, and loading stops silently when either argument is
     * missing.
     */
    override fun loadData(page: Int) {
        val bulletinId = bulletinId ?: return
        val readFlag = readType ?: return

        loadReadList(bulletinId, readFlag)
    }

    override fun convert2(holder: BaseViewHolder, data: String) {
        holder.apply {
            itemView.run {
                findViewById<TextImageView>(R.id.ivUserHead)
                    .loadHeadImage(data)
                findViewById<AppCompatTextView>(R.id.tvUserName)
                    .text = data
            }
        }
    }

    private fun applyItems(readUsers: List<String>) {
        setListData(readUsers)
    }

    private fun loadReadList(bulletinId: Long, type: Int) {
        // A null result leaves the list unchanged but still reports a count of 0.
        viewModel.loadReadUsers(bulletinId, type) { readUsers: List<String>? ->
            readUsers?.run(::applyItems)

            // Throws if the host is any other activity.
            val activity = hostActivity as UserReadListActivity
            activity.updateReadCount(readType, readUsers?.size ?: 0)
        }
    }

    override fun initData() {
    }

    private val readType: Int? by readTypeLazy
    private val bulletinId: Long? by bulletinIdLazy
}
