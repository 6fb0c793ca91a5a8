/*
 * One child task fragment at a time is hosted in levelMemberContainer. currentType and current
 * record the chosen type and the hosted child. selectTab stores the type even before the view
 * exists, and onViewCreated later shows the stored type, or 1 if none was chosen. reloadWithParams
 * forwards filter parameters to the current child.
 */
package com.hp.okr.ui.main.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.hp.okr.R
import com.hp.okr.component.TaskRouter

/**
 * “我的”任务：按任务类型显示当前用户的任务列表，[selectTab] 切换类型。
 */
class LevelMemberFragment : Fragment() {

    private var current: Fragment? = null
    /**
     * -1 means no type has been chosen yet.
     */
    private var currentType = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_level_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If a child for the same type already exists, selectTab returns early and no new
        // transaction runs.
        selectTab(if (currentType < 0) 1 else currentType)
    }

    /**
     * 切换到某一类任务；视图未创建时先记下，创建后再显示
     */
    fun selectTab(type: Int) {
        // Reselecting the shown type does nothing. Before any child exists, even the same type
        // goes on to create one.
        if (type == currentType && current != null) return
        currentType = type
        // Without a view only the type is stored, and onViewCreated applies it later.
        if (view == null) return
        val fragment = TaskRouter.getTaskFragment(type, null)
        current = fragment
        // commitAllowingStateLoss lets the swap run after state is saved, but the change may then
        // be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.levelMemberContainer, fragment)
            .commitAllowingStateLoss()
    }

    fun reloadWithParams(params: MutableMap<String, Any?>) {
        // While no child is hosted, the parameters are dropped.
        current?.let { TaskRouter.filterTasks(it, params) }
    }

    companion object {
        fun newInstance(service: Boolean): LevelMemberFragment {
            return LevelMemberFragment().apply {
                arguments = Bundle().apply { putBoolean("PARAMS_SERVICE", service) }
            }
        }
    }
}
