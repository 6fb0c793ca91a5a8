/*
 * Lets the user edit two label lists held by TaskLabelViewModel: a draggable home list and an
 * "other" list. Removing a label from either adapter is passed to the view model with
 * onLabelMoveUp or onLabelMoveDown, and each list appends the labels that its own LiveData emits.
 * The home order is sent to the view model when the adapter reports an idle state. The highlight
 * menu triggers saveLabels, whose result comes back through editResultLiveData2.
 */
package com.hp.goalgo.ui.main.task

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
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
import kotlinx.android.synthetic.main.activity_manage_quick_app.*

class ManageQuickAppActivity : GoActivity<TaskLabelViewModel>(titleResId = R.string.my_task) {

    override fun getContentView(): Any = R.layout.activity_manage_quick_app

    override fun initData(savedInstanceState: Bundle?) {
        setupOtherList()
        setupHomeList()
        observeResult()
    }

    private fun observeResult() {
        viewModel.editResultLiveData2.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // A null value carries no result and is ignored; true closes the screen after the
                // success toast, while false keeps it open so the user can save again.
                if (t == null) return
                if (t) {
                    ToastUtils.showToast(this@ManageQuickAppActivity, R.string.update_label_success)
                    finish()
                } else {
                    ToastUtils.showToast(this@ManageQuickAppActivity, R.string.update_label_fail)
                }
            }
        })
    }

    private fun setupHomeList() {
        homeRecycler.layoutManager = LinearLayoutManager(this)
        homeRecycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = TaskLabelAdapter()

        homeRecycler.adapter = adapter
        // The callback wraps the same adapter instance, so touch gestures handled by the helper
        // change the list that setData fills below.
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
                // maxShowCount fills the format argument of the string resource, so a count of 4
                // appears as 4 in the toast; an empty result shows nothing.
                val text = String.format(getString(R.string.toast_limit_retain_item), maxShowCount)
                if (text.isEmpty()) return
                ToastUtils.showToastText(this@ManageQuickAppActivity, text)
            }
        })
        adapter.setStateListener(object : TaskLabelAdapter.ItemStateListener{
            override fun itemStateChange(state: Int) {
                // Non-idle states are skipped, so elementCodes is sent only once movement settles,
                // not on every intermediate step.
                if (state != RecyclerView.SCROLL_STATE_IDLE) return
                viewModel.updateHomeLabelPositions(adapter.elementCodes)
            }
        })
        viewModel.homeAddItemLiveData2.observe(this, Observer { adapter.addLabel(it) })
    }

    private fun setupOtherList() {
        otherRecycler.layoutManager = LinearLayoutManager(this)
        otherRecycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val adapter = TaskLabelAdapter2()
        otherRecycler.adapter = adapter
        val list = viewModel.distinctHomeLabels()
        // When the view model returns no labels, the placeholder image is shown and setData is
        // skipped.
        if (list.isEmpty()) {
            noneImage.visibility = View.VISIBLE
        } else {
            noneImage.visibility = View.GONE
            adapter.setData(list)
        }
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
                // The placeholder is hidden only if the adapter holds items after the add.
                if (adapter.itemCount > 0)
                noneImage.visibility = View.GONE
            }
        })
    }

    override fun onHighlightMenuClicked(managerButton: AppCompatTextView) {
        // This only starts the save; the toast and finish follow in the observer set up in
        // observeResult.
        viewModel.saveLabels()
    }

}
