/*
 * Shows a management list for one team whose TeamInfo arrives as the "PARAMS_BEAN" intent extra,
 * and routes each row tap to an editor screen, the transfer screen or a dissolve dialog. teamInfo
 * is assigned right after super.onCreate, and every later method reads it. Results from launched
 * screens either close this screen or replace teamInfo and rebuild the list. Dissolving goes
 * through the view model and then posts an EditEvent on RxBus before finishing.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hp.common.event.EditEvent
import com.hp.common.ui.base.list.GoRowViewActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.common.util.showCommonDialog
import com.hp.core.rxbus.RxBus
import com.hp.core.util.toastAndFinish
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.session.SessionHolder
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.ui.other.activity.MultiLineEditActivity
import com.hp.goalgo.ui.other.activity.SingleLineEditActivity
import com.hp.goalgo.viewmodel.TeamViewModel
import org.jetbrains.anko.startActivityForResult

class TeamManageActivity : GoRowViewActivity<TeamViewModel>(titleRes = R.string.team_manage) {

    private val itemNames = arrayOf(
            "团队名称",
            "业务目标",
            "团建目标",
            "移交管理员",
            "解散团队"
    )

    private lateinit var teamInfo: TeamInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamInfo = intent.getParcelableExtra("PARAMS_BEAN")
    }

    override fun loadItems(itemBuilder: TextItemListBuilder): MutableList<TextItemBean> {

        // result is not used
        SessionHolder.mSessionHolder

        itemBuilder.apply {
            // The name row is prefilled with the current team name, and its input is capped at 16
            // characters.
            add(TextItemBean(2, 1, itemNames[0], teamInfo.name, "限16个字长度", maxLength = 16))
            add(TextItemBean(2, 3, itemNames[2]))
            val admin = teamInfo.responsibleUserId
            val userInfo = UserSession.instance.userInfo2
            // If userInfo2 is null, admin is compared with null, so the transfer row appears only
            // when responsibleUserId is also null.
            if (admin == userInfo?.id)
                add(TextItemBean(2, 4, itemNames[3], type = 10))
            add(TextItemBean(1, 5, itemNames[4], type = 77))
        }
        return itemBuilder.items
    }


    override fun onItemClicked(itemData: TextItemBean) {
        // Rows are matched by their display title, so itemNames must hold the same strings that
        // were given to TextItemBean in loadItems.
        when (itemData.title) {
            itemNames[0] -> {
                SingleLineEditActivity.launcher.startWithAny(this, 2, itemData, R.string.team_name, teamInfo)
            }
            itemNames[1] -> {
            }
            itemNames[2] -> {
                itemData.hintValue = "填写属于自己的团建目标！"
                itemData.value = teamInfo.teamTarget
                MultiLineEditActivity.start(this, 0, itemData, R.string.team_building_target, teamInfo)
            }
            itemNames[3] -> {
                // The request code 10031 must stay equal to the one checked in onActivityResult.
                startActivityForResult<TransferActivity>(10031, "PARAMS_BEAN" to teamInfo)
            }
            itemNames[4] -> {
                showCommonDialog("确定要解散当前团队？") { dissolveTeam() }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful transfer closes this screen without reloading.
        if (requestCode == 10031 && resultCode == Activity.RESULT_OK) {
            finish()
        }else{
            // Any other result that carries data is read as an updated team under "PARAMS_BEAN",
            // and the list is then rebuilt from page 0.
            data?.apply {
                teamInfo = getParcelableExtra("PARAMS_BEAN")
                loadData(0)
            }
        }
    }


    private fun dissolveTeam() {
        viewModel.removeTeam(teamInfo.id) {
            // The EditEvent lets RxBus subscribers know that the team changed before this screen
            // closes.
            RxBus.bus.post(EditEvent())
            toastAndFinish(R.string.success)
        }

    }
}
