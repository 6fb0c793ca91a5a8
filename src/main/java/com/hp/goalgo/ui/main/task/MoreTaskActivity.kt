/*
 * Shows two label grids from TaskLabelViewModel2 and routes taps on them. A tap in the other grid
 * opens ShowTaskActivity with a count from the view model, while a tap in the home grid posts the
 * label code on RxBus and closes the screen. Both grids are reloaded on every resume.
 */
package com.hp.goalgo.ui.main.task

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.event.CountHolder
import com.hp.common.ui.base.GoActivity
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.ui.views.LabelGridView
import com.hp.goalgo.viewmodel.TaskLabelViewModel2

class MoreTaskActivity : GoActivity<TaskLabelViewModel2>(titleResId = R.string.more_task) {

    override fun getContentView(): Any = R.layout.activity_more_task

    override fun initData(savedInstanceState: Bundle?) {
        setupTitle()
        setupLabelClicks()
    }

    private fun setupLabelClicks() {
        findViewById<LabelGridView>(R.id.otherLabelView).setOnItemClickListener { title, elementCode ->
            openTaskList(title, viewModel.getStatusCount(elementCode))
        }
        findViewById<LabelGridView>(R.id.homeLabelView).setOnItemClickListener { _, elementCode ->
            RxBus.getInstance().post(CountHolder(elementCode))
            finish()
        }
    }

    private fun setupTitle() {
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).text = getString(R.string.my_task)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means changes made in ManagerTaskActivity show up when the user comes
        // back.
        refreshLabels()
    }

    override fun onHighlightMenuClicked(managerButton: AppCompatTextView) {
        startActivity(Intent(this, ManagerTaskActivity::class.java))
    }

    private fun refreshLabels() {
        findViewById<LabelGridView>(R.id.homeLabelView).setData(viewModel.distinctLabels)
        findViewById<LabelGridView>(R.id.otherLabelView).setData(viewModel.distinctLabelsSecond)
    }

    private fun openTaskList(title: String, type: Int) {
        val intent = Intent(this, ShowTaskActivity::class.java)
        // ShowTaskActivity receives the values only under these exact string keys.
        intent.putExtra("PARAMS_TYPE", type)
        intent.putExtra("PARAMS_TITLE", title)
        startActivity(intent)
    }
}
