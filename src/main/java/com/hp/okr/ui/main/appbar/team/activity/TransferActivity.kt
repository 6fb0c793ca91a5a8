/*
 * Shows a team's members as a single-choice list and, once the user picks one and confirms a
 * warning dialog, hands the team administrator role to that member. The team comes from the
 * launching intent, rows come from the view model's transferManagerList, and a successful transfer
 * sets RESULT_OK and closes the screen.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import androidx.lifecycle.Observer
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.ui.SingleSelectedActivity
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.showCommonDialog
import com.hp.core.util.toastFinish
import com.hp.okr.R
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.viewmodel.TeamViewModel

/** 移交 - 团队管理员 */
class TransferActivity : SingleSelectedActivity<TeamViewModel>() {

    /**
     * Read once, on first use, from the extra "PARAMS_BEAN"; it is null if the launcher did not
     * supply it, and is passed to the view model unchanged.
     */
    private val teamInfo by lazy {
        intent.getParcelableExtra<TeamInfo>("PARAMS_BEAN")
    }

    override fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder {
        builder.setLabels(
            getString(R.string.content_nothing_to_hand_over)
        )
        return builder
    }

    override fun loadData(position: Int) {
        setCenterTitleRes(R.string.transfer)
        viewModel.loadTeamMembers(teamInfo)

        viewModel.transferManagerList.observe(this, Observer {
            if (it == null) return@Observer
            // Each member becomes a row labelled by userName that keeps the TeamUser itself as
            // data, which canFinish reads back.
            setData(ArrayList(it.toList().map {
                CheckableEntity(it.userName, it)
            }))
        })
    }

    override fun canFinish(entity: CheckableEntity?): Boolean {
        // A null pick, or data that is not a TeamUser, returns true with no dialog; otherwise true
        // is also returned, and the transfer runs only from the dialog's confirm callback.
        val record = entity?.data as? TeamUser ?: return true
        showCommonDialog(getString(R.string.hand_over_administrator_warn)) {
            viewModel.transferTeamUser(teamInfo, record) {
                setResult(Activity.RESULT_OK)
                toastFinish(R.string.success)
            }
        }
        return true
    }
}
