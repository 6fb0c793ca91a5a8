/*
 * Lets a team manager pick one member from a single-choice list and hand the manager role to them.
 * Members of the team passed in the intent are loaded through the view model, and each emitted
 * list is wrapped into checkable entries. Choosing an entry opens a confirmation dialog; only
 * after the update callback fires is RESULT_OK set and the screen closed.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.app.Activity
import androidx.lifecycle.Observer
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.ui.SingleSelectedActivity
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.showCommonDialog
import com.hp.core.util.toastAndFinish
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.viewmodel.TeamViewModel
import h.b0.k_2

class TransferActivity : SingleSelectedActivity<TeamViewModel>() {

    /**
     * Read lazily on first access; if the extra is missing, a null TeamInfo is what gets passed to
     * the view model.
     */
    private val teamInfo by lazy {
        intent.getParcelableExtra<TeamInfo>("PARAMS_BEAN")
    }

    override fun loadData(pageNum: Int) {
        setCenterTitleRes(R.string.title_select_leader)
        viewModel.loadTeamMembers(teamInfo)
        viewModel.transferManagerList2.observe(this, Observer {
            it?.let { users ->
                val template = mutableListOf<CheckableEntity>()
                // Each user becomes an entry labelled with its userName, carrying the TeamUser
                // itself as data for canFinish to read back.
                k_2.s0(users).forEach {
                    template.add(CheckableEntity(it.userName, it))
                }
                setData(template)
            }
        })
    }

    /**
     * Returns true in every case; the dialog and update run only when the checked entry's data is
     * a TeamUser.
     */
    override fun canFinish(check: CheckableEntity?): Boolean {
        val teamUser = check?.data as? TeamUser
        teamUser?.let { user ->
            showCommonDialog(this, "确定要移交管理员角色，移交后您将不再担任该团队的管理员？") {
                viewModel.updateTeamUser(teamInfo, user) {
                    // Report success to the caller before closing
                    setResult(Activity.RESULT_OK)
                    toastAndFinish(R.string.tip_update_success)
                }
            }
        }
        return true
    }

    override fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder {
        // Supplies the message shown when the list has nothing to transfer to.
        builder.setLabels("没有可移交的对象哦~")
        return builder
    }
}
