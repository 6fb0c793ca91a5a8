/*
 * Lists the user's teams as cards: loadData asks TeamViewModel for the list, and observeTeams,
 * subscribed in onBindView, receives it through teamList2 and appends it to the list. Each card
 * shows the team name, a settings button visible only to the responsible user, and a collapsible
 * description whose open state is kept in the item's archived flag. Clicks on the header, settings
 * button, risk button and the expand and collapse views branch to team detail, team management,
 * the close dialog or toggling. The highlight menu starts team creation, and returning from
 * request codes 1000, 1001 or 10031 reloads the list.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util2.ToastUtils
import com.hp.core.util.ViewUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.input.CloseDialogFragment
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamRiskModels
import com.hp.goalgo.ui.other.activity.SingleLineEditActivity
import com.hp.goalgo.viewmodel.TeamViewModel

import org.jetbrains.anko.internals.AnkoInternals

class TeamActivity : GoListActivity<TeamViewModel, TeamInfo>(titleRes = R.string.main_menu_my_team) {

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.main_item_team)
    }

    override fun createListOptions(builder: ListConfig.Builder): ListConfig {
        // Pull-to-refresh is turned off, so apart from the list's own first load this class
        // reloads only from onActivityResult.
        builder.setEmptyText("新建团队")
        builder.setLabels("当前还没有团队哦~")
        builder.setRefreshEnabled(false)
        builder.setItemDecoration(null)
        return builder.build()
    }

    override fun loadData(p: Int) {
        // The page argument is ignored; the whole list is requested each time and arrives
        // asynchronously through teamList2.
        mViewModel.loadTeamList()
    }

    override fun bindItemData(holder: BaseViewHolder, itemData: TeamInfo) {
        val curItemView: View = holder.itemView
        //团队icon
        val ivIcon = curItemView.findViewById<TextImageView>(R.id.ivIcon)
        ivIcon.setImageResource(2131231640)
        //团队名称
        val tvValue = curItemView.findViewById<AppCompatTextView>(R.id.tvValue)
        tvValue.text = itemData.name
        //是否是负责人
        val isTeamOwner = itemData.responsibleUserId == UserSession.getSession().getUserInfo2()?.id
        // Restores the card's expanded state from archived, because a recycled holder may still
        // show another team's state.
        toggleTeamDesc(itemData.archived, curItemView)
        // The when below identifies the clicked view by its index in this array, so the order of
        // these five views must match the branches.
        val toggleClickViews = arrayOf(
            curItemView.findViewById<LinearLayoutCompat>(R.id.llHeader),
            curItemView.findViewById<AppCompatImageView>(R.id.ivSettingButton),
            curItemView.findViewById<TextView>(R.id.tvRiskWarningBtn),
            curItemView.findViewById<TextView>(R.id.tvTeamDescOpen),
            curItemView.findViewById<AppCompatImageView>(R.id.ivTeamDescClose),
        )
        curItemView.findViewById<AppCompatImageView>(R.id.ivSettingButton).let { ivSettingButton ->
            if (isTeamOwner) {
                ViewUtils.show(ivSettingButton)
            } else {
                ViewUtils.hide(ivSettingButton)
            }
            // Each click compares the clicked view against the array entries, so a view missing
            // from the array gets no branch.
            ViewUtils.setClickListeners(this, *toggleClickViews) {
                when (it) {
                    toggleClickViews[0] -> {
                        // Non-owners get a toast in place of the detail screen.
                        if (isTeamOwner) {
                            AnkoInternals.internalStartActivity(
                                this@TeamActivity,
                                TeamDetailActivity::class.java,
                                arrayOf("PARAMS_BEAN" to itemData)
                            )
                        } else {
                            val limitTips = "暂无权限查看团队详情"
                            if (limitTips.isNotEmpty()) {
                                ToastUtils.showToast(this@TeamActivity, limitTips)
                            }
                        }
                    }
                    toggleClickViews[1] -> {
                        // Request code 1000 is one of the codes that onActivityResult answers by
                        // reloading the list.
                        AnkoInternals.internalStartActivityForResult(
                            this@TeamActivity,
                            TeamManageActivity::class.java,
                            1000,
                            arrayOf("PARAMS_BEAN" to itemData)
                        )
                    }
                    toggleClickViews[2] -> {
                        clickToCloseTeam()
                    }
                    toggleClickViews[3] -> {
                        // Expanding sets archived to true and fills the risk fields from
                        // teamListDetailModel when it exists; collapsing below only flips the flag
                        // and leaves the bound text as it is.
                        itemData.archived = true
                        itemData.teamListDetailModel?.let { bindTeamItem(holder, it) }
                        toggleTeamDesc(itemData.archived, curItemView)
                    }
                    toggleClickViews[4] -> {
                        itemData.archived = false
                        toggleTeamDesc(itemData.archived, curItemView)
                    }
                }
            }
        }
    }

    private fun bindTeamItem(helper: BaseViewHolder, u: TeamRiskModels?) {
        // With a null model, the card keeps whatever target and risk text it already shows.
        if (u == null) return
        val curItemView: View = helper.itemView
        curItemView.findViewById<TextView>(R.id.tvBusinessTarget)
            .let { ViewUtils.hide(it) }
        curItemView.findViewById<TextView>(R.id.tvConstructionTarget).let {
            // The construction target text may be set to null when teamTargetModel is absent.
            it.text = u.teamTargetModel?.getTargetName()
        }
        curItemView.findViewById<TextView>(R.id.tvRiskWarning).let {
            // The summary string is built by the view model from the whole risk model.
            it.text = mViewModel.buildRiskSummary(u)
        }
    }

    private fun toggleTeamDesc(isOpen: Boolean, curItemView: View) {
        // True shows llTeamDesc and hides the open link, and false does the reverse, so exactly
        // one of the two is visible.
        if (isOpen) {
            curItemView.findViewById<TextView>(R.id.tvTeamDescOpen).let {
                ViewUtils.hide(it)
            }
            curItemView.findViewById<LinearLayout>(R.id.llTeamDesc).let {
                ViewUtils.show(it)
            }
        } else {
            curItemView.findViewById<LinearLayout>(R.id.llTeamDesc).let {
                ViewUtils.hide(it)
            }
            curItemView.findViewById<TextView>(R.id.tvTeamDescOpen).let {
                ViewUtils.show(it)
            }
        }
    }

    private fun clickToCloseTeam() {
        CloseDialogFragment.Factory.newInstance().showDialog(supportFragmentManager)
    }

    override fun onBindView(bundle: Bundle?) {
        super.onBindView(bundle)
        observeTeams()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any of these three codes triggers loadData(0), which fetches the whole team list again.
        if (requestCode == 1001 ||
            requestCode == 1000 ||
            requestCode == 10031
        ) {
            loadData(0)
        }
    }

    override fun onHighlightMenuClicked(menuView: AppCompatTextView) {
        // max 16 limits the new team name, matching the 16-character limit mentioned in the title
        // text shown in the editor.
        val data = TextItemBean(
            type = 2,
            id = 0,
            hint = "",
            title = "限16个字长度",
            max = 16
        )

        /**
         * 创建团队
         */
        SingleLineEditActivity.start(this@TeamActivity, 1, data, R.string.main_new_team)
    }

    private fun observeTeams() {
        // Null emissions are skipped; for a list of 3 teams the top label is formatted with 3 and
        // the 3 items are passed to appendData.
        mViewModel.teamList2.observe(this, {
            it?.let {
                val label = getString(R.string.label_teams_number, it.size)
                setTopLabel(label)
                appendData(it)
            }
        })
    }
}
