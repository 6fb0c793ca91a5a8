/*
 * Lets the user arrange task labels in two lists: a home list that can be reordered by touch
 * gestures and pruned, and a second list whose labels can be added to home. Each list forwards
 * removals and moves to TaskLabelViewModel, and the view model's LiveData feeds newly added labels
 * back into the matching adapter. Saving is started from the highlight menu, and its result
 * arrives on editResultLiveData, which closes the screen on success.
 */
package com.hp.okr.ui.main.task

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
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
import kotlinx.android.synthetic.main.activity_manage_quick_app.*

class ManageQuickAppActivity : GoActivity<TaskLabelViewModel>(2, R.string.title_manage_quick_app) {

    override fun onHighlightMenuClicked(highlightMenu: AppCompatTextView?) {
        // The outcome comes back through editResultLiveData, which observeSaveResult watches.
        viewModel.save()
    }

    override fun getLayoutContent(): Any = R.layout.activity_manage_quick_app

    override fun initData(savedInstanceState: Bundle?) {
        initOtherRecycler()
        initHomeRecycler()
        observeSaveResult()
    }

    private fun observeSaveResult() {
        // Null values are ignored; true shows the done toast and closes the activity, false shows
        // the fail toast and keeps the screen open.
        viewModel.editResultLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it) {
                ToastUtils.show(this@ManageQuickAppActivity, R.string.done)
                finish()
            } else {
                ToastUtils.show(this@ManageQuickAppActivity, R.string.fail)
            }
        })
    }

    private fun initHomeRecycler() {
        homeRecycler.layoutManager = LinearLayoutManager(this)
        homeRecycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = TaskLabelHomeRecyclerAdapter()
        homeRecycler.adapter = adapter
        // TouchHelperCallback wraps the adapter so ItemTouchHelper gestures on homeRecycler are
        // passed to this adapter.
        val callback = TouchHelperCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(homeRecycler)

        adapter.setData(viewModel.getSortedLabels())
        adapter.setOnItemRemoveListener(object : TaskLabelHomeRecyclerAdapter.OnItemRemoveListener {
            override fun onItemRemove(label: TaskLabel) {
                viewModel.removeLabel(label)
            }
        })

        adapter.setOnRemoveWarningListener(object : TaskLabelHomeRecyclerAdapter.RemoveWarningListener {
            // level is put into the toast_limit_retain_item format string, so a level of 3 fills
            // its placeholder with 3; the toast is skipped only if formatting yields an empty
            // text.
            override fun removeWarning(level: Int) {
                var warning = getString(R.string.toast_limit_retain_item)
                warning = String.format(warning, level)
                if (warning.isNotEmpty()) {
                    ToastUtils.show(this@ManageQuickAppActivity, warning)
                }
            }
        })

        adapter.setOnItemMovedListener(object : TaskLabelHomeRecyclerAdapter.ItemMovedListener {
            override fun itemStateChange(state: Int) {
                // Only state 0 sends the home order to the view model, as the adapter's current
                // element codes, so other states do not update positions.
                if (state == 0) {
                    viewModel.updateHomePositions(adapter.getElementCodes())
                }
            }
        })

        // Labels that arrive on homeAddItemLiveData are added to this list. The label is passed
        // on even if it is null.
        viewModel.homeAddItemLiveData.observe(this, HomeAdapterObserver(adapter))
    }


    // Holds only the adapter and appends every emitted label through addItem.
    private class HomeAdapterObserver(private val adapter: TaskLabelHomeRecyclerAdapter) : Observer<TaskLabel> {
        override fun onChanged(label: TaskLabel?) {
            adapter.addItem(label)
        }

    }

    private fun initOtherRecycler() {
        otherRecycler.layoutManager = LinearLayoutManager(this)
        otherRecycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = TaskLabelOtherRecyclerAdapter()
        otherRecycler.adapter = adapter

        val data = viewModel.getSortedHomeLabels()
        // noneImage stands in for the list when the view model returns no labels; setData is only
        // called with a non-empty list.
        if (data.isEmpty()) {
            noneImage.visibility = View.VISIBLE
        } else {
            noneImage.visibility = View.GONE
            adapter.setData(data)
        }
        // When the adapter reports a leftCount of 0, noneImage is shown again, otherwise it is
        // hidden; either way the removed label is passed to viewModel.addLabel.
        adapter.setOnItemRemoveListener { label, leftCount ->
            if (leftCount == 0) {
                noneImage.visibility = View.VISIBLE
            } else {
                noneImage.visibility = View.GONE
            }
            viewModel.addLabel(label)
        }
        viewModel.otherAddItemLiveData.observe(this, object : Observer<TaskLabel> {
            override fun onChanged(t: TaskLabel?) {
                adapter.addItem(t)
                // Only hides noneImage; an adapter still empty after addItem leaves its visibility
                // as it was.
                if (adapter.itemCount > 0) {
                    noneImage.visibility = View.GONE
                }
            }
        })
    }

}
