/*
 * Renders a goal's toolbar: a title with an optional OKR tag and logo drawn as inline images, the
 * leader's avatar and name, a progress bar with its percentage, and an end-time sentence. bindGoal
 * fills everything from GoalData plus an ascription type and a logo drawable that the caller has
 * already loaded. bindListeners wires a tap on the progress area and the snapped progress value,
 * and setProgressEnabled decides whether the user can drag the bar at all.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.GoalData
import com.hp.common.util.loadUserImgForDefault
import com.hp.core.util.hide
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import kotlinx.android.synthetic.main.task_view_goal_task_toolbar_inner.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 目标工具栏 Inner View
 */
class GoalTaskToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayoutCompat(context, attrs) {
    /**
     * End times are parsed with this exact pattern, so GoalData.endTime must use it.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)

    private val contentView = LayoutInflater.from(context)
        .inflate(R.layout.task_view_goal_task_toolbar_inner, this, false)

    init {
        addView(contentView)
    }

    /**
     * Type 2 maps to company and 3 to department; any other value, null included, maps to role.
     */
    private fun attachTypeText(ascriptionType: Int?): String =
        when (ascriptionType) {
            2 -> {
                context.getString(R.string.task_attach_type_company)
            }

            3 -> {
                context.getString(R.string.task_attach_type_department)
            }

            else -> {
                context.getString(R.string.task_attach_type_role)
            }
        }

    /**
     * Maps 1 to 5 to their Chinese numerals; every other value, 6 in practice, returns 六.
     */
    private fun chineseNumber(dayOfWeek: Int): String {
        return when (dayOfWeek) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            else -> "六"
        }
    }

    // 格式化截止时间
    private fun formatEndTime(endTime: String?, remainDays: Long?): String {
        // A null end time gives an empty string. Otherwise the text must match dateFormat, since
        // parse throws on a string it cannot read, and it must contain a space, because the date
        // part is cut at the first one.
        if (endTime == null) return ""
        val endCalendar = Calendar.getInstance()
        dateFormat.parse(endTime)?.let { endCalendar.time = it }
        // Calendar numbers Sunday as 1 and Saturday as 7, so subtracting 1 gives 0 for Sunday,
        // which uses the day string. Monday to Saturday become 1 to 6; for example, Saturday's 7
        // becomes 6, which chineseNumber turns into 六.
        val endDay = endCalendar.get(Calendar.DAY_OF_WEEK) - 1
        val endTimeResource: String
        // A positive remainDays picks the three-argument format with date, weekday and days left.
        // Zero, negative or null picks the two-argument format with no day count.
        if ((remainDays ?: 0L) > 0) {
            endTimeResource = getStringRes(R.string.task_as_of_time)
            val endTimeTemp = endTime.substring(0, endTime.indexOf(" "))
            val weekday =
                if (endDay == 0) getStringRes(R.string.day) else chineseNumber(
                    endDay
                )
            return String.format(endTimeResource, endTimeTemp, weekday, remainDays)
        } else {
            endTimeResource = getStringRes(R.string.task_has_as)
            val endTimeTemp = endTime.substring(0, endTime.indexOf(" "))
            val weekday =
                if (endDay >= 8) getStringRes(R.string.one) else if (endDay == 0) getStringRes(R.string.day) else chineseNumber(
                    endDay
                )
            return String.format(endTimeResource, endTimeTemp, weekday)
        }
    }

    /**
     * While disabled, the bar ignores drags, so setProcess from bindListeners is not triggered by
     * the user.
     */
    fun setProgressEnabled(enabled: Boolean) {
        seekWorkProgress.isEnabled = enabled
    }

    fun bindGoal(
        goalData: GoalData,
        ascriptionType: Int?,
        logoDrawable: Drawable?
    ) {
        // okr标签drawable
        val okrDrawable = ContextCompat.getDrawable(context, R.drawable.ic_okr_tag)

        // 归属名称
        val attchTypeText = attachTypeText(ascriptionType)

        // The ascription text is set but the view is hidden right away, so it is not shown.
        tvGrade.text = attchTypeText
        tvGrade.hide()

        // Builds the placeholder title "#@okr@#" (7 chars), four spaces, "#@logo@#" (8 chars),
        // four spaces, then the name. Each marker is later either covered by an ImageSpan or cut
        // out together with its spaces.
        val builder = StringBuilder()
        builder.append("#@okr@#")
        builder.append("    ")
        builder.append("#@logo@#")
        builder.append("    ")
        builder.append(goalData.name)

        val spannableStr = SpannableStringBuilder(builder)

        // Bounds must be set to the intrinsic size because ImageSpan draws the drawable at its
        // bounds.
        if (goalData.isOkr_O && okrDrawable != null) {
            okrDrawable.setBounds(
                0, 0,
                okrDrawable.intrinsicWidth, okrDrawable.intrinsicHeight
            )
            spannableStr.setSpan(
                ImageSpan(okrDrawable, ImageSpan.ALIGN_BASELINE),
                0,
                7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // 删除第一个替换位
            spannableStr.replace(0, 11, "")
            // The 11 chars removed are the OKR marker plus its four spaces. The same cut is
            // applied to builder so that builder.indexOf gives logo offsets that match
            // spannableStr. For example, the logo marker moves from index 11 to 0.
            builder.replace(0, 11, "")
        }

        // Without a logo URL or drawable, the 12 chars of the logo marker and its spaces are
        // removed. If both images are missing, only the name remains.
        if (!goalData.logo.isNullOrEmpty() && logoDrawable != null) {
            logoDrawable.setBounds(
                0, 0,
                logoDrawable.intrinsicWidth, logoDrawable.intrinsicHeight
            )
            spannableStr.setSpan(
                ImageSpan(logoDrawable, ImageSpan.ALIGN_BASELINE),
                builder.indexOf("#@logo@#"),
                builder.indexOf("#@logo@#") + 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // 删除第二个替换位
            spannableStr.replace(builder.indexOf("#@logo@#"), builder.indexOf("#@logo@#") + 12, "")
        }
        tvBigTaskName.text = spannableStr

        tiUserHead.loadUserImgForDefault(goalData.profile, R.drawable.ic_profile_defult)
        tvUserName.text = goalData.leaderName
        // A null process shows 0% and sets the bar to 0.
        tvAdviceProcess.text = if (goalData.process == null) "0%" else "${goalData.process}%"
        seekWorkProgress.progress = goalData.process ?: 0

        val endTimeText = formatEndTime(goalData.endTime, remainDays = goalData.remainDays)
        tvEndTime.text = endTimeText

    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindListeners(
        onDetailClick: () -> Unit,
        setProcess: (Int) -> Unit
    ) {
        // Returning true consumes the whole gesture, so later events through ACTION_UP reach this
        // listener. onDetailClick fires once on release, not on touch down.
        clProgress.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onDetailClick()
            }
            return@setOnTouchListener true
        }

        seekWorkProgress.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Snaps user drags to multiples of five, e.g. 42 becomes 40. The programmatic
                    // set then calls back with fromUser false and stops.
                    seekBar?.progress = (progress / 5) * 5
                    tvAdviceProcess.text = "${seekBar?.progress}%"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The parent receives one value, when the drag ends.
                setProcess(seekBar?.progress ?: 0)
            }

        })
    }
}
