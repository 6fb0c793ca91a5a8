/*
 * Provides one screen that either adds a team role or edits an existing one, depending on whether
 * a TeamRoleInfoModel arrived under PARAMS_BEAN. The lazily read roleModel drives both onBindView,
 * which picks the title, shows or hides the delete row and wires the text field, and
 * onHighlightMenuClicked, which sends the typed name through TeamViewModel. Callers open it with
 * Launcher.start for a result; the edit path finishes with result code -3 and the delete dialog
 * path with -2.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import com.hp.core.util.ViewUtils
import com.hp.core.util.toastAndFinish
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamRoleInfoModel
import com.hp.goalgo.ui.main.teamdetail.TeamDetailStore
import com.hp.goalgo.viewmodel.TeamViewModel

import org.jetbrains.anko.internals.AnkoInternals

class ModifyRoleActivity : GoActivity<TeamViewModel>() {

    override fun getLayoutContent(): Any {
        return R.layout.main_activity_modify_role
    }

    override fun onBindView(bundle: Bundle?) {
        // Both branches below reassign titleLabel, so the starting 0 never reaches
        // setCenterTitleRes.
        var titleLabel = 0
        val tvHighLightMenu = findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
        // The save menu starts disabled and only the afterTextChanged callback below can enable
        // it.
        tvHighLightMenu.isEnabled = false
        if (roleModel == null) {
            ViewUtils.hide(findViewById<LinearLayoutCompat>(R.id.llDeleteRole))
            titleLabel = R.string.main_team_add_role
        } else {
            ViewUtils.show(findViewById<LinearLayoutCompat>(R.id.llDeleteRole))
            findViewById<AppCompatTextView>(R.id.tvCenterLabel).text = "删除职务"
            ViewUtils.setOnClick(findViewById<AppCompatTextView>(R.id.tvCenterLabel)) { showDeleteDialog() }
            titleLabel = R.string.main_team_modify_role
        }
        val etContent = findViewById<MaterialEditText>(R.id.etContent)
        etContent.setText(roleModel?.roleName)
        // Puts the cursor after the pre-filled name; for a name of 4 characters the selection
        // index is 4, and when adding, the text is empty and the index is 0.
        ViewUtils.getTextContent(etContent).let { etContent.setSelection(it.length) }
        ViewUtils.onTextChanged(
            etContent,
            afterTextChanged = { editable: Editable? ->
                val tvHighLightMenu = findViewById<AppCompatTextView>(R.id.tvHighLightMenu)
                tvHighLightMenu.isEnabled = editable == null || editable.isNotEmpty()
            }
        )
        setCenterTitleRes(titleLabel)
    }

    override fun onHighlightMenuClicked(menuView: AppCompatTextView) {
        val etContent = findViewById<MaterialEditText>(R.id.etContent)
        val content: String = ViewUtils.getTextString(etContent)
        if (roleModel == null) {
            // A new role's sort position comes from TeamDetailStore's detailCount, so with a count
            // of 3 the role is sent with sortBy 3.
            val sortBy: Int = TeamDetailStore.getInstance().detailCount
            mViewModel.saveTeamRole(TeamRoleInfoModel(sortBy, 0, content, null, null)) {
                toastAndFinish(this, R.string.main_modify_goal_success_tips)
            }
        } else {
            val model = roleModel
            // The new name is written into the same parcelled instance before it is submitted;
            // roleModel is non-null in this branch, so the !! below holds.
            model?.roleName = content
            mViewModel.deleteTeamRole(roleModel!!) {
                // The caller receives the new name under PARAMS_TITLE together with result code
                // -3.
                setResult(-3, Intent().putExtra("PARAMS_TITLE", content))
                toastAndFinish(this, R.string.main_modify_goal_success_tips)
            }
        }
    }

    private fun showDeleteDialog() {
        // This dialog is only wired to tvCenterLabel in the edit branch of onBindView, so
        // roleModel is non-null when it runs.
        showCommonDialog("确定要删除该职务?") {
            mViewModel.updateTeamRole(roleModel!!) {
                setResult(-2)
                toastAndFinish(this, R.string.main_modify_goal_success_tips)
            }
        }
    }

    companion object Launcher {

        /**
         * 发起调用
         */
        fun start(context: Activity, roleModel: TeamRoleInfoModel?) {
            // The request uses code 1004, with the model as the PARAMS_BEAN extra; passing null
            // opens the screen in add mode.
            AnkoInternals.internalStartActivityForResult(
                context,
                ModifyRoleActivity::class.java,
                1004,
                arrayOf("PARAMS_BEAN" to roleModel)
            )
        }
    }

    /**
     * lazy defers reading the intent until first use in onBindView, after the activity already
     * holds its intent.
     */
    private val roleModel: TeamRoleInfoModel? by lazy { intent.getParcelableExtra<TeamRoleInfoModel>("PARAMS_BEAN") }

}
