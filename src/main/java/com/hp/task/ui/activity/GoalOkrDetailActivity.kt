/*
 * Shows one goal OKR entry and lets the user change its liable user, icon, progress and confidence
 * from this screen. initData wires the click and seek-bar listeners first, then asks the view
 * model to load the detail and the operation buttons. The detail arrives through the observed
 * goalOkrDetail, and bindDetail renders it into the views. Each edit copies the cached detail into
 * an OkrDetailEdit, changes one field and sends it with updateOkr; its success callback then
 * updates the views or the cached detail. Any activity result reloads the detail, and destroying
 * the screen posts IntHolder(0) on RxBus.
 */
package com.hp.task.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.hp.common.event.IntHolder
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.OkrDetailEdit
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.FlagIconSet
import com.hp.core.rxbus.RxBus
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.report.EditOkrFragment
import com.hp.task.report.OkrTagIconDialog
import com.hp.task.ui.views.GoalOkrDetailTopView
import com.hp.task.viewmodel.TaskPresenter
import com.hp.task.widget.TaskFileItem
import org.jetbrains.anko.internals.AnkoInternals

class GoalOkrDetailActivity : GoActivity<TaskPresenter>() {


    companion object {
        /**
         * Starts this activity with both values as extras under PARAMS_ID and PARAMS_TYPE; either
         * may be null.
         */
        fun launch(context: Context, paramId: Long?, paramType: Long?) {
            AnkoInternals.internalStartActivity(
                context, GoalOkrDetailActivity::class.java,
                arrayOf("PARAMS_ID" to paramId, "PARAMS_TYPE" to paramType))
        }
    }

    /**
     * Read lazily from the PARAMS_ID extra, so it must not be touched before the intent exists. It
     * is null when the extra is absent or is not a Long.
     */
    private val typeId: Long? by lazy {
        if (intent.hasExtra("PARAMS_ID")) {
            intent.getSerializableExtra("PARAMS_ID") as? Long
        } else {
            null
        }
    }

    /**
     * Holds the PARAMS_TYPE extra, not PARAMS_ID, and is null when that extra is absent or not a
     * Long. It is passed as the last argument to loadOperationButtons and EditOkrFragment.launch.
     */
    private val mainId: Long? by lazy {
        if (intent.hasExtra("PARAMS_TYPE")) {
            intent.getSerializableExtra("PARAMS_TYPE") as? Long
        } else {
            null
        }
    }

    /**
     * Returns null until the detail has loaded, so every edit handler below does nothing before
     * then.
     */
    private fun buildDetailEdit(): OkrDetailEdit? {
        val detail = viewModel.goalOkrDetail.value
        return if (detail != null) OkrDetailEdit(detail) else null
    }

    /**
     * Builds a minimal member with only the id and teamId filled and gender fixed at 0, so the
     * picker can preselect the current liable user. It is null when no detail or no liable user is
     * cached.
     */
    private fun buildLiableMember(): OrganizationMember? {
        val detail = viewModel.goalOkrDetail.value
        return if (detail?.liableUser != null) {
            OrganizationMember(
                id = detail.liableUser!!,
                teamId = detail.teamId,
                gender = 0
            )
        } else null
    }

    override fun getLayoutContent(): Any =
        R.layout.task_activity_goal_okr_detail

    /**
     * Starts false. The shown code only ever sets it to true, once an operation with code 110
     * reports use == true. Until that callback runs, tapping edit shows the no-permission toast.
     */
    private var hasEditPermission = false

    private fun setupOperations() {
        viewModel.loadGoalOkrDetail(typeId)
        // Every later assignment to goalOkrDetail.value re-renders the whole detail through
        // bindDetail.
        viewModel.goalOkrDetail.observe(this, Observer {
            bindDetail(it)
        })

        // A null list or a missing code-110 entry leaves the permission false.
        viewModel.loadOperationButtons(typeId, 3, mainId) {
            if (it != null) {
                // 110 is the edit operation
                val op = it.firstOrNull { op -> op.code == 110 }
                if (op?.use == true) {
                    hasEditPermission = true
                }
            }
        }
    }

    /**
     * Fills the header, icon, confidence, name, top view, time range and attachments from a single
     * detail.
     */
    private fun bindDetail(detail: GoalOkrDetail) {
        // OKR type
        val tvOkrType = findViewById<AppCompatTextView>(R.id.tvOkrType)
        // An entry with isOkr_O gets the O label in white. Every other entry is styled as a KR.
        if (detail.isOkr_O) {
            tvOkrType.setText(R.string.task_goal_okr_o)
            tvOkrType.setTextColor(
                ContextCompat.getColor(
                    this@GoalOkrDetailActivity,
                    R.color.white
                )
            )
            tvOkrType.background = ContextCompat.getDrawable(this, R.drawable.bg_round_4_rect_4285f4)
        } else {
            tvOkrType.setText(R.string.task_goal_okr_kr)
            tvOkrType.setTextColor(
                ContextCompat.getColor(
                    this@GoalOkrDetailActivity,
                    R.color.color_34a853
                )
            )
            tvOkrType.background = ContextCompat.getDrawable(this, R.drawable.bg_round_4_rect_cdead5)
        }

        // OKR Icon
        showOkrIcon(detail.icon)

        // confidence
        bindConfidence(detail.cci, detail.isOkr_kr)

        findViewById<AppCompatTextView>(R.id.tvOkrName).text = detail.name

        findViewById<GoalOkrDetailTopView>(R.id.detailTopView).setOkrDetail(detail)

        // A missing end shows as a slash. For example, a start of S and a null end gives "S - /".
        val startTime = detail.startTime ?: "/"
        val endTime = detail.endTime ?: "/"

        findViewById<AppCompatTextView>(R.id.tvTimeDuration).text = "$startTime - $endTime"

        // 附件
        findViewById<TaskFileItem>(R.id.okrFile).setFiles(detail.fileModels)
    }

    /**
     * Shows the confidence panel only for key results. A value of 7 gives the text "7/10" and seek
     * bar progress 7. A null confidence leaves the old text and progress in place. isKr defaults
     * to true, so the seek-bar callback always keeps the panel visible.
     */
    private fun bindConfidence(confidence: Int?, isKr: Boolean = true) {
        if (isKr) {
            findViewById<ConstraintLayout>(R.id.clConfidence).show()
            confidence?.let {
                findViewById<AppCompatTextView>(R.id.tvConfidence).text = "$it/10"
                findViewById<AppCompatSeekBar>(R.id.seekBarConfidence).progress = it
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clConfidence).hide()
        }
    }

    private fun bindListeners() {
        findViewById<AppCompatImageView>(R.id.ivBack).onClick {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tvEdit).onClick {
            // Stops here without opening the editor while the code-110 permission has not been
            // granted.
            if (!hasEditPermission) {
                Toast.makeText(
                    this,
                    getString(R.string.task_no_edit_permission),
                    Toast.LENGTH_SHORT
                ).show()
                return@onClick
            }
            EditOkrFragment.launch(this, typeId, mainId)
        }

        findViewById<AppCompatSeekBar>(R.id.seekBarConfidence)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // 停止滑动
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Only releasing the seek bar sends an update; dragging does nothing. The
                    // label changes only after updateOkr succeeds, and the failure handler is
                    // empty.
                    buildDetailEdit()?.let { edit ->
                        edit.cci = seekBar?.progress
                        viewModel.updateOkr(edit, {
                            bindConfidence(seekBar?.progress)
                            showMessage(getString(R.string.task_edit_confidence_index_success))
                        }, {})
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }
            })

        // Connects the top view's header, share, icon and progress actions to edits of the cached
        // detail.
        findViewById<GoalOkrDetailTopView>(R.id.detailTopView).bindListeners(
            onCheckHeader = {
                val multiSelected =
                    getString(R.string.task_select_liable_user)
                Navigator.selectTeamMembers(
                    this@GoalOkrDetailActivity,
                    MemberPickerFactory.buildMemberPicker(
                        title = multiSelected!!,
                        orgId = viewModel.goalOkrDetail.value?.teamId,
                        needMyself = true,
                        multi = true,
                        selectedMember = buildLiableMember()?.let { listOf(it) }
                    )
                ) { list ->
                    list?.firstOrNull()?.let { user ->
                        buildDetailEdit()?.let { edit ->
                            edit.liableUser = user.id
                            edit.liableUserName = user.userName
                            // deptId and roleId arrive as strings; toLongOrNull turns null or
                            // non-numeric text into null instead of throwing.
                            edit.deptId = user.deptId?.toLongOrNull()
                            edit.deptName = user.deptName
                            edit.roleId = user.roleId?.toLongOrNull()
                            edit.roleName = user.roleName
                            // The picker allows several selections, but only the first returned
                            // member becomes the liable user.
                            viewModel.updateOkr(edit, { update ->
                                viewModel.goalOkrDetail.value = viewModel.goalOkrDetail.value?.apply {
                                    liableUser = user.id
                                    liableUserName = user.userName
                                    liableUserProfile = user.profile
                                }
                                showMessage(getString(R.string.task_edit_liable_user_success))
                            }, {})
                        }
                    }
                }
            },
            onCheckShare = { showMessage("暂不支持分享哦~") },
            onCheckIcon = {
                val data = viewModel.goalOkrDetail.value
                val iconDialog = OkrTagIconDialog.newInstance(data?.icon)

                iconDialog.setListener { icon ->
                    buildDetailEdit()?.let { edit ->
                        edit.icon = icon
                        viewModel.updateOkr(edit, { update ->
                            viewModel.goalOkrDetail.value?.let {
                                // The icon is changed in place without reassigning the value, so
                                // the observer does not fire. showOkrIcon updates the view
                                // directly instead.
                                it.icon = icon
                            }
                            showOkrIcon(icon)
                            showMessage(getString(R.string.task_edit_icon_success))
                        }, {})
                    }
                }

                iconDialog.showDialog(supportFragmentManager)
            },
            setProcess = {
                buildDetailEdit()?.let { edit ->
                    edit.process = it
                    // On success only a message is shown; the cached detail keeps its old process
                    // value.
                    viewModel.updateOkr(edit, {
                        showMessage(getString(R.string.task_edit_process_success))
                    }, {})
                }
            }
        )
    }

    private fun showOkrIcon(icon: String?) {
        // When no resource matches the name, resIdByName returns null and the icon view is hidden.
        val iconResId = FlagIconSet.getInstance().resIdByName(icon)
        if (iconResId == null) {
            findViewById<AppCompatImageView>(R.id.ivOkrIcon).hide()
        } else {
            val iv = findViewById<AppCompatImageView>(R.id.ivOkrIcon)
            iv.show()
            iv.setImageResource(iconResId)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Listeners are attached before loading starts, so they are in place before any detail is
        // rendered.
        bindListeners()
        setupOperations()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for every result, whatever the request or result code, for example after
        // returning from the edit screen. The observer then re-renders the detail.
        viewModel.loadGoalOkrDetail(typeId)
    }

    override fun onDestroy() {
        // Posted before super.onDestroy, while the activity is still alive.
        RxBus.getInstance().post(IntHolder(0))
        super.onDestroy()
    }

}
