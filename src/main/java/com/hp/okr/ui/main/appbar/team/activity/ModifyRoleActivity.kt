/*
 * Edits a single team role name. The screen is launched with a TeamRoleInfoModel under
 * "PARAMS_BEAN" for an existing role, or with none for a new one. Whether that extra is present
 * decides the title, whether the delete row appears and which view-model call the highlight menu
 * makes. The highlight menu starts disabled and the text watcher enables it while the field holds
 * text. Result code -2 or -3 tells the caller which path finished, and -3 also carries the new
 * name under "PARAMS_TITLE".
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.hide
import com.hp.core.util.textString
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toastFinish
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.model.entity.TeamRoleInfoModel
import com.hp.okr.ui.main.teaminfo.TeamInfoHolder
import com.hp.okr.viewmodel.TeamViewModel
import org.jetbrains.anko.startActivityForResult

class ModifyRoleActivity : GoActivity<TeamViewModel>() {


    /**
     * Read once on first use; null means the screen creates a role, and every later branch keys on
     * this value.
     */
    private val roleModel by lazy {
        intent.getParcelableExtra<TeamRoleInfoModel?>("PARAMS_BEAN")
    }

    override fun getLayoutContent(): Any = R.layout.activity_modifyrole

    override fun initData(savedInstanceState: Bundle?) {
        // Starts disabled even when a name is pre-filled, so nothing can be submitted until the
        // text has been changed.
        findViewById<TextView>(R.id.tvHighLightMenu).isEnabled = false
        val titleText: Int
        if (roleModel == null) {
            findViewById<LinearLayoutCompat>(R.id.llDeleteRole).hide()
            titleText = R.string.str_role_title_add
        } else {
            findViewById<LinearLayoutCompat>(R.id.llDeleteRole).show()
            findViewById<AppCompatTextView>(R.id.tvCenterLabel).text =
                getString(R.string.str_delete_role)
            findViewById<AppCompatTextView>(R.id.tvCenterLabel).onClick {
                showDeleteDialog()
            }
            titleText = R.string.str_role_title_modify
        }
        findViewById<MaterialEditText>(R.id.etContent)
            .apply {
                setText(roleModel?.roleName)
                // Puts the cursor after the pre-filled name; with no role the text is empty and
                // the selection is 0.
                setSelection(textString().length)
                // Enabled for any non-empty text: deleting the last character disables the menu,
                // and typing one enables it again.
                addTextChangedListener {
                    this@ModifyRoleActivity.findViewById<TextView>(R.id.tvHighLightMenu).isEnabled =
                        (it == null || it.isNotEmpty())
                }
            }

        setCenterTitleRes(titleText)
    }

    private fun showDeleteDialog() {
        // Reachable only through the delete row, which is shown only when roleModel is non-null;
        // the !! below relies on that.
        showCommonDialog(
            getString(R.string.delete_position_warn),
            doYes = {
                viewModel.addRole(roleModel!!) {
                    setResult(-2)
                    toastFinish(R.string.str_operate_success)
                }
            })
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        val content = findViewById<MaterialEditText>(R.id.etContent).textString()
        if (roleModel == null) {
            val teamId = TeamInfoHolder.getInstance().teamId
            viewModel.updateRole(TeamRoleInfoModel(teamId, 0L, content, null, null)) {
                toastFinish(R.string.str_operate_success)
            }
        } else {
            // The model read from the intent is changed in place, so that same object carries the
            // new name when it is sent.
            viewModel.saveRole(roleModel!!.apply {
                roleName = content
            }, {
                setResult(-3, Intent().putExtra("PARAMS_TITLE", content))
                toastFinish(R.string.str_operate_success)
            })
        }
    }

    companion object Launcher {
        fun start(context: Activity, roleModel: TeamRoleInfoModel?) {
            context.startActivityForResult<ModifyRoleActivity>(
                1004,
                "PARAMS_BEAN" to roleModel
            )
        }
    }
}
