/*
 * Lists the user's teams as one card per TeamInfo, with refresh disabled and no item decoration.
 * loadData ignores the page and asks TeamViewModel for the whole list, and observeTeams passes
 * each non-null emission to appendData and the count label. On each card the team owner can open
 * the details or management screens, and anyone can open a risk dialog or expand and collapse a
 * description block. The open state is kept in itemData.isOpen, so it is reapplied on every bind.
 * Returning with request code 1000, 1001 or 10031 reloads the list.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util2.ToastUtils
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamProfile
import com.hp.okr.ui.other.activity.SingleLineEditActivity
import com.hp.okr.viewmodel.TeamViewModel
import com.hp.okr.ui.dialog.SimpleDialogFragment
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TeamActivity : GoListActivity<TeamViewModel, TeamInfo>(
    2, R.string.title_team
) {

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_team)
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEmptyText(getString(R.string.title_new_create_team))
        builder.setLabels(getString(R.string.new_create_team_warn))
        builder.setRefreshEnabled(false)
        builder.setItemDecoration(null)
        return builder.build()
    }

    override fun loadData(page: Int) {
        viewModel.loadTeamList()
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        // The single-line editor for a new team name starts empty, shows a team-name hint and
        // limits input to 16 characters.
        val bean =
            TextItemBean(2, 0, "", hintValue = getString(R.string.str_team_name), valueMaxLength = 16)
        SingleLineEditActivity.start(this, 1, bean, R.string.title_create_team)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: TeamInfo) {
        holder.itemView.apply {
            findViewById<TextImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_other_team)
            val tvValue = findViewById<TextView>(R.id.tvValue)
            tvValue.text = itemData.name
            val isOpen = itemData.isOpen
            // Applies the stored flag on every bind, so the card's description state always
            // matches itemData.isOpen.
            applyDescState(isOpen, this)
            val userId = itemData.userId
            val userInfo = UserSession.getInstance().userInfo
            // A card is owned only when a user is logged in and that user's id equals the team's
            // userId; a null session user makes every card not owned.
            val isTeamOwner = userInfo != null && userId == userInfo.id
            if (isTeamOwner) {
                findViewById<AppCompatImageView>(R.id.ivSettingButton).show()
            } else {
                findViewById<AppCompatImageView>(R.id.ivSettingButton).hide()
            }
            // One listener serves all five views; the when below tells them apart by comparing the
            // clicked view with fresh lookups on the same item view.
            onClick(
                findViewById<LinearLayoutCompat>(R.id.llHeader),
                findViewById<AppCompatImageView>(R.id.ivSettingButton),
                findViewById<TextView>(R.id.tvRiskWarningBtn),
                findViewById<TextView>(R.id.tvTeamDescOpen),
                findViewById<AppCompatImageView>(R.id.ivTeamDescClose)
            ) {
                when (it) {
                    findViewById<LinearLayoutCompat>(R.id.llHeader) -> {
                        if (isTeamOwner) {
                            this@TeamActivity.startActivity<TeamDetailActivity>(
                                "PARAMS_BEAN" to itemData
                            )
                        } else this.context.getString(R.string.str_personal).let { message ->
                            if (!message.isNullOrEmpty()) {
                                ToastUtils.show(
                                    this@TeamActivity,
                                    message
                                )
                            }
                        }
                    }
                    // 点击设置
                    findViewById<AppCompatImageView>(R.id.ivSettingButton) -> {
                        // Started for result with code 1000, which onActivityResult treats as a
                        // reason to reload the list.
                        this@TeamActivity.startActivityForResult<TeamManageActivity>(
                            1000,
                            "PARAMS_BEAN" to itemData
                        )
                    }
                    // 点击风险按钮
                    findViewById<TextView>(R.id.tvRiskWarningBtn) -> {
                        SimpleDialogFragment.newInstance().showDialog(supportFragmentManager)
                    }

                    // 点击展开
                    findViewById<TextView>(R.id.tvTeamDescOpen) -> {
                        // The flag is set before binding, and the profile texts are filled only at
                        // the moment of expanding, before the block is shown.
                        itemData.isOpen = true
                        bindProfileViews(holder, itemData.teamProfile)
                        applyDescState(itemData.isOpen, this)
                    }
                    // 点击收起
                    findViewById<AppCompatImageView>(R.id.ivTeamDescClose) -> {
                        itemData.isOpen = false
                        applyDescState(itemData.isOpen, this)
                    }
                }
            }
        }
    }

    private fun bindProfileViews(holder: BaseViewHolder, profile: TeamProfile?) {
        // With a null profile the texts keep whatever they already held, while the caller still
        // shows the block.
        if (profile == null) return
        holder.itemView.apply {
            // The business target line is always hidden here, and the construction target becomes
            // null text when the profile has no target model.
            findViewById<TextView>(R.id.tvBusinessTarget).hide()
            findViewById<TextView>(R.id.tvConstructionTarget).text =
                profile.teamTargetModel?.getTarget()
            findViewById<TextView>(R.id.tvRiskWarning).text = viewModel.riskSummary(profile)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从相关页面返回后重新加载列表
        if (requestCode == 1001 ||
            requestCode == 1000 ||
            requestCode == 10031
        ) {
            // Page 0 is passed only to satisfy the signature; loadData fetches the full list
            // regardless.
            loadData(0)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        observeTeams()
    }

    private fun observeTeams() {
        viewModel.teamList.observe(this, Observer { list ->
            if (list != null) {
                // The label is formatted with the size of the emitted list; for example, three
                // teams format it with 3.
                setTopLabel(getString(R.string.label_teams_number, list.size))
                appendData(list)
            }
        })
    }

    /**
     * Shows exactly one of the expand button and the description block: open hides the button and
     * shows the block, closed does the reverse.
     */
    private fun applyDescState(isOpen: Boolean, view: View) {
        if (isOpen) {
            view.findViewById<TextView>(R.id.tvTeamDescOpen).hide()
            view.findViewById<LinearLayout>(R.id.llTeamDesc).show()
        } else {
            view.findViewById<LinearLayout>(R.id.llTeamDesc).hide()
            view.findViewById<TextView>(R.id.tvTeamDescOpen).show()
        }
    }
}
