/*
 * Shows the top section of a goal detail screen and fills it from a GoalOkrDetail: company,
 * progress, end time, executor name and avatar, plus a flag icon chosen by name. The host calls
 * bindListeners once to get header, share and icon taps and a final progress value. It calls
 * setOkrDetail and setIcon whenever the data changes. The seek bar is shared: setOkrDetail writes
 * it from data, while user drags snap it to steps of five and report it on release.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.util.loadUserImgForDefault
import com.hp.common.util2.FlagIconSet
import com.hp.core.util.onClick
import com.hp.core.util.keepLength
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.core.util.CLICK_INTERVAL
import kotlinx.android.synthetic.main.task_view_goal_okr_detail_top.view.*

/**
 * 总目标详情顶部View
 */
class GoalOkrDetailTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayoutCompat(context, attrs) {

    // Inflated with attachToRoot false and then added in init, so the layout root becomes the
    // single child of this view.
    private val contentView = LayoutInflater.from(context)
        .inflate(R.layout.task_view_goal_okr_detail_top, this, false)

    init {
        addView(contentView)
    }

    fun bindListeners(
        onCheckHeader: () -> Unit,
        onCheckShare: () -> Unit,
        onCheckIcon: () -> Unit,
        setProcess: (Int) -> Unit
    ) {
        // Header taps pass through onClick with CLICK_INTERVAL, while share and icon taps use
        // plain listeners with no interval.
        clHeader.onClick(CLICK_INTERVAL) {
            onCheckHeader()
        }

        tvShareTask.setOnClickListener {
            onCheckShare()
        }

        tvIcon.setOnClickListener {
            onCheckIcon()
        }

        seekWorkProgress.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Integer division snaps a drag to a multiple of five, so 37 becomes 35.
                    // Setting progress from code calls this method again with fromUser false, so
                    // it does not loop.
                    seekBar?.progress = (progress / 5) * 5
                    tvSchedule.text = "${seekBar?.progress}%"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Reports only the final snapped value once the finger lifts, not each step of the
                // drag.
                setProcess(seekBar?.progress ?: 0)
            }
        })

    }

    fun setIcon(icon: String?) {
        // A name that FlagIconSet does not resolve, null included, falls back to the default icon.
        // The icon is drawn in the top slot above the text.
        val iconResId = FlagIconSet.getInstance().resIdByName(icon) ?: com.hp.common.R.drawable.ic_icon_default
        tvIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            iconResId,
            0,
            0
        )
    }

    @SuppressLint("SetTextI18n")
    fun setOkrDetail(okrDetail: GoalOkrDetail) {
        val ascriptionName = okrDetail.ascriptionName ?: ""

        tvCompanyName.text = String.format(
            okrDetail.getStringRes(R.string.task_belong_to),
            ascriptionName
        )
        tvSchedule.text = "${okrDetail.process}%"
        tvEndTime.text = okrDetail.endTime
        tvUserState.text = context.getString(R.string.task_executor)
        tiUserHead.loadUserImgForDefault(
            okrDetail.liableUserProfile,
            R.drawable.ic_profile_defult
        )
        // A null or empty executor name shows the prompt text instead.
        tvUserName.text =
            (if (okrDetail.liableUserName.isNullOrEmpty()) "点击设置" else okrDetail.liableUserName)?.keepLength(4)
        seekWorkProgress.progress = okrDetail.process?.toInt() ?: 0
    }

}
