/*
 * Hosts the task-label editor: a home list whose order can be changed by touch and an "other" list
 * with an empty-state image, both backed by TaskLabelViewModel. Removing a label from the home
 * adapter calls onLabelMoveUp, and removing one from the other adapter calls onLabelMoveDown.
 * Additions reach each list through homeAddItemLiveData2 or otherAddItemLiveData2. Saving goes
 * through the highlight menu, and the activity finishes only when editResultLiveData2 reports
 * true.
 */
package com.hp.goalgo.ui.main.task

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.GoActivity
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.ui.adapter.ItemTouchHelperCallback
import com.hp.goalgo.ui.adapter.TaskLabelAdapter
import com.hp.goalgo.ui.adapter.TaskLabelAdapter2
import com.hp.goalgo.viewmodel.TaskLabelViewModel
import kotlinx.android.synthetic.main.activity_manager_task.*

class ManagerTaskActivity : GoActivity<TaskLabelViewModel>(titleResId = R.string.my_task) {

    override fun getContentView(): Any = R.layout.activity_manager_task

    override fun initData(savedInstanceState: Bundle?) {
        setupOtherList()
        setupHomeList()
        observeResult()
    }

    private fun observeResult() {
        viewModel.editResultLiveData2.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // Null is ignored; false shows the failure toast and leaves the edits on screen.
                if (t == null) return
                if (t) {
                    ToastUtils.showToast(this@ManagerTaskActivity, R.string.update_label_success)
                    finish()
                } else {
                    ToastUtils.showToast(this@ManagerTaskActivity, R.string.update_label_fail)
                }
            }
        })
    }

    private fun setupHomeList() {
        homeRecycler.layoutManager = LinearLayoutManager(this)

        val adapter = TaskLabelAdapter()
        homeRecycler.adapter = adapter
        // ItemTouchHelper needs this callback bound to the same adapter that is installed on
        // homeRecycler; otherwise gestures would not act on the shown list.
        val callback1 = ItemTouchHelperCallback(adapter)
        val itemHelper1 = ItemTouchHelper(callback1)
        itemHelper1.attachToRecyclerView(homeRecycler)
        adapter.setData(viewModel.distinctCopyLabels())
        adapter.setOnItemRemoveListener(object : TaskLabelAdapter.ItemRemoveListener {
            override fun onItemRemoved(label: TaskLabel) {
                viewModel.onLabelMoveUp(label)
            }
        })
        adapter.setWarningListener(object : TaskLabelAdapter.WarningListener {
            override fun removeWarning(maxShowCount: Int) {
                // For example, with a maxShowCount of 3 the resource text is shown with 3 in its
                // format argument; empty text produces no toast.
                val text = String.format(getString(R.string.toast_limit_retain_item), maxShowCount)
                if (text.isEmpty()) return
                ToastUtils.showToastText(this@ManagerTaskActivity, text)
            }
        })
        adapter.setStateListener(object : TaskLabelAdapter.ItemStateListener{
            override fun itemStateChange(state: Int) {
                // Only the idle state sends the current elementCodes order, so the view model sees
                // each finished move once.
                if (state != RecyclerView.SCROLL_STATE_IDLE) return
                viewModel.updateHomeLabelPositions(adapter.elementCodes)
            }
        })
        // Each emitted label is appended to the home adapter while the activity lifecycle keeps
        // the observer active.
        viewModel.homeAddItemLiveData2.observe(this, Observer { adapter.addLabel(it) })
    }

    private fun setupOtherList() {
        otherRecycler.layoutManager = LinearLayoutManager(this)

        val adapter = TaskLabelAdapter2()
        otherRecycler.adapter = adapter
        val list = viewModel.distinctHomeLabels()
        // An empty list shows noneImage and leaves the adapter without data.
        if (list.isEmpty()) {
            noneImage.visibility = View.VISIBLE
        } else {
            noneImage.visibility = View.GONE
            adapter.setData(list)
        }
        // The placeholder follows leftCount: it is visible at 0 and hidden otherwise, before the
        // view model is told about the move.
        adapter.setOnItemRemoveListener { label, leftCount ->
            if (leftCount == 0){
                noneImage.visibility = View.VISIBLE
            }
            else noneImage.visibility = View.GONE
            viewModel.onLabelMoveDown(label)
        }
        viewModel.otherAddItemLiveData2.observe(this, object : Observer<TaskLabel?> {
            override fun onChanged(t: TaskLabel?) {
                adapter.addLabel(t)
                // The placeholder is hidden only when the adapter ends up non-empty.
                if (adapter.itemCount > 0)
                    noneImage.visibility = View.GONE
            }
        })
    }

    override fun onHighlightMenuClicked(managerButton: AppCompatTextView) {
        viewModel.saveLabels()
    }

}
