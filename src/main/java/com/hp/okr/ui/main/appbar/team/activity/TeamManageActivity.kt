/*
 * Shows a settings list for one team and sends each row tap to an editor, a transfer screen or a
 * dismiss confirmation. The team arrives as a parcel under "PARAMS_BEAN" and is held in teamInfo.
 * It is replaced whenever a returning screen sends data, and the list is then rebuilt with
 * loadData(0). Rows are matched by their title text, so itemTitles must supply the same strings
 * both when building rows and when dispatching clicks.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hp.common.event.OptionalHolder
import com.hp.common.ui.base.list.GoRowViewActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.common.util.showCommonDialog
import com.hp.core.rxbus.RxBus
import com.hp.core.util.toastFinish
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.session.SessionHolder
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.ui.other.activity.MultiLineEditActivity
import com.hp.okr.ui.other.activity.SingleLineEditActivity
import com.hp.okr.viewmodel.TeamViewModel
import org.jetbrains.anko.startActivityForResult

/**
 * 管理团队
 */
class TeamManageActivity : GoRowViewActivity<TeamViewModel>(2, R.string.team_manage) {

    /**
     * Indexes 0 to 4 are the row titles used both to build rows and to match clicks in
     * onItemClicked.
     */
    private val itemTitles by lazy {
        arrayOf(
            getString(R.string.team_name_title),
            getString(R.string.manage_title),
            getString(R.string.team_target_title),
            getString(R.string.appoint_admin_title),
            getString(R.string.team_dismiss_title)
        )
    }

    /**
     * Must be set in onCreate before loadItems or onItemClicked read it, since reading a lateinit
     * property earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var teamInfo: TeamInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamInfo = intent.getParcelableExtra("PARAMS_BEAN")
    }


    override fun loadItems(itemBuilder: TextItemListBuilder): List<TextItemBean> {

        SessionHolder.getEditLimit()

        // 团队名称
        itemBuilder.add(TextItemBean(2, 1, itemTitles[0], teamInfo.name, getString(R.string.team_name_hint), valueMaxLength = 16))
        // 团队目标
        itemBuilder.add(TextItemBean(2, 3, itemTitles[2]))
        // 指定管理员，仅当前用户为团队负责人时显示
        val teamUserId = teamInfo.userId
        val userInfo = UserSession.getInstance().userInfo
        // The admin row appears only when a user is signed in and that user's id equals the team's
        // userId.
        if (userInfo != null && teamUserId == userInfo.id) {
            itemBuilder.add(TextItemBean(2, 4, itemTitles[3], marginTop = 10))
        }
        // 删除团队
        itemBuilder.add(TextItemBean(1, 5, itemTitles[4], marginTop = 77))
        return itemBuilder.getItems()
    }

    override fun onItemClicked(itemData: TextItemBean) {
        when (itemData.title) {
            itemTitles[0] -> {
                // 团队名称
                SingleLineEditActivity.startWithAny(this, 2, itemData, R.string.team_edit_name, teamInfo)
            }
            itemTitles[1] -> {
            }
            // The hint and current target are written into the clicked item before launch so the
            // editor opens prefilled.
            itemTitles[2] -> {
                // 修改团队目标
                itemData.hintValue = getString(R.string.details_dialog_hint)
                itemData.value = teamInfo.teamTarget
                MultiLineEditActivity.start(this, 0, itemData, R.string.team_target_title, teamInfo)
            }
            itemTitles[3] -> {
                // Request code 10031 is matched in onActivityResult, which closes this page once
                // the transfer reports RESULT_OK.
                startActivityForResult<TransferActivity>(10031, "PARAMS_BEAN" to teamInfo)
            }
            itemTitles[4] -> {
                showCommonDialog(getString(R.string.make_sure_dismiss_team), doYes = { requestDismissTeam() })
            }
        }
    }

    /**
     * 请求删除团队
     */
    private fun requestDismissTeam() {
        // On success, an OptionalHolder event is posted on RxBus, and then this page shows a toast
        // and finishes.
        viewModel.deleteRole(teamInfo.id) {
            RxBus.getInstance().post(OptionalHolder())
            toastFinish(R.string.operation_succeeded)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branch order matters: a 10031 result with RESULT_OK finishes without reading data. Any
        // other result carrying data, such as 10031 with RESULT_CANCELED, replaces teamInfo and
        // rebuilds the list.
        when {
            // 指定管理员成功后关闭当前页
            requestCode == 10031 && resultCode == Activity.RESULT_OK -> finish()
            data != null -> {
                teamInfo = data.getParcelableExtra("PARAMS_BEAN")
                loadData(0)
            }
        }
    }
}
