/*
 * Lets the user choose which task labels appear on the home bar. An upper list holds the home
 * labels, which can be reordered by dragging. A lower list holds the other labels, which can be
 * tapped to move them up. Both adapters only report what the user did. The view model holds the
 * label state, and its homeAddItemLiveData and otherAddItemLiveData feed moved labels back into
 * the matching adapter. Tapping the highlight menu calls viewModel.save(), and the result comes
 * back on editResultLiveData.
 */
package com.hp.okr.ui.main.task

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.ui.adapter.TaskLabelHomeRecyclerAdapter
import com.hp.okr.ui.adapter.TaskLabelOtherRecyclerAdapter
import com.hp.okr.ui.adapter.TouchHelperCallback
import com.hp.okr.viewmodel.TaskLabelViewModel
import kotlinx.android.synthetic.main.activity_manager_task.*

class ManagerTaskActivity : GoActivity<TaskLabelViewModel>(2, R.string.task) {

    override fun onHighlightMenuClicked(titleMenu: AppCompatTextView?) {
        // The outcome is not returned here; it arrives at the observer registered in
        // observeSaveResult.
        viewModel.save()
    }

    override fun getLayoutContent(): Any = R.layout.activity_manager_task

    override fun initData(savedInstanceState: Bundle?) {
        // Each adapter, listener and observer is registered once per activity creation and is tied
        // to this activity's lifecycle.
        setupOtherRecycler()
        setupHomeRecycler()
        observeSaveResult()
    }

    private fun setupHomeRecycler() {
        homeRecycler.layoutManager = LinearLayoutManager(this)
        val adapter = TaskLabelHomeRecyclerAdapter()
        homeRecycler.adapter = adapter

        //拖拽回调
        val callback = TouchHelperCallback(adapter)
        // Attaching the helper lets the adapter receive drag events through TouchHelperCallback,
        // which is how items get reordered.
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(homeRecycler)

        // From here on the adapter only reports removals, warnings and moves, and this activity
        // forwards them to the view model.
        adapter.setData(viewModel.getSortedLabels())
        adapter.setOnItemRemoveListener(object : TaskLabelHomeRecyclerAdapter.OnItemRemoveListener {
            override fun onItemRemove(label: TaskLabel) {
                viewModel.removeLabel(label)
            }
        })
        adapter.setOnRemoveWarningListener(object : TaskLabelHomeRecyclerAdapter.RemoveWarningListener {
            override fun removeWarning(minCount: Int) {
                // minCount fills the placeholder in the string resource, so a limit of 3 is
                // formatted into the toast text.
                val text = String.format(getString(R.string.toast_limit_retain_item), minCount)
                if (!text.isNullOrEmpty()) {
                    ToastUtils.show(this@ManagerTaskActivity, text)
                }
            }
        })
        adapter.setOnItemMovedListener(object : TaskLabelHomeRecyclerAdapter.ItemMovedListener {
            override fun itemStateChange(state: Int) {
                // Other states are ignored. In state 0 the whole current order of element codes is
                // sent, not only the moved item.
                if (state == 0) {
                    //将位置变化通知到viewModel
                    viewModel.updateHomePositions(adapter.getElementCodes())
                }
            }
        })
        // Labels emitted on homeAddItemLiveData are appended to this adapter through
        // TaskLabelAddObserver.
        viewModel.homeAddItemLiveData.observe(this, TaskLabelAddObserver(adapter))
    }

    private fun setupOtherRecycler() {
        otherRecycler.layoutManager = LinearLayoutManager(this)
        //在"可加入其他栏位"列表中移除一项,则在首页栏位中增加一项
        val adapter = TaskLabelOtherRecyclerAdapter()
        otherRecycler.adapter = adapter
        // noneImage is the empty-state placeholder. When the list is empty it is shown and the
        // adapter gets no data.
        val otherLabelList = viewModel.getSortedHomeLabels()
        if (otherLabelList.isEmpty()) {
            noneImage.visibility = View.VISIBLE
        } else {
            noneImage.visibility = View.GONE
            adapter.setData(otherLabelList)
        }

        //可加入其他栏位列表中,点击某一项,将该项移除列表,添加到首页中
        adapter.setOnItemRemoveListener { label: TaskLabel, leftCount: Int ->
            if (leftCount == 0) {
                noneImage.visibility = View.VISIBLE
            } else {
                noneImage.visibility = View.GONE
            }
            // leftCount is the number of items the adapter reports as remaining after the tap.
            // With 0 left the placeholder shows, and the tapped label is then handed to the view
            // model.
            viewModel.addLabel(label)
        }
        //监听新加入"可加入其他栏位"的项,将其添加到该列表中
        viewModel.otherAddItemLiveData.observe(this, Observer { taskLabel ->
            adapter.addItem(taskLabel)
            // This only ever hides the placeholder, because adding an item cannot leave the list
            // empty.
            if (adapter.itemCount > 0) {
                noneImage.visibility = View.GONE
            }
        })
    }

    private fun observeSaveResult() {
        viewModel.editResultLiveData.observe(this, androidx.lifecycle.Observer { result ->
            if (result == null) return@Observer
            // Null results are skipped before this check. True closes the screen after the success
            // toast. False leaves the screen open with the edits still in place.
            if (result) {
                //保存成功
                ToastUtils.showToast(this@ManagerTaskActivity, R.string.task_manager_save_success)
                finish()
            } else {
                //保存失败
                ToastUtils.showToast(this@ManagerTaskActivity, R.string.task_manager_save_fail)
            }

        })
    }
}
