/*
 * Shows a paged task list loaded either by type code or, when a TaskBelongBean is passed in, from
 * that bean's tree. RxBus ObjectHolder events then either reload the list or patch one TaskItemX
 * in the adapter, moving it when its status 2 changes.
 */
package com.hp.task.goaltree

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.hp.common.event.ObjectHolder
import com.hp.common.model.entity.TaskBelongBean
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.rxbus.RxBus
import com.hp.task.model.entity.TaskItemX
import com.hp.task.list.TaskListFragment

class TaskBelongListFragment : TaskListFragment() {

  val type: Int by lazy { arguments?.getInt("PARAMS_TYPE") ?: 0 }

  private var belongBean: TaskBelongBean? = null

  override fun loadData(page: Int) {
    if (belongBean == null) {
      viewModel.loadTaskList(type, null, params, page)
    } else {
      viewModel.loadBelongTasks(belongBean, params, page)
    }
  }


  override fun initViews(view: View, savedInstanceState: Bundle?) {
    // Set before super.initViews so any loading started in the parent's setup already takes the
    // bean path.
    belongBean = arguments?.getSerializable("PARAMS_BEAN") as TaskBelongBean?
    super.initViews(view, savedInstanceState)
  }

  override fun initData() {
    viewModel.newTaskList.observe(this, Observer {
      if (it != null) setListData(it)
    })
    RxBus.getInstance().subscribe(this, ObjectHolder::class.java) {
      when (val value = it.value) {
        // These values reload the list, but only after a first load has happened.
        0, 1, "DELETE", 101 -> {
          if (isDataLoaded()) onRefresh()
        }
        is TaskBelongBean -> {
          val thisBean = getBelongBean()
          if (thisBean != null && value.isSameTree(thisBean) && isDataLoaded()) {
            onRefresh()
          }
        }
        is TaskItemX -> {
          val data = listAdapter.data
          val findIndex = data.indexOfFirst { task -> value.id == task.id }
          if (findIndex != -1) {
            val memoryTask = data[findIndex]
            // 判断已完成的任务是否要移出
            if (memoryTask.status == 2 && value.status != 2) {
              // When status 2 is cleared or newly set, the item moves before the first status-2
              // item; when it is unchanged, the item is replaced in place.
              updateItemInList(listAdapter, value)
            } else if (memoryTask.status == 2 || value.status != 2) {
              data[findIndex] = value
              listAdapter.refreshNotifyItemChanged(findIndex)
            } else {
              // Example: a task at index 1 with the first status-2 item at 5 is removed, then
              // inserted at index 4.
              updateItemInList(listAdapter, value)
            }
          }
        }
      }
    }
  }

  fun updateItemInList(adapter: MultiDelegateAdapter<TaskItemX>, updateTask: TaskItemX?) {
    // 先移除列表中同id的任务，再插入到第一个已完成任务的位置
    if (updateTask != null) {
      // 删除集合中任务
      val firstOrNull = adapter.data.firstOrNull { it.id == updateTask.id }
      // Removing first keeps the old copy of the task out of the status-2 search below.
      firstOrNull?.let { adapter.remove(it) }
      // 将任务插入到第一个已完成任务之前
      val indexOfFirst = adapter.data.indexOfFirst { it.status == 2 }
      if (indexOfFirst == -1) {
        // 没有已完成任务时，只有数据已全部加载才追加到末尾
        if (adapter.noMore()) {
          adapter.addData(updateTask)
        }
      } else {
        adapter.addData(indexOfFirst, updateTask)
      }
    }
  }

  override fun applyParams(params: Map<String, Any?>) {
    this.params = params
    // Before the first load the params are only stored, for that load to use.
    if (isDataLoaded()) onRefresh()
  }

  //获取树参数
  fun getBelongBean() = belongBean

  companion object {
    fun newInstance(type: Int, belongBean: TaskBelongBean?): TaskBelongListFragment {
      return TaskBelongListFragment().apply {
        arguments = Bundle().apply {
          putInt("PARAMS_TYPE", type)
          putSerializable("PARAMS_BEAN", belongBean)
        }
      }
    }
  }
}
