/*
 * Shows two label views: home labels, and labels loaded from groups. Both are reloaded from
 * MoreTaskViewModel on every resume, so changes saved in ManagerTaskActivity appear when the user
 * comes back. Tapping a home label posts a CountHolder with its element code on RxBus and closes
 * the screen. Tapping another label opens ShowTaskActivity with its title and a count looked up by
 * element code.
 */
package com.hp.okr.ui.main.task

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.event.CountHolder
import com.hp.common.ui.base.GoActivity
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.viewmodel.MoreTaskViewModel
import kotlinx.android.synthetic.main.activity_more_task.*

class MoreTaskActivity : GoActivity<MoreTaskViewModel>(2, R.string.more_task) {

    override fun onHighlightMenuClicked(titleMenu: AppCompatTextView?) {
        startActivity(Intent(this@MoreTaskActivity, ManagerTaskActivity::class.java))
    }

    override fun getLayoutContent(): Any = R.layout.activity_more_task

    override fun onResume() {
        super.onResume()
        // onResume follows creation, so reloading here also covers the first display.
        refreshLabels()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setHighlightTitle()
        bindLabelClicks()
    }

    private fun refreshLabels() {
        homeLabelView.setData(viewModel.loadDistinctLabels())
        otherLabelView.setData(viewModel.loadDistinctLabelsFromGroup())
    }

    private fun bindLabelClicks() {
        otherLabelView.setOnItemClickListener { taskLabelTitle, elementCode ->
            startShowTaskActivity(taskLabelTitle, viewModel.getLabelCount(elementCode))
        }

        // The only result of this click is the RxBus event; the activity then finishes.
        homeLabelView.setOnItemClickListener { _, elementCode ->
            RxBus.getInstance().post(CountHolder(elementCode))
            finish()
        }
    }

    private fun setHighlightTitle() {
        val titleText = findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
        titleText.text = getString(R.string.task)
    }

    //跳转到某个任务查看界面
    private fun startShowTaskActivity(taskLabelTitle: String, typeCount: Int) {
        val intent = Intent(this@MoreTaskActivity, ShowTaskActivity::class.java)
        // typeCount is the value getLabelCount returned for the clicked element code.
        intent.putExtra("PARAMS_TYPE", typeCount)
        intent.putExtra("PARAMS_TITLE", taskLabelTitle)
        this@MoreTaskActivity.startActivity(intent)
    }
}
