/*
 * Builds the home screen's short menu grid from a list of menu items, with a final tile that opens
 * the full function list. The init block and loadNewData keep only items with status 1 whose
 * elementCode appears in the current_support_card string array, keeping the first item for each
 * code. getItemCount caps the grid at four item tiles plus that final tile. onBindViewHolder reads
 * the boolean unread flags on the shared MainCardBean to show or hide each tile's dot. A tile's
 * click handler clears its flag and opens a TaskRouter page, or calls requestPurview to open
 * WorkScheduleActivity.
 */
package com.hp.okr.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.ui.menu.MenuChoiceActivity
import com.hp.okr.ui.nakadai.WorkScheduleActivity
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 主菜单
 */
class MenuAdapter(
    private var viewModel: HomeViewModel,
    private var mainCardAdapter: MainCardBean,
    private var fragment: Fragment,
    private var menuItems: ArrayList<MenuItem>
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    /**
     * The filtered, de-duplicated subset of menuItems that is shown; menuItems itself stays
     * complete and is what the final tile forwards.
     */
    private val displayItems = ArrayList<MenuItem>()

    /**
     * 主页支持显示的功能都在这里(code)
     */
    private val supportQuickStyle = ArrayList<String>()

    init {
        // Fills the whitelist before the filter on the next line reads it, so this order must
        // stay.
        supportQuickStyle.addAll(fragment.resources.getStringArray(R.array.current_support_card))
        // distinctBy keeps the first item for each elementCode, so two enabled items with code
        // "200" produce one tile.
        displayItems.addAll(menuItems
                .filter { it.status == 1 && supportQuickStyle.contains(it.elementCode) }
                .distinctBy { it.elementCode })
    }

    /**
     * 菜单选项对应的资源
     */
    private fun getItemResId(elementCode: String?) =
            when (elementCode) {
                // 会议
                "202" -> R.drawable.ic_meeting
                // 任务
                "200" -> R.drawable.ic_task

                // 汇报
                "201" -> R.drawable.ic_report

                // 企业公告
                "204" -> R.drawable.ic_public
                // 打卡
                "208" -> R.drawable.ic_punch
                //外勤
                "206" -> R.drawable.ic_foreign

                else -> R.drawable.shape_hp_avatar_group
            }

    /**
     * Position either maps straight into displayItems or is the trailing "all functions" tile,
     * which reuses the same item layout.
     */
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {

        val itemView=holder.itemView
        // The first clause catches the fifth slot when four or more items exist; the second
        // catches the slot just after the last item otherwise. With 6 items, positions 0 to 3 show
        // items and 4 shows this tile; with 2 items, position 2 shows it.
        if ((displayItems.size >=4 && position == 4) || position == displayItems.size) {
            (itemView.findViewById<AppCompatTextView>(R.id.title)).text =
                    itemView.getStringRes(R.string.all_functions)
            itemView.findViewById<AppCompatImageView>(R.id.iv_menu)
                    .setImageResource(R.drawable.ic_ellipsis)

            // Views are recycled, so the dot is hidden explicitly in case this view last showed an
            // item with its dot on.
            val unReadDot = itemView.findViewById<AppCompatImageView>(R.id.unReadDot)
            unReadDot.visibility = View.GONE

            itemView.setOnClickListener {
                // 跳转到全部功能界面
                Intent(fragment.activity, MenuChoiceActivity::class.java).also {
                    // Sends the full, unfiltered menuItems list, not just the displayed items.
                    it.putExtra("PARAMS_MENU", menuItems)
                    // Sends a new MainCardBean built from the current team id, name, address and
                    // four unread flags, so the flags reflect any clicks already handled here.
                    it.putExtra(
                            "PARAMS_MENU_UNREAD",
                            MainCardBean(
                                    mainCardAdapter.teamId,
                                    mainCardAdapter.teamName,
                                    mainCardAdapter.address,
                                    mainCardAdapter.unConfirmedMeetingCount,
                                    mainCardAdapter.notReadPublicCount,
                                    mainCardAdapter.notReadReportCount,
                                    mainCardAdapter.notReadWorkReportCount
                            )
                    )
                    // The result comes back to the fragment's onActivityResult under request code
                    // 137.
                    fragment.startActivityForResult(
                            it,
                            137
                    )
                }
            }
        } else {
            // Positions below the trailing tile's index map one to one onto displayItems.
            val titleView = itemView.findViewById<AppCompatTextView>(R.id.title)
            titleView.text = displayItems[position].elementName
            // Each branch sets the dot's visibility on every bind, because of view recycling, and
            // installs that tile's click listener.
            when (displayItems[position].elementCode) {
                "200" -> {// 任务
                    // The dot follows the notReadWorkReportCount flag on the shared bean.
                    if (mainCardAdapter.notReadWorkReportCount)
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.VISIBLE
                    else
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                    // The handler hides the dot at once and clears the flag, so a later rebind
                    // keeps the dot hidden. The second argument to updateMemberRole differs per
                    // tile: 2 here, 0 for reports, 3 for meetings and 4 for bulletins.
                    itemView.setOnClickListener {
                        // 刷新new状态
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                        viewModel.updateMemberRole(
                            mainCardAdapter.teamId,
                            2
                        )
                        mainCardAdapter.notReadWorkReportCount = false

                        // activity!! throws if the fragment is no longer attached when the tile is
                        // clicked.
                        TaskRouter.openWorkReportMainPageForCompany(
                            fragment.activity!!,
                            mainCardAdapter.teamId
                        )
                    }
                }
                "201" -> { // 汇报
                    // Same pattern as the task tile, driven by notReadReportCount.
                    if (mainCardAdapter.notReadReportCount)
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.VISIBLE
                    else
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                    itemView.setOnClickListener {
                        // 刷新new状态
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                        viewModel.updateMemberRole(
                            mainCardAdapter.teamId,
                            0
                        )
                        mainCardAdapter.notReadReportCount = false
                        TaskRouter.openTaskReportListPageForCompany(
                            fragment.activity!!,
                            mainCardAdapter.teamId
                        )
                    }
                }
                "202" -> { // 会议
                    // Same pattern, driven by unConfirmedMeetingCount.
                    if (mainCardAdapter.unConfirmedMeetingCount)
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.VISIBLE
                    else
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                    itemView.setOnClickListener {
                        // 刷新new状态
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                        viewModel.updateMemberRole(
                            mainCardAdapter.teamId,
                            3
                        )
                        mainCardAdapter.unConfirmedMeetingCount = false
                        TaskRouter.openMeetingMainPageForCompany(
                            fragment.activity!!,
                            mainCardAdapter.teamId
                        )
                    }
                }
                "204" -> { // 公告
                    // Same pattern, driven by notReadPublicCount.
                    if (mainCardAdapter.notReadPublicCount)
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.VISIBLE
                    else
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                    itemView.setOnClickListener {
                        // 刷新new状态
                        itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                                View.GONE
                        viewModel.updateMemberRole(
                            mainCardAdapter.teamId,
                            4
                        )
                        mainCardAdapter.notReadPublicCount = false
                        TaskRouter.openBulletinListPageForCompany(
                            fragment.activity!!,
                            mainCardAdapter.teamId
                        )
                    }
                }
                "206" -> { // 外勤
                    // This tile and the next never show a dot and do not call updateMemberRole.
                    itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                            View.GONE
                    itemView.setOnClickListener {
                        // The edit string is the card address plus "/h5?card"; the attendance tile
                        // uses "/h5" instead.
                        requestPurview(itemView.context, "${mainCardAdapter.address}/h5?card")
                    }
                }
                "208" -> { // 考勤

                    itemView.findViewById<AppCompatImageView>(R.id.unReadDot).visibility =
                            View.GONE

                    itemView.setOnClickListener {
                        requestPurview(itemView.context, "${mainCardAdapter.address}/h5")
                    }

                }
            }
            // Runs after the code branches for every item tile; codes without their own icon get
            // shape_hp_avatar_group.
            itemView.findViewById<AppCompatImageView>(R.id.iv_menu).setImageResource(
                    getItemResId(displayItems[position].elementCode)
            )
        }
    }

    /**
     * One layout serves both the item tiles and the trailing tile; onBindViewHolder tells them
     * apart by position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(fragment.activity).inflate(
                R.layout.item_menu,
                parent,
                false
        )
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Six items give 5 (four items plus the tile), and two items give 3. No items give 1, so
        // only the "all functions" tile shows.
        val endPosition = if (displayItems.size >= 4) 5 else displayItems.size + 1
        return endPosition
    }

    /**
     * The caller builds the edit string before these checks, so with a null address it reads
     * "null/h5"; the address check below returns before that string is used.
     */
    private fun requestPurview(
            context: Context,
            edit: String?
    ) {
        // A missing team id shows the generic retry toast and opens nothing.
        if (mainCardAdapter.teamId == null) {
            Toast.makeText(
                    context,
                    getStringRes(R.string.t_error_try_again),
                    Toast.LENGTH_SHORT
            ).show()
            return
        }
        // A null or empty address shows the permissions toast instead.
        if (mainCardAdapter.address.isNullOrEmpty()) {
            ToastUtils.show(context, getStringRes(R.string.permissions_error))
            return
        }
        // Passes the edit string and the shared card bean to WorkScheduleActivity.
        context.startActivity(
                Intent(
                        context,
                        WorkScheduleActivity::class.java
                ).putExtra("PARAMS_EDIT", edit)
                        .putExtra("PARAMS_BEAN", mainCardAdapter)
        )
    }

    /**
     * Re-runs the init filter over menuItems, so changes made to that list since construction are
     * picked up.
     */
    fun loadNewData() {
        displayItems.clear()
        displayItems.addAll(menuItems
                .filter { it.status == 1 && supportQuickStyle.contains(it.elementCode) }
                .distinctBy { it.elementCode })
        // Rebinds every tile, which also refreshes the dots after the bean's flags have changed.
        notifyDataSetChanged()
    }


    /**
     * Caches no views, so onBindViewHolder looks each one up by id on every bind.
     */
    inner class MenuViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)

}
