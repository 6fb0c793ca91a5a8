/*
 * Builds a new list of four fragments on every call: NewWorkFragment first, then TaskListFragment,
 * then the approval fragment from PageRouter, then MessageListFragment. Code that reads this list
 * by index depends on that order.
 */
package com.hp.goalgo.ui.main

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.hp.goalgo.R
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.main.message.messagelist.MessageListFragment
import com.hp.goalgo.ui.main.task.TaskListFragment
import com.hp.goalgo.ui.main.work.NewWorkFragment

/**
 * Fragment创建提供器
 */
internal class FragmentsProvider(private val activity: MainTabActivity) : () -> MutableList<Fragment> {
    override fun invoke(): MutableList<Fragment> {
        val list = mutableListOf<Fragment>(
            NewWorkFragment().apply {
                // Both pending actions first call L on the drawer with the navigation view. This
                // one then switches the activity's view mode and reloads the workbench.
                pendingAction = {
                    activity.findViewById<DrawerLayout>(R.id.drawerLayout)
                        .L(activity.findViewById<LinearLayoutCompat>(R.id.navigationView))
                    activity.updateViewMode(DiscardCallbackType)
                    activity.reloadWorkbench()
                }
            },
            TaskListFragment().apply {
                // This one makes the same drawer call, then opens the task tab.
                pendingAction = {
                    activity.findViewById<DrawerLayout>(R.id.drawerLayout)
                        .L(activity.findViewById<LinearLayoutCompat>(R.id.navigationView))
                    activity.openTaskTab()
                }
            },
            PageRouter.getApprovalMainFragment(activity.getTabActivity()),
            MessageListFragment(),
        )
        return list
    }
}
