/*
 * Shows a task's status badges in one row and appends its tags as a text label after them. The
 * row's container is inflated from a layout and already holds fixed badge views. `bindItem` shows
 * or hides each badge from a `TaskItemX`, and `setData` does the same from a `GoalTreeData`. Only
 * `bindItem` adds a label, as the last step. In wrapping mode the label is added at once. In
 * single-line mode it waits for a layout pass, hides badges that overflow the width and fits the
 * label into the space left. The pending layout listener and the trim to 15 children keep
 * rebinding from stacking labels.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.flexbox.FlexWrap
import com.hp.common.util2.FlagIconSet
import com.hp.common.model.entity.TagModel
import com.hp.common.model.entity.TaskAttachModel
import com.hp.common.util.setMarginDimension
import com.hp.core.locale.LocaleUtil
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.model.entity.TaskItemX
import kotlinx.android.synthetic.main.task_view_status.*
import kotlinx.android.synthetic.main.task_view_status.view.*
import java.util.Locale

/**
 * Neither constructor parameter has a default, so only the (Context, AttributeSet) constructor
 * exists and an AttributeSet is always needed, as when inflating from XML.
 */
class TaskStatusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : LinearLayoutCompat(context, attributeSet) {

    /**
     * Fallback when interval_vertical is not set, so children then get a zero bottom margin.
     */
    private var defaultInterval = 0f
    private var verticalInterval = defaultInterval
    /**
     * Stored by bindItem so that setTextLabel, which runs at its end, picks wrapping or
     * single-line label placement.
     */
    private var multiLine: Boolean = false
    /**
     * Holds the single-line layout listener until it runs or the next bind removes it. Without
     * this, binding twice before a layout pass would leave two listeners, each adding a label.
     */
    private var pendingLabelListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Inflation must come first so containerLayout has its children before readAttributes applies
     * spacing to them.
     */
    init {
        inflate(R.layout.task_view_status, this, true)
        readAttributes(attributeSet)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskStatusView)
        verticalInterval = typedArray.getDimension(R.styleable.TaskStatusView_interval_vertical, defaultInterval)
        typedArray.recycle()
        applyVerticalSpacing()
    }

    /**
     * Keeps each child's start, top and end margins and replaces only the bottom margin with
     * verticalInterval, truncated to an int (6.7px becomes 6). The cast requires every inflated
     * child to use MarginLayoutParams.
     */
    private fun applyVerticalSpacing() {
        val count = containerLayout.childCount
        for (i in 0 until count) {
            val child = containerLayout.getChildAt(i)
            val mlp = child.layoutParams as ViewGroup.MarginLayoutParams
            child.setMarginDimension(mlp.marginStart, mlp.topMargin, mlp.marginEnd, verticalInterval.toInt())
        }
    }

    /**
     * hideIndexes are positions in containerLayout, hidden after all badges are set. The label
     * step runs last so single-line fitting sees the final badge visibility.
     */
    fun bindItem(
        itemData: TaskItemX,
        multiLine: Boolean = false,
        hideTaskFlag: Boolean = false,
        hideIndexes: List<Int>? = null
    ) {
        this.multiLine = multiLine
        // Wrapping lets labels flow onto new lines; NOWRAP keeps one row, which setTextLabelSingle
        // then fits by width.
        containerLayout.flexWrap = if (multiLine)  FlexWrap.WRAP else FlexWrap.NOWRAP

        val tvTaskType = this.findViewById<AppCompatTextView>(R.id.tvTaskType)
        tvTaskType.hide()

        val tvTaskLevel = this.findViewById<AppCompatTextView>(R.id.tvTaskLevel)
        bindTaskLevel(tvTaskLevel, itemData)

        val tvMaxRole = this.findViewById<AppCompatTextView>(R.id.tvMaxRole)
        bindMaxRole(tvMaxRole, itemData)

        if (hideTaskFlag) findViewById<AppCompatTextView>(R.id.tvTaskType).hide()

        val ivApproval = this.findViewById<AppCompatImageView>(R.id.ivApproval)
        // Approval status null, 0, 3 or 4 hides the icon; any other value, for example 1, shows
        // it.
        when (itemData.approvalStatus) {
            null, 0, 3, 4 -> ivApproval.hide()
            else -> ivApproval.show()
        }

        this.findViewById<AppCompatImageView>(R.id.ivPrivate).hide()

        val ivFreeze = this.findViewById<AppCompatImageView>(R.id.ivFreeze)
        when (itemData.flag) {
            1 -> ivFreeze.show()
            else -> ivFreeze.hide()
        }

        val iCycle = this.findViewById<AppCompatTextView>(R.id.tvCycle)
        iCycle.hide()

        val ivStatus = this.findViewById<AppCompatImageView>(R.id.ivDelay)
        // Only status 3 shows the delay image. The comparison uses Locale equality, so only a
        // locale exactly equal to Locale.ENGLISH gets the English drawable.
        when (itemData.status) {
            3 -> {
                if (LocaleUtil.getCurrentLocale() == Locale.ENGLISH) {
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.task_ic_list_delay_en))
                } else {
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.task_ic_list_delay))
                }
                ivStatus.show()
            }
            else -> ivStatus.hide()
        }

        val tvStar = findViewById<AppCompatTextView>(R.id.tvStar)
        bindStarText(tvStar, itemData.attachModel)

        val ivFlagStar = findViewById<AppCompatTextView>(R.id.tvStar)
        val ivFlagStar2 = findViewById<AppCompatImageView>(R.id.ivStarFlag)
        bindStarFlag(ivFlagStar, ivFlagStar2, itemData.attachModel)

        val tvSynergy = this.findViewById<AppCompatTextView>(R.id.tvSynergy)
        tvSynergy.hide()

        val ivTaskFlag = findViewById<AppCompatImageView>(R.id.ivFlag)
        val icon = itemData.icon
        // A named icon that FlagIconSet cannot resolve falls back to ic_create_task_flag, so the
        // flag never shows empty.
        if (hideTaskFlag || icon.isNullOrEmpty()) {
            ivTaskFlag.hide()
        } else {
            ivTaskFlag.show()
            val resId = FlagIconSet.getInstance().resIdByName(itemData.icon)
            ivTaskFlag.setImageResource(resId ?: R.drawable.ic_create_task_flag)
        }

        val ivEye = findViewById<AppCompatImageView>(R.id.ivEye)
        if (itemData.followNames.isNullOrEmpty()) {
            ivEye.hide()
        } else {
            ivEye.show()
        }

        val ivDraft = findViewById<AppCompatImageView>(R.id.ivDraft)
        when (itemData.isDraft) {
            1 -> ivDraft.show()
            else -> ivDraft.hide()
        }

        hideIndexes?.forEach { containerLayout.getChildAt(it).hide() }
        setTextLabel(itemData)
    }

    /**
     * Fills type, level, role, synergy and property from pairs of text and background resource,
     * then hides every other badge. Role, synergy and property are hidden when their text is blank
     * or their background is null. No label is added here.
     */
    fun setData(goalTreeData: GoalTreeData) {
        val (taskTypeText, taskTypeBackgroundRes) = goalTreeData.getTaskItemType()
        tvTaskType.text = taskTypeText
        tvTaskType.setBackgroundResource(taskTypeBackgroundRes)

        val (levelText, levelBackground) = goalTreeData.getAscriptionTypeName()
        tvTaskLevel.text = levelText
        tvTaskLevel.setBackgroundResource(levelBackground)

        val (roleName, roleStyle) = goalTreeData.getMyRole()
        if (roleName.isNullOrBlank() || roleStyle == null) {
            tvMaxRole.hide()
        } else {
            tvMaxRole.show()
            tvMaxRole.text = roleName
            tvMaxRole.setBackgroundResource(roleStyle)
        }

        val (synergyText, synergyBackground) = goalTreeData.getSynergy()
        if (synergyText.isNullOrBlank() || synergyBackground == null) {
            tvSynergy.hide()
        } else {
            tvSynergy.show()
            tvSynergy.text = synergyText
            tvSynergy.setBackgroundResource(synergyBackground)
        }

        val (propertyText, propertyBackground) = goalTreeData.getSecretProperty()
        if (propertyText.isNullOrBlank() || propertyBackground == null) {
            tvProperty.hide()
        } else {
            tvProperty.show()
            tvProperty.text = propertyText
            tvProperty.setBackgroundResource(propertyBackground)
        }

        hide(
            ivFlag, ivApproval, ivStarFlag,
            ivEye, ivFreeze, ivPrivate, tvStar, tvCycle, ivDraft
        )

        hide(tvStar)
    }

    /**
     * The level badge's visibility is left as is; only its text and background change.
     */
    private fun bindTaskLevel(view: AppCompatTextView, itemX: TaskItemX) {
        val (levelText, res) = itemX.taskAttachModelType
        view.text = levelText
        view.setBackgroundResource(res)
    }

    private fun bindMaxRole(view: AppCompatTextView, itemX: TaskItemX) {
        val (maxRoleStr, res) = itemX.myRole
        if (maxRoleStr.isNullOrBlank() || res == null ){
            view.hide()
        }else{
            view.show()
            view.text = maxRoleStr
            view.setBackgroundResource(res)
        }
    }

    /**
     * A star shows only when setType is 0 or 1 and star is non-null and non-zero. Type 0 shows
     * formatted text. Type 1 shows an icon at index star - 1, so star 2 uses index 1. If that
     * index has no resource, the image view is shown with whatever drawable it already had.
     */
    @SuppressLint("SetTextI18n")
    private fun bindStarFlag(
        tvView: AppCompatTextView,
        ivView: AppCompatImageView,
        attach: TaskAttachModel?
    ) {
        val attachType: Int? = attach?.setType
        val star: Int? = attach?.star
        if (listOf(1, 0).contains(attachType).not()
            || star == null || star == 0
        ) {
            ivView.hide()
            tvView.hide()
            return
        }

        if (attachType == 0) {
            tvView.show()
            ivView.hide()
            tvView.text = String.format(getStringRes(R.string.task_star), star)
            return
        }

        ivView.show()
        tvView.hide()

        val icons = FlagIconSet.getInstance()
        icons.resIdAt(star - 1)?.let {
            val ivStar = ContextCompat.getDrawable(context, it)
            if (ivStar != null) {
                ivStar.setBounds(0, 0, ivStar.minimumWidth, ivStar.minimumHeight)
                ivView.setImageDrawable(ivStar)
            }
        }
    }

    /**
     * Applies the same gating to the text view as bindStarFlag. bindItem passes the same tvStar to
     * both, and both leave it in the same visibility for each input.
     */
    @SuppressLint("SetTextI18n")
    private fun bindStarText(view: AppCompatTextView, attach: TaskAttachModel?) {
        val attachType = attach?.setType
        val star = attach?.star
        if (listOf(1, 0).contains(attachType).not()
            || star == null || star == 0
        ) {
            view.hide()
            return
        }

        if (attachType == 0) {
            view.show()
            view.text = String.format(getStringRes(R.string.task_star), star)
            return
        }

        view.hide()

        val icons = FlagIconSet.getInstance()
        icons.resIdAt(star - 1)?.let {
            val ivStar = ContextCompat.getDrawable(context, it)
            if (ivStar != null) {
                ivStar.setBounds(0, 0, ivStar.minimumWidth, ivStar.minimumHeight)
            }
        }
    }

    /**
     * Removes the previous listener and trims old labels before adding anything. Tag contents are
     * joined into one label, so ["A", null, "B"] gives "A / B". A null tagList stops here, and an
     * empty list yields a blank string that createLabelView rejects.
     */
    private fun setTextLabel(item: TaskItemX) {
        pendingLabelListener?.let { containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        pendingLabelListener = null
        trimLabelContainer()
        val labels = item.tagList?.mapNotNull { it.content }?.joinToString(" / ") ?: return
        if (multiLine) {
            setTextLabelMulti(listOf(TagModel(content = labels)))
        } else {
            setTextLabelSingle(listOf(TagModel(content = labels)))
        }
    }

    /**
     * Each label is added in full; FlexWrap.WRAP moves any that do not fit to the next line.
     */
    private fun setTextLabelMulti(labels: List<TagModel>) {
        for (labelItem in labels) {
            createLabelView(labelItem)?.let { labelView ->
                containerLayout.addChildWithSpacing(labelView)
            }
        }
    }

    /**
     * Widths are only known after layout, so fitting runs inside a one-shot global layout
     * listener.
     */
    private fun setTextLabelSingle(labels: List<TagModel>) {
        containerLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes it run once per bind; otherwise every later layout
                // would add another label.
                containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Walks visible children left to right and hides any that would push the total
                // past the view's width. Later, narrower children can still fit. With width 100
                // and widths 60, 50 and 30, the 50 is hidden and the sum ends at 90.
                var sum = 0
                for (i in 0 until containerLayout.childCount) {
                    val child = containerLayout.getChildAt(i)
                    if (child.isVisible.not()) continue
                    // 隐藏超出宽度的视图
                    if (sum > width || (sum + child.width > width)) {
                        child.hide()
                        continue
                    }
                    sum += child.width
                }

                // 超出范围不需要再创建视图
                if (sum > width) return

                for (labelItem in labels) {
                    val labelView = createLabelView(labelItem) ?: continue
                    // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the label's
                    // natural full-text width.
                    labelView.measure(0, 0)
                    val itemWidth = labelView.measuredWidth
                    // Less than 30px of space left stops adding labels. More than 30px left but
                    // too little for the full label gives a fixed-width, ellipsized label. With
                    // width 300, sum 200 and a 150px label, the label becomes 100px wide.
                    if (sum + 30 > width) {
                        // 超出宽度不需要更多视图
                        break
                    } else if ((sum + 30) < width && (sum + itemWidth) > width) {
                        // 如果view可以压缩
                        val labelMaxWidth = width - sum
                        createLabelViewWithWidth(labelItem, labelMaxWidth)?.let { labelViewMax ->
                            sum += labelViewMax.measuredWidth
                            containerLayout.addChildWithSpacing(labelViewMax)
                        }
                    } else {
                        sum += itemWidth
                        containerLayout.addChildWithSpacing(labelView)
                    }
                }
            }
        }.also { pendingLabelListener = it })
    }

    /**
     * Appends the child and sets a bottom margin of verticalInterval with zero start, top and end
     * margins, unlike applyVerticalSpacing, which keeps the existing side margins.
     */
    private fun ViewGroup.addChildWithSpacing(child: View) {
        addView(child)
        child.setMarginDimension(0, 0, 0, verticalInterval.toInt())
    }

    /**
     * Removes every child at index 15 or higher, from the end backwards so the indices still to
     * remove stay valid. This drops labels added by earlier binds when they sit past the first 15
     * children.
     */
    private fun trimLabelContainer() {
        if (containerLayout.childCount > 15) {
            for (i in containerLayout.childCount - 1 downTo 15) containerLayout.removeViewAt(i)
        }
    }

    /**
     * Null or blank content returns null, so callers skip it and no empty label is added. The
     * label is grey 10sp text on one line, ellipsized at the end, with a dp_8 right padding.
     */
    private fun createLabelView(label: TagModel): View? {
        val labelText = label.content?.let { input -> input.ifBlank { null } } ?: return null
        return AppCompatTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.color_9a9aa2))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_10))
            text = labelText
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundResource(R.drawable.task_ic_list_label)
            compoundDrawablePadding = 8
            setPadding(0, 0, resources.getDimension(R.dimen.dp_8).toInt(), 0)
        }
    }

    /**
     * Same styling as createLabelView, but setWidth fixes the width in pixels so the text
     * ellipsizes inside the space left in the row.
     */
    private fun createLabelViewWithWidth(label: TagModel, width: Int): View? {
        val labelText = label.content?.let { input -> input.ifBlank { null } } ?: return null
        return AppCompatTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.color_9a9aa2))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_10))
            text = labelText
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundResource(R.drawable.task_ic_list_label)
            compoundDrawablePadding = 8
            setWidth(width)
            setPadding(0, 0, resources.getDimension(R.dimen.dp_8).toInt(), 0)
        }
    }
}
