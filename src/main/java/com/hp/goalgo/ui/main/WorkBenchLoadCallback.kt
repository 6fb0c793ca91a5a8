/*
 * Applies a loaded team list. It marks the team whose id matches the activity's selectedTeamId and
 * binds the list to the mListViewWork RecyclerView through TreeViewAdapter. It copies the first
 * entry's profile into the saved user info and passes the first entry's workbenchCount to
 * onSuccess. That call is skipped when the list is null or empty or the count is null.
 */
package com.hp.goalgo.ui.main

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.core.rxbus.RxBus
import com.hp.core.util.configRecyclerView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.DataList
import com.hp.goalgo.ui.main.treeview.TreeViewAdapter
import com.hp.goalgo.ui.main.work.NewWorkFragment

/**
 * 工作台加载回调
 */
internal class WorkBenchLoadCallback(
    private val activity: MainTabActivity,
    private val onSuccess : (Int) -> Unit
) : (ArrayList<DataList>?) -> Unit {
    override fun invoke(dataLists: ArrayList<DataList>?) {
        // 选中当前团队，按团队id匹配
        val selectedTeamId = if (activity.selectedTeamId == null) 0L else activity.selectedTeamId
        // A null selectedTeamId is treated as 0L. When no entry matches, no team starts selected.
        dataLists?.find {
            it.id == selectedTeamId
        }?.apply {
            select = true
        }
        val workBenchView3 = activity.findViewById<RecyclerView>(R.id.mListViewWork)
        // 配置团队列表
        workBenchView3?.configRecyclerView(
            // 绑定适配器
            TreeViewAdapter(dataLists) { id, name, dateList, workCount, workBenchAdapter ->
                // 只选中点击的那一项
                dataLists?.apply {
                    // Clearing every flag before setting the clicked one keeps at most one team
                    // selected. The adapter is then redrawn in full.
                    forEach { it.select = false }
                    dateList?.select = true
                }
                // 保存团队id
                activity.selectedTeamId = id
                workBenchAdapter?.notifyDataSetChanged()
                // 更新卡片页的团队
                val mainCardFragment = activity.fragments[0] as NewWorkFragment
                mainCardFragment.bindTeam(id, dateList?.businessDataAddress, name, workCount)
                // 更新卡片Tab的数字显示
                activity.updateTabBadge(0, workCount > 0, workCount)
                // 关闭侧滑栏
                val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
                if (drawerLayout.C(GravityCompat.START)) {
                    drawerLayout.d(GravityCompat.START)
                }
            },
            // 绑定布局方向
            LinearLayoutManager(
                workBenchView3.context,
                RecyclerView.VERTICAL,
                false
            ),
            null,
        )

        // 取第一项的头像作为用户头像
        val manager = activity.getUserSession()
        val userInfo = manager.userInfo2
        userInfo?.let {
            // 头像有变化时保存并通知
            val first = dataLists?.firstOrNull()
            // Only a changed profile is saved and announced with UpdateUserNameEvent, so reloading
            // with the same avatar posts nothing.
            if (first != null && it.profile != first.profile){
                it.profile = first.profile
                manager.saveUserInfo(it)
                RxBus.getBus().post(UpdateUserNameEvent())
            }
        }

        // 回调工作台数字
        dataLists?.firstOrNull()?.workbenchCount?.let { onSuccess(it) }
    }
}
