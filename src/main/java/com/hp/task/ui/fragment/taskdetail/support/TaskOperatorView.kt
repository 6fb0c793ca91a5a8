/*
 * Stacks one view per configured tab and shows the view that matches the ViewPager page. setupTabs
 * builds the views through the dynamic, detail and remark helpers and records them in tabViews.
 * bindPager then swaps their visibility as pages change, so setupTabs must run before page changes
 * for a swap to find any views. dispatchButtons passes the operation buttons on to the detail and
 * dynamic helpers.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.viewmodel.TabConfig

class TaskOperatorView(context: Context, set: AttributeSet?) :
    LinearLayoutCompat(context, set) {
    /**
     * Maps each tab index to its view; only indexes whose helper returned a view are present.
     */
    private val tabViews = mutableMapOf<Int, View>()
    /**
     * Index of the tab last made current. A missing entry in tabViews makes the matching hide or
     * show do nothing.
     */
    private var currentTab = 0

    init {
        orientation = VERTICAL
    }


    fun bindPager(pager: ViewPager?) {
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                // Reselecting the current page does nothing. Otherwise the old view is hidden
                // first, moving to page 1 refreshes the detail helper's bottom bar, and then the
                // new view is shown.
                if (currentTab != position) {
                    tabViews[currentTab]?.hide()

                    if (position == 1) {
                        OperatorDetailHelper.INSTANCE.refreshBottomBar()
                    }

                    tabViews[position]?.show()
                    currentTab = position
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    fun setupTabs(tabConfig: TabConfig, taskDetail: TaskDetail) {
        tabConfig.keys.forEach {
            val callback = tabConfig.callbackOf(it)
            // Keys 0, 1 and 2 map to the dynamic, detail and remark helpers; any other key gets no
            // helper and no view.
            val helper = when (it) {
                0 -> OperatorDynamicHelper.INSTANCE
                1 -> OperatorDetailHelper.INSTANCE
                2 -> OperatorRemarkHelper.INSTANCE
                else -> null
            }
            val view = helper?.createView(context, taskDetail, callback)

            if (view != null) {
                tabViews[it] = view
                addView(view)
            }
        }

        // The default tab becomes current even when it has no view, and then nothing is shown
        // until the page changes.
        currentTab = tabConfig.defaultTab
        tabViews[tabConfig.defaultTab]?.show()
    }

    fun dispatchButtons(taskDetail: TaskDetail?, taskOperationBtns: List<TaskOperationBtn>?) {
        // Without a detail nothing is updated. Otherwise the detail helper is updated before the
        // dynamic helper refreshes.
        if (taskDetail == null) return

        OperatorDetailHelper.INSTANCE.updateButtons(taskDetail, taskOperationBtns)

        OperatorDynamicHelper.INSTANCE.refreshButtons(taskDetail, taskOperationBtns)
    }


    fun updateDetail(taskDetail: TaskDetail) {
    }
}
