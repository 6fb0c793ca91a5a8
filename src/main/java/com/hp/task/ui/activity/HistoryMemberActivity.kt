/*
 * Shows the history members of a ThemeDiscuss passed in the PARAMS_BEAN extra by placing a
 * HistoryMemberFragment in the content area. onToolbarReady keeps the toolbar, sets its back icon
 * and title, and gives it a light grey background. initData then turns that stored toolbar white
 * and sets an OK result.
 */
package com.hp.task.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.GoActivity
import com.hp.task.R
import com.hp.task.report.HistoryMemberFragment
import com.hp.task.viewmodel.TaskPresenter

/**
 * 描述　:查看历史成员
 */
class HistoryMemberActivity : GoActivity<TaskPresenter>() {

    private var toolbar: Toolbar? = null
    val tvTitle: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle) }
    /**
     * A missing extra or a value of another type makes this cast throw when first read.
     */
    val themeDiscuss: ThemeDiscuss by lazy { intent.getSerializableExtra("PARAMS_BEAN") as ThemeDiscuss }
    private var checkSearchListener: CheckSearchListener? = null

    fun setCheckSearchListener(checkSearchListener: CheckSearchListener) {
        this.checkSearchListener = checkSearchListener
    }

    interface CheckSearchListener {

    }

    override fun onToolbarReady(toolbar: Toolbar, titleTextView: AppCompatTextView?) {
        this.toolbar = toolbar
        this.toolbar?.setNavigationIcon(R.drawable.ic_back_blue_new)
        this.toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f8f8f8))
        tvTitle?.text = resources.getString(R.string.task_history_member_title)
        titleTextView?.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
    }


    override fun getLayoutContent() = R.layout.task_activity_history_member

    override fun initData(savedInstanceState: Bundle?) {

        // This replaces the grey set in onToolbarReady, but only if the toolbar was already
        // stored; otherwise the call does nothing.
        toolbar?.setBackgroundColor(Color.WHITE)
        applyImmersionBarToToolbar(toolbar)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flContent, HistoryMemberFragment.newInstance(themeDiscuss))
        transaction.commit()


        // The OK result is set at start, so any exit from this screen reports RESULT_OK with an
        // empty Intent.
        setResult(RESULT_OK, Intent())
    }

}
