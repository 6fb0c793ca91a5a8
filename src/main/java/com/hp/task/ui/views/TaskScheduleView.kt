/*
 * A compound widget that inflates one schedule layout and shows a single task in it: header
 * labels, status, progress, reference progress, executor and action buttons. The host calls
 * bindListeners once to route button taps and finished seek-bar drags to its own callbacks. It
 * calls bindTaskDetail for each TaskDetail to fill every view. bindTaskDetail ends by placing the
 * reference-progress bubble and then setting up the seek bar. The seek-bar drawable, status text
 * and status colour helpers check the same cases in the same order: frozen first, then a positive
 * approvalState, then the status code. The touch listeners that lock the seek bar capture the
 * detail passed in, so they only follow a new state after the next bindTaskDetail.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.TaskAttachModel
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.FlagIconSet
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.datetime.DateTextFormatter
import com.hp.task.datetime.TaskFormCache
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskPresenter

/**
 * The layout is added as a child of this LinearLayoutCompat, so the findViewById calls below
 * search the inflated content.
 */
class TaskScheduleView(context: Context, attributeSet: AttributeSet?) :
        LinearLayoutCompat(context, attributeSet) {

    /**
     * Inflated with attachToRoot false and then added through also, so the inflated root becomes
     * the one child and is also kept here as the root that updateAdviceBubble searches.
     */
    var view: View = LayoutInflater.from(context)
            .inflate(R.layout.task_view_schedule, this, false).also { addView(it) }

    lateinit var viewModel: TaskPresenter

    /**
     * Progress cannot be changed when the task is not begun (status 0), finished (status 2),
     * frozen, or has a positive approvalState; a null approvalState counts as 0. For example,
     * status 3 with a null approvalState stays unlocked.
     */
    private fun isSeekBarLocked(detail: TaskDetail) =
            detail.status == 0 || detail.approvalState ?: 0 > 0 || detail.isFrozen || detail.status == 2

    /**
     * Picks one of four drawables: the followed or not-followed icon, each with a grey variant
     * used when the task is archived.
     */
    private fun getAttentionIcon(isFollowed: Boolean, isArchived: Boolean) = if (isFollowed) {
        if (isArchived) R.drawable.icon_attention_select_grey else R.drawable.icon_attention_select
    } else {
        if (isArchived) R.drawable.icon_attention_smaller_grey else R.drawable.icon_attention_smaller
    }

    /**
     * Frozen wins over everything, then a pending approval, so a late task (status 3) with
     * approvalState 1 gets the approval drawable. Status 0 shares the closed drawable with frozen,
     * and statuses 1, 2 and unknown codes share the processing drawable.
     */
    private fun getSeekBarDrawable(detail: TaskDetail) = when {
        detail.isFrozen -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_close)
        (detail.approvalState ?: 0) > 0 -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_approval)
        detail.status == 0 -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_close)
        detail.status == 1 -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_processing)
        detail.status == 2 -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_processing)
        detail.status == 3 -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_late)
        else -> ContextCompat.getDrawable(context, R.drawable.task_seek_bar_processing)
    }

    /**
     * Uses the same order as getSeekBarDrawable; a status outside 0–3 falls through to a fixed
     * literal that is not a resource string.
     */
    private fun getStatusText(detail: TaskDetail) = when {
        detail.isFrozen -> resources.getString(R.string.task_status_freeze)
        (detail.approvalState ?: 0) > 0 -> resources.getString(R.string.task_status_approving)
        detail.status == 0 -> resources.getString(R.string.task_status_not_begin)
        detail.status == 1 -> resources.getString(R.string.task_status_begin)
        detail.status == 2 -> resources.getString(R.string.task_status_finished)
        detail.status == 3 -> resources.getString(R.string.task_status_late)
        else -> "error type"
    }

    /**
     * Unlike the other status helpers this one has no approval case, so a task awaiting approval
     * still shows the icon for its status code. Statuses 1, 3 and unknown codes share the running
     * icon, and archived tasks get the grey variant.
     */
    private fun getStatusIcon(detail: TaskDetail) = when {
        detail.isFrozen -> R.drawable.icon_task_freeze
        detail.status == 0 -> if (detail.isArchived) R.drawable.icon_complete_smaller_grey else R.drawable.icon_complete_smaller
        detail.status == 1 || detail.status == 3 -> if (detail.isArchived) R.drawable.icon_running_grey else R.drawable.icon_running
        detail.status == 2 -> if (detail.isArchived) R.drawable.icon_completed_grey else R.drawable.icon_completed
        else -> if (detail.isArchived) R.drawable.icon_running_grey else R.drawable.icon_running
    }

    /**
     * Uses the same order as getSeekBarDrawable, and the same colour covers frozen, not-begun and
     * unknown statuses.
     */
    private fun getStatusColor(detail: TaskDetail) = when {
        detail.isFrozen -> ContextCompat.getColor(context, R.color.color_70707a)
        (detail.approvalState ?: 0) > 0 -> ContextCompat.getColor(context, R.color.color_FBBC05)
        detail.status == 0 -> ContextCompat.getColor(context, R.color.color_70707a)
        detail.status == 1 -> ContextCompat.getColor(context, R.color.color_4285f4)
        detail.status == 2 -> ContextCompat.getColor(context, R.color.color_4285f4)
        detail.status == 3 -> ContextCompat.getColor(context, R.color.color_ea4335)
        else -> ContextCompat.getColor(context, R.color.color_70707a)
    }

    /**
     * Turns a 0–100 percentage into a pixel offset along the seek bar, then moves the marker icon
     * to it and places the label so it stays within the bar's width. The widths are measured
     * sizes, which are 0 until layout has run, and then every offset comes out 0.
     */
    private fun updateAdviceBubble(rootView: View, process: Float) {
        val seekBarWidth = rootView.findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).width
        // With a 400 px bar and process 25, this gives 100 px.
        val targetProcess = seekBarWidth * (process / 100)

        val iconDisplayPosition = targetProcess
        rootView.findViewById<AppCompatImageView>(R.id.ivAdvice)
                .translationX = iconDisplayPosition

        // Half the label width uses integer division. With a 120 px label and a 400 px bar,
        // process 10 gives 40, which is at most 60, so the label is lined up with the bar's left
        // edge.
        if (targetProcess <= rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess).width / 2) {
            rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess)
                    .translationX = (rootView.findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).left - rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess).left).toFloat()
        } else if (targetProcess + rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess).width / 2 >= rootView.findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).width) {
            // With process 90 the offset is 360, and 360 + 60 ≥ 400, so the label is pushed to bar
            // width minus label width, 280, to keep it from running past the right end.
            rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess)
                    .translationX = (rootView.findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).width.toFloat() - rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess).width)
        } else {
            // In the middle, for example process 50, the offset is 200 − 60 = 140, so the label is
            // centred over the marker.
            rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess)
                    .translationX = (targetProcess - rootView.findViewById<AppCompatTextView>(R.id.tvAdviceProcess).width / 2)
        }
    }

    /**
     * Shows the priority as either a star text or a flag image, never both, depending on the
     * attach model's setType.
     */
    @SuppressLint("SetTextI18n")
    private fun setPriority(model: TaskAttachModel?) {
        val taskType = model?.setType
        val priority = model?.star
        // A null model, a null or zero star, or any setType other than 0 or 1 takes the else
        // branch and hides both views.
        if (taskType in listOf(1, 0) && priority != null && priority != 0) {
            when (taskType) {
                0 -> {
                    findViewById<AppCompatTextView>(R.id.tvTaskStar).show()
                    findViewById<AppCompatImageView>(R.id.ivFlag).hide()
                    findViewById<AppCompatTextView>(R.id.tvTaskStar).text = getStringRes(R.string.task_star).format(priority)
                }

                1 -> {
                    findViewById<AppCompatImageView>(R.id.ivFlag).show()
                    findViewById<AppCompatTextView>(R.id.tvTaskStar).hide()
                    // The flag set is indexed from 0 while star starts at 1, so star 1 reads index
                    // 0. If no resource comes back, the flag is shown but keeps whatever image it
                    // had before.
                    FlagIconSet.getInstance().resIdAt(priority - 1)?.let { id ->
                        ContextCompat.getDrawable(context, id)?.also { drawable ->
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<AppCompatImageView>(R.id.ivFlag).setImageDrawable(drawable)
                        }
                    }
                }
            }
        } else {
            findViewById<AppCompatImageView>(R.id.ivFlag).hide()
            findViewById<AppCompatTextView>(R.id.tvTaskStar).hide()
        }
    }

    /**
     * Each known type code sets its own text colour, rounded background and label. Any other
     * value, null included, only hides the view and never shows it again.
     */
    private fun setTaskType(taskType: Int?) {
        when (taskType) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tvTaskType).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<AppCompatTextView>(R.id.tvTaskType).setBackgroundResource(R.drawable.bg_round_4_rect_2471f1)
                findViewById<AppCompatTextView>(R.id.tvTaskType).text = context.getString(R.string.task_type_target)
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvTaskType).setTextColor(ContextCompat.getColor(context, R.color.color_34a853))
                findViewById<AppCompatTextView>(R.id.tvTaskType).setBackgroundResource(R.drawable.bg_round_4_rect_cdead5)
                findViewById<AppCompatTextView>(R.id.tvTaskType).text = context.getString(R.string.task_type_temporary)
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tvTaskType).setTextColor(ContextCompat.getColor(context, R.color.color_2485f4))
                findViewById<AppCompatTextView>(R.id.tvTaskType).setBackgroundResource(R.drawable.bg_round_4_rect_e9f2ff)
                findViewById<AppCompatTextView>(R.id.tvTaskType).text = context.getString(R.string.task_type_function)
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.tvTaskType).setTextColor(ContextCompat.getColor(context, R.color.color_FBBC05))
                findViewById<AppCompatTextView>(R.id.tvTaskType).setBackgroundResource(R.drawable.bg_round_4_rect_fcecc5)
                findViewById<AppCompatTextView>(R.id.tvTaskType).text = context.getString(R.string.task_type_project)
            }
            else -> findViewById<AppCompatTextView>(R.id.tvTaskType).hide()
        }
    }

    /**
     * Sets up the progress bar from the detail and installs touch handling that both enforces the
     * lock and widens the area that reacts to touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun settingSeekBar(detail: TaskDetail) {
        // Progress is truncated to an Int, and a null process shows as 0.
        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).progress = detail.process?.toInt() ?: 0
        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).progressDrawable = getSeekBarDrawable(detail)
        // A locked bar gets a transparent thumb, so there is no visible handle to drag.
        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).thumb =
                ContextCompat.getDrawable(context, if (isSeekBarLocked(detail)) R.drawable.icon_transparent else R.drawable.icon_seekbar_thumb)
        // Returning true while locked consumes every touch, so the SeekBar's own handling never
        // runs and the value cannot move.
        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress)
                .setOnTouchListener { _, _ -> isSeekBarLocked(detail) }

        //放大进度条垂直上下范围
        findViewById<ConstraintLayout>(R.id.clProgress)
                .setOnTouchListener { _, event ->
                    if (isSeekBarLocked(detail)) return@setOnTouchListener true
                    // Touches on the container within 100 px above or below the bar's hit rect,
                    // and inside its left and right edges, are sent on to the bar. For example,
                    // with a rect from top 200 to bottom 240, a touch at y 120 is accepted because
                    // it lies between 100 and 340.
                    val seekBarBounds = Rect()
                    // 获取 SeekBar 的可点击区域的 Rect 对象
                    findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).getHitRect(seekBarBounds)
                    // 定义上下拓展值
                    val verticalBuffer = 100
                    // 检查触摸点是否在 SeekBar 的范围内（垂直方向已拓展）
                    return@setOnTouchListener if (event.y >= seekBarBounds.top - verticalBuffer
                            && event.y <= seekBarBounds.bottom + verticalBuffer
                            && event.x >= seekBarBounds.left
                            && event.x <= seekBarBounds.right
                    ) {
                        // 创建一个新的 MotionEvent，将 Y 坐标设置为 SeekBar 的垂直中心位置
                        val newEvent = MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                // 将 X 坐标限制在 SeekBar 的水平范围内
                                when {
                                    (event.x - seekBarBounds.left) < 0 -> 0f
                                    (event.x - seekBarBounds.left) > seekBarBounds.width() -> seekBarBounds.width().toFloat()
                                    else -> (event.x - seekBarBounds.left).toFloat()
                                },
                                (seekBarBounds.top + seekBarBounds.height() / 2).toFloat(),
                                event.metaState
                        )
                        // The synthetic event moves y to the bar's vertical centre and measures x
                        // from the bar's left edge. It is recycled once the SeekBar has handled
                        // it, and the SeekBar's return value becomes the container's result.
                        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress).onTouchEvent(newEvent)
                                .also { newEvent.recycle() }
                    } else false
                }
    }

    /**
     * Wires the action views and the seek bar to the host's callbacks. It only needs calling once,
     * because bindTaskDetail does not replace these listeners.
     */
    fun bindListeners(
            onClickRelationOkr: (view: View, type: Int) -> Unit,
            onCheckShare: (view: View) -> Unit,
            onCheckAttention: (view: View) -> Unit,
            onCheckFinish: (view: View) -> Unit,
            setProcess: (process: Int) -> Unit) {

        // The second argument tells the shared callback which OKR list was tapped: 0 for direct
        // and 1 for indirect.
        findViewById<AppCompatTextView>(R.id.tvDirectOkr)
                .onClick { onClickRelationOkr(it, 0) }
        findViewById<AppCompatTextView>(R.id.tvIndirectOkr)
                .onClick { onClickRelationOkr(it, 1) }

        findViewById<AppCompatTextView>(R.id.tvShareTask)
                .setOnClickListener { onCheckShare(it) }

        findViewById<AppCompatTextView>(R.id.tvAttentionTask)
                .setOnClickListener { onCheckAttention(it) }

        findViewById<AppCompatTextView>(R.id.tvCompleteTask)
                .setOnClickListener { onCheckFinish(it) }

        // 设置 SeekBar 的 OnSeekBarChangeListener 监听器
        findViewById<AppCompatSeekBar>(R.id.seekWorkProgress)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // 当进度发生改变时的回调
                    @SuppressLint("SetTextI18n")
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Setting progress in code below fires this callback again with fromUser
                        // false, and this early return stops that nested call from looping.
                        if (!fromUser) return
                        // 按 5 的步长取整
                        seekBar?.progress = progress / 5 * 5
                        // 更新进度显示的 TextView
                        findViewById<AppCompatTextView>(R.id.tvSchedule).text =
                                "${seekBar?.progress?.toFloat()}%"
                    }

                    // 当用户开始拖动 SeekBar 时的回调
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        // 什么都不做
                    }

                    // 当用户停止拖动 SeekBar 时的回调
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // 回调新的进度
                        setProcess(seekBar?.progress ?: 0)
                    }

                })
    }

    /**
     * Fills every view from one detail. Views changed only in some branches, such as tvTaskType,
     * the enabled state and text colour of the archived buttons, and tvUserState, keep the values
     * from the previous bind when their branch is not taken.
     */
    @SuppressLint("SetTextI18n")
    fun bindTaskDetail(detail: TaskDetail, isCanSubTask: Boolean) {
        // Missing OKR data at any level counts as zero entries.
        val direct = detail.supportOkr?.direct?.infoList?.count() ?: 0
        val indirect = detail.supportOkr?.indirect?.infoList?.count() ?: 0
        // The whole relation row is hidden only when both counts are zero; otherwise both links
        // are shown with their counts, even when one count is 0.
        if (direct == 0 && indirect == 0) findViewById<LinearLayoutCompat>(R.id.llRelationOkr).hide()
        else {
            findViewById<LinearLayoutCompat>(R.id.llRelationOkr).show()
            findViewById<AppCompatTextView>(R.id.tvDirectOkr).text = "${context.getString(R.string.task_relation_direct_okr)}（$direct）"
            findViewById<AppCompatTextView>(R.id.tvIndirectOkr).text = "${context.getString(R.string.task_relation_indirect_okr)}（$indirect）"
        }

        // Sharing is always hidden here, whatever the detail holds.
        findViewById<AppCompatTextView>(R.id.tvShareTask).visibility = View.GONE

        // Archived tasks have follow and complete switched off and greyed. A non-archived detail
        // leaves both views as the last bind left them.
        if (detail.isArchived) {
            findViewById<AppCompatTextView>(R.id.tvAttentionTask).isEnabled = false
            findViewById<AppCompatTextView>(R.id.tvAttentionTask).setTextColor(context.getColorRes(R.color.color_9a9aa2))

            findViewById<AppCompatTextView>(R.id.tvCompleteTask).isEnabled = false
            findViewById<AppCompatTextView>(R.id.tvCompleteTask).setTextColor(context.getColorRes(R.color.color_9a9aa2))
        }

        // The executor label is written when no form items are cached for this ascriptionId, or
        // when any cached item has code 4; otherwise tvUserState keeps its earlier text. map is
        // used only for this side effect.
        val formItems = TaskFormCache.getFormItems(detail.ascriptionId)
        if (formItems != null) {
            formItems.map { item ->
                if (item.code == 4) {
                    findViewById<AppCompatTextView>(R.id.tvUserState).text = context.getString(R.string.task_executor)
                }
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tvUserState).text = context.getString(R.string.task_executor)
        }
        findViewById<AppCompatTextView>(R.id.tvCompleteTask).apply {
            text = when {
                /**
                 * 冻结的任务 -> 解冻此任务
                 * 未设置执行时间的任务 -> 开启此任务
                 * 已完成的任务 -> 取消此任务
                 * 其余任务 -> 完成此任务
                 */
                detail.isFrozen -> getStringRes(R.string.task_thaw_the_task)
                // Frozen is checked first, so a frozen task without an execute time still offers
                // to thaw rather than to start. Statuses 3 and all others share the finish label.
                detail.executeTime == null -> getStringRes(R.string.task_turn_on_task)
                detail.status == 2 -> getStringRes(R.string.task_cancel_task)
                detail.status == 3 -> getStringRes(R.string.task_finish_task)
                else -> getStringRes(R.string.task_finish_task)
            }
        }.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getStatusIcon(detail), 0, 0)

        // A null followId means the task is not followed; the same test picks between the followed
        // and not-followed icons.
        findViewById<AppCompatTextView>(R.id.tvAttentionTask).apply {
            text = if (detail.followId == null) getStringRes(R.string.task_focus_on_the_task)
            else getStringRes(R.string.task_unsubscribe_the_task)

        }.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getAttentionIcon(detail
                .followId != null, detail.isArchived), 0, 0)

        // Passing null always takes the else branch of setTaskType, so the type tag is hidden on
        // every bind.
        setTaskType(null)

        // Only property 1 shows the secret tag.
        findViewById<AppCompatTextView>(R.id.tvTaskSecret)
                .visibility = if (detail.property == 1) View.VISIBLE else View.GONE

        // Attach type 1 and a null attachModel both fall to the literal text; when attachModel is
        // null the label is hidden below anyway.
        findViewById<AppCompatTextView>(R.id.tvTaskLevel)
                .text = when (detail.attachModel?.type) {
            0 -> getStringRes(R.string.task_attach_type_personal)
            2 -> getStringRes(R.string.task_attach_type_company)
            3 -> getStringRes(R.string.task_attach_type_department)
            else -> "error type"
        }

        // The cycle label is set only when a cycle model exists, and the visibility set after
        // setPriority decides whether it shows.
        detail.cycleModel?.apply {
            findViewById<AppCompatTextView>(R.id.tvTaskCycle).text = "循"
        }

        findViewById<AppCompatTextView>(R.id.tvTaskLevel).visibility =
                if (detail.attachModel != null) View.VISIBLE else View.GONE

        setPriority(detail.attachModel)
        findViewById<AppCompatTextView>(R.id.tvTaskCycle).visibility =
                if (detail.cycleModel != null) View.VISIBLE else View.GONE

        findViewById<AppCompatTextView>(R.id.tvBigTaskName).text = detail.name
        findViewById<AppCompatTextView>(R.id.tvCompanyName).text = getStringRes(R.string.task_belong_to).format(detail.attachModel?.typeName)

        // Progress is written as-is here; once the user drags, the seek-bar listener replaces this
        // text with the value rounded down to a multiple of 5.
        findViewById<AppCompatTextView>(R.id.tvSchedule).text = "${detail.process}%"
        findViewById<AppCompatTextView>(R.id.tvSchedule).setTextColor(getStatusColor(detail))

        findViewById<AppCompatTextView>(R.id.tvState).text = getStatusText(detail)
        findViewById<AppCompatTextView>(R.id.tvState).setTextColor(getStatusColor(detail))

        // A null objectiveProcess prints as 0 here, as the bubble position below also treats it
        // as 0.
        findViewById<AppCompatTextView>(R.id.tvAdviceProcess).text =
                getStringRes(R.string.task_reference_progress)
                        .format((detail.objectiveProcess ?: 0f).toString())

        // End time and remaining days are passed together to the shared formatter, which builds
        // the text.
        findViewById<AppCompatTextView>(R.id.tvEndTime).text =
                DateTextFormatter.formatAsOfTime(detail.endTime, detail.remianDays)

        // The avatar gets the executor's profile and name, and either may be null.
        findViewById<TextImageView>(R.id.tiUserHead)
                .loadUserInfoText(detail.executeUser?.profile, detail.executeUser?.userName)

        // Long names are cut to their last three characters, for example "abcdef" gives "def"; a
        // null or empty name gives an empty string.
        findViewById<AppCompatTextView>(R.id.tvUserName)
                .text = detail.executeUser?.userName.let {
                    if (it.isNullOrEmpty()) return@let ""
                    if (it.count() > 3) it.substring(it.count() - 3, it.count())
                    else it
                }

        // The bubble is placed before the seek bar is reconfigured. Both use objectiveProcess or
        // process from the same detail, and a null objectiveProcess puts the marker at the bar's
        // start.
        updateAdviceBubble(view, detail.objectiveProcess ?: 0f)
        settingSeekBar(detail)
    }
}
