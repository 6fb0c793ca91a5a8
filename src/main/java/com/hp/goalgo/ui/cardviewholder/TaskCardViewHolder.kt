/*
 * Shows a card on the home page holding a horizontally swiped pager of task cards, loaded page by
 * page through the subclass's loadPage. requestData either resets to page 0 or appends the next
 * page into taskItems, which bindPages hands to the pager once, so appending and notifying the
 * adapter is enough to show new cards. bindItem fills each card and calls bindTags to build its
 * tag row, and the tags that do not fit are trimmed after layout. setupMenu must run before any
 * card is bound, because it sets mContext, which getUpdateColor reads.
 */
package com.hp.goalgo.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.hp.common.event.CountHolder
import com.hp.common.model.entity.JumpToTask
import com.hp.common.util.formatFloat
import com.hp.common.util.loadUserImgForDefault
import com.hp.common.util.setMargin
import com.hp.common.util2.FlagIconSet
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ListPageBean
import com.hp.core.util.keepLength
import com.hp.core.util.setOnSafeClickListener
import com.hp.core.util.setUnderline
import com.hp.goalgo.R
import com.hp.goalgo.helper.StatusMapper
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX
import com.hp.task.ui.views.TaskStatusView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 首页多卡片ViewPager
 */
abstract class TaskCardViewHolder(
    val mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    index:Int,
    private val position: Int?
) : BaseCardViewHolder(view, viewModel, onLoadDataListener) {

    /**
     * One tag in a card's tag row. When it is rendered, text and drawableEnd are shown, and
     * background sets both the border colour and the text colour.
     */
    data class TextViewStyle(
            val color: Int?,
            val text: String?,
            val background: Int?,
            val drawableEnd: Drawable?
    )

    /**
     * Set in setupMenu. Reading it earlier, for example through getUpdateColor, throws because the
     * property is lateinit.
     */
    private lateinit var mContext: Context
    /**
     * Zero-based page that was last requested. requestData sets it to -1 once the last page has
     * arrived.
     */
    private var pageIndex = 0
    /**
     * Checked before requesting a further page, so that repeated scroll-state callbacks on the
     * last card do not start several loads.
     */
    private val throttler  = Throttle(2_000L)

    /**
     * Backing list given to the pager in bindPages. The same instance is kept and only cleared or
     * appended to, so notifyDataSetChanged is enough to refresh the pager.
     */
    private val taskItems = mutableListOf<TaskItemX>()
    /**
     * Scratch list that each bindTags call clears and refills before it creates the tag views.
     */
    private val textStyles = mutableListOf<TextViewStyle>()

    /**
     * Builds the tags in a fixed order: star or flag icon, cycle count, type, days used, level,
     * and secret. It then adds one bordered text view per tag to parent. When parent is null, the
     * tag list is still built but nothing is shown.
     */
    @SuppressLint("SetTextI18n")
    private fun bindTags(parent: LinearLayoutCompat?,bean:TaskItemX){
        textStyles.clear()
        parent?.removeAllViews()
        val context = itemView.context
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val star = bean.attachModel?.star ?: 0
        val setType = bean.attachModel?.setType ?: 0
        //星级
        if (setType == 0 && star > 0) {
            // With setType 0, the star count shows as text next to the attention icon.
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,R.color.text_main),
                            bean.attachModel?.star.toString(),
                            ContextCompat.getColor(context,R.color.yellow),
                            ContextCompat.getDrawable(context,R.mipmap.home_attention)
                    )
            )
        }
        //星级
        if (setType == 1 && star > 0) {
            // With setType 1, the star count picks a flag icon by zero-based index. For example,
            // star 2 uses resIdAt(1). No tag is added if there is no id or no drawable for it.
            val id = FlagIconSet.instance.resIdAt(star - 1)
            id?.let {
                ContextCompat.getDrawable(context,it)?.let { drawable ->
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    textStyles.add(
                            TextViewStyle(
                                    null,
                                    null,
                                    null,
                                    drawable
                            )
                    )
                }
            }
        }
        //循环
        val cycleNum = bean.cycleNum ?: 0
        // A positive cycleNum of 3 gives the tag text "循3".
        if (cycleNum > 0) {
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,R.color.text_main),
                            "循$cycleNum",
                            ContextCompat.getColor(context,R.color.white_mask_90),
                            null
                    )
            )
        }


        //类型
        val status = bean.type
        // The type tag appears only when StatusMapper has an entry for bean.type. It uses that
        // entry's start and end colour resources.
        StatusMapper.instance.getTabItem(status)?.let {
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,it.start),
                            it.text,
                            ContextCompat.getColor(itemView.context,it.end),
                            null
                    )
            )
        }
        //已耗
        val consumer = bean.progress?.consumer ?: 0f
        // The tag shows the raw consumer value, for example "已耗2.5天" when consumer is 2.5.
        if (consumer > 0f) {
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,R.color.text_main),
                            "已耗${bean.progress?.consumer}天",
                            ContextCompat.getColor(itemView.context,R.color.yellow),
                            null
                    )
            )
        }

        //属性
        val taskProperty = bean.attachModel
        taskProperty?.let {
            // A level tag is added whenever attachModel exists. Type 3 maps to department, type 2
            // to enterprise, and any other value to personal.
            val value = when (it.type) {
                3 -> {
                    "部门级"
                }

                2 -> {
                    "企业级"
                }

                else -> {
                    "个人级"
                }
            }
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,R.color.text_main),
                            value,
                            ContextCompat.getColor(itemView.context,R.color.colorPrimary),
                            null
                    )
            )
        }
        //密
        if (bean.property == 1) {
            textStyles.add(
                    TextViewStyle(
                            ContextCompat.getColor(itemView.context,R.color.text_main),
                            "密",
                            ContextCompat.getColor(context,R.color.red),
                            null
                    )
            )
        }

        // Each tag gets a white rounded background with a 2-pixel stroke. The stroke and the text
        // share one colour, falling back to text_content when background is null, as it is for the
        // flag-icon tag.
        textStyles.forEach {
            val tv = AppCompatTextView(context)
            val color = it.background ?: ContextCompat.getColor(itemView.context,R.color.text_content)
            val drawable = GradientDrawable()
            drawable.cornerRadius = 4f
            drawable.setColor(Color.WHITE)
            drawable.setStroke(2,color)
            tv.compoundDrawablePadding =3
            tv.layoutParams = layoutParams
            tv.textSize = 10f
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,it.drawableEnd,null)
            tv.setTextColor(color)
            tv.background = drawable
            tv.text = it.text
            parent?.addView(tv)
            tv.setMargin(2,0,2,0)
            tv.setPadding(8,0,8,0)
        }

    }

    /**
     * Returns an empty string for a null cutoff. The value must contain a space, because the text
     * before the first space is what gets shown.
     */
    private fun formatCutoffTime(cutoff: String?, remainDay: Long? ): String {
        if (cutoff == null) return ""
        val dateSdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        // Parsing with the date pattern reads only the leading date and ignores the time that
        // follows it.
        val date = dateSdf.parse(cutoff)
        val calendar = Calendar.getInstance().apply {
            if (date != null) {
                time = date
            }
        }
        // 获取中文周几
        val weekOfDay = calendar[Calendar.DAY_OF_WEEK] - 1

        // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the value minus 1 is
        // 0 for Sunday and 6 for Saturday. 0 shows "日", 1 to 5 go through chineseWeekday, and 6
        // falls through to "六". A positive remainDay adds the days left, and zero, a negative
        // value or null marks the task as past its deadline.
        return if ((remainDay ?: 0L) > 0) {
            val firstTime = cutoff.substring(0, cutoff.indexOf(" "))
            val text = "$firstTime 周${if (weekOfDay == 0) "日" else chineseWeekday(weekOfDay)} 截止 (${remainDay}天后)"
            text
        } else {
            val beforeTime = cutoff.substring(0, cutoff.indexOf(" "))
            val text = "$beforeTime 周${if(weekOfDay >= 8) "一" else if(weekOfDay == 7 || weekOfDay == 0) "日" else chineseWeekday(weekOfDay)}"+"  (已截止)"
            text
        }

    }

    /**
     * Maps 1 to 5 to Monday through Friday. Every other value returns Saturday, so callers handle
     * Sunday themselves.
     */
    private fun chineseWeekday(day: Int): String {
        return when (day){
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            else -> "六"
        }
    }

    /**
     * Fills card i of the pager from taskItems[i]. It is called through the adapter callback set
     * in bindPages, so i must be within taskItems.
     */
    @SuppressLint("SetTextI18n")
    private fun bindItem(view: View, i:Int) {
        val item = taskItems[i]
        val serialNumber = view.findViewById<AppCompatTextView>(R.id.serialNumber)
        // The serial number is one-based, so the first card shows "1".
        serialNumber.text = (i + 1).toString()
        backgroundDrawable?.let {
            val constraintLayout = view.findViewById<ConstraintLayout>(R.id.shadowOneCard)
            constraintLayout.background = it
        }

        val userHead = view.findViewById<com.hp.core.widget.TextImageView>(R.id.userHead)
        userHead.loadUserImgForDefault(item.liableProfile, R.drawable.ic_default_user)

        // 任务名称
        val tvTaskName = view.findViewById<AppCompatTextView>(R.id.tvTaskName)
        // keepLength is given limits of 15 for the task name, 4 for the executor and 6 for the
        // department. A null value leaves the text null.
        tvTaskName.text = item.name?.let { keepLength(it, 15) }

        // 负责人
        val tvUserName = view.findViewById<AppCompatTextView>(R.id.tvUserName)
        tvUserName.text = item.executorUsername?.let { keepLength(it, 4) }

        // 部门
        val tvOrgName = view.findViewById<AppCompatTextView>(R.id.tvOrgName)
        tvOrgName.text = item.ascriptionName?.let { keepLength(it, 6) }

        // 状态
        val tvStatus = view.findViewById<AppCompatTextView>(R.id.tvStatus)
        tvStatus.text = StatusMapper.instance.getProjectStatusText(item.approvalStatus, item.status)
        // 状态颜色
        val colors = view.findViewById<AppCompatTextView>(R.id.tvStatus)
        colors.setTextColor(getStatusColor(item))

        // 未更新进度天数
        val view1 = view.findViewById<AppCompatTextView>(R.id.tvUpdateTime)
        // The warning level decides both the colour and the visibility of the row. A null level
        // hides it even when unUpdate is positive.
        val index = getUnUpdateLevel(item.colors, item.unUpdate ?: 0)
        view1.text = if ((item.unUpdate ?: 0) > 0) "${item.unUpdate}天没更新进度了" else ""
        view.findViewById<AppCompatTextView>(R.id.tvUpdateTime).setTextColor(getUpdateColor(index))
        view.findViewById<AppCompatTextView>(R.id.tvUpdateTime).visibility = if (index == null) View.GONE else View.VISIBLE

        view.findViewById<AppCompatTextView>(R.id.tvSchedule).text = "${item.progress?.percent?.let { formatFloat(it) }}%"
        view.findViewById<AppCompatTextView>(R.id.tvSchedule).setTextColor(getStatusColor(item))

        val progress = view.findViewById<AppCompatSeekBar>(R.id.seekBarProgress)
        progress.isEnabled = false
        view.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).progress = item.progress?.percent?.toInt() ?: 0
        bindProgress(item, progress)

        val text = formatCutoffTime(item.endTime,item.remainDay)
        view.findViewById<AppCompatTextView>(R.id.tvCutoffTime).text = text

        // The red dot shows when the task has operate ids. Subclasses can change this test by
        // overriding isOperateIdsEmpty.
        view.findViewById<AppCompatImageView>(R.id.ivRedPoint).visibility = if(isOperateIdsEmpty(item)) View.GONE else View.VISIBLE

        // headerIcon, when present, is converted with toInt() and used as the text colour of the
        // name, user and department.
        headerIcon?.let {
            view.findViewById<AppCompatTextView>(R.id.tvTaskName).setTextColor(it.toInt())
            view.findViewById<AppCompatTextView>(R.id.tvUserName).setTextColor(it.toInt())
            view.findViewById<AppCompatTextView>(R.id.tvOrgName).setTextColor(it.toInt())
        }

        val taskStatusView =  view.findViewById<TaskStatusView>(R.id.taskStatusView)
        taskStatusView.bind(item)

        val llTag = view.findViewById<LinearLayoutCompat>(R.id.llTag)
        bindTags(llTag,item)
        // Runs after every layout pass until the tags fit. Running totals of child widths are
        // compared with the container's width, and since the totals only grow, the last
        // overflowing index is always the last child. Each pass therefore removes one tag from the
        // end. For example, in a 100-pixel row with tags of 60, 60 and 60 pixels, the first pass
        // removes the third tag and the second pass removes the second. On the next pass 60 fits,
        // so the listener removes itself.
        llTag.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var left = 0
                // 累计宽度超出容器的最后一个下标
                val truncationWidth = view.findViewById<LinearLayoutCompat>(R.id.llTag).let { layout ->
                    (0..layout.childCount - 1).filter {
                        left += layout.getChildAt(it).measuredWidth
                        left > view.findViewById<LinearLayoutCompat>(R.id.llTag).measuredWidth
                    }.lastOrNull()
                }
                if (truncationWidth == null) {
                    llTag.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                truncationWidth?.let {
                    view.findViewById<LinearLayoutCompat>(R.id.llTag).let { layout ->
                        layout.removeViews(it, layout.childCount - it)
                    }
                }
            }
        })
        // Opens the detail page for this task's id, passing false as the second argument.
        view.findViewById<ConstraintLayout>(R.id.shadowOneCard).setOnSafeClickListener {
            PageRouter.openScanTaskDetail(view.context,item.id,false)
        }
    }


    open fun isOperateIdsEmpty(bean: TaskItemX): Boolean =  bean.taskOperateNewIds.isNullOrEmpty()


    /**
     * @param unUpdateDays 未更新进度的天数
     * @param floatHolders 预警列表
     * @return 返回预警列表中，小于当前状态的最近的等级
     */
    private fun getUnUpdateLevel(floatHolders: List<List<Int>>?,unUpdateDays:Int): Int? {
        // Each entry is read as [level, days] and sorted by days, and the result is the level of
        // the largest threshold at or below unUpdateDays. With [[1,3],[2,7],[3,15]], 2 days gives
        // null, 3 gives 1, 5 gives 1, 7 gives 2 and 20 gives 3. A null or empty list gives null,
        // and each entry needs at least two elements.
        val colors = floatHolders?.sortedWith { o1, o2 -> o1[1].compareTo(o2[1]) }
        colors?.let { list ->
            list.forEachIndexed { index, item ->
                // 过滤小于第一个时间的数据
                if (index == 0 && unUpdateDays < item[1]) {
                    return null
                }
                // 所有数据都没命中，显示最后一条数据
                if (index == floatHolders.size - 1 && unUpdateDays >= item[1]) {
                    return item[0]
                }
                // 查找历史中的最接近的时间
                when {
                    unUpdateDays <= item[1] -> {
                        if (unUpdateDays == item[1]) return item[0]
                        else if (unUpdateDays < item[1]) return if (index > 0) list[index - 1][0] else null
                    }
                    else -> {}
                }
                // 最后都没命中，返回 null
                if (index == list.size - 1) {
                    return null
                }
            }
        }
        return null
    }

    /**
     * A flag of 1 always uses the high colour. Otherwise a positive approvalStatus wins, giving
     * yellow. After that, status 1 or 2 gives middle, 3 gives red, and anything else gives high.
     * getProgressDrawable follows the same order of checks.
     */
    private fun getStatusColor(item: TaskItemX): Int {
        val flag = item.flag
        return if (flag != 1) {
            if ((item.approvalStatus ?: 0) > 0) {
                ContextCompat.getColor(itemView.context,R.color.yellow)
            } else {
                when (item.status) {
                    0 -> {
                        ContextCompat.getColor(itemView.context,R.color.progress_color_high)
                    }
                    1, 2 -> {
                        ContextCompat.getColor(itemView.context,R.color.progress_color_middle)
                    }
                    3 -> {
                        ContextCompat.getColor(itemView.context,R.color.red)
                    }

                    else -> {
                        ContextCompat.getColor(itemView.context,R.color.progress_color_high)
                    }
                }
            }
        } else {
            ContextCompat.getColor(itemView.context,R.color.progress_color_high)
        }
    }

    // 按预警等级取文字颜色
    private fun getUpdateColor(level: Int?): Int {
        // Levels 1 to 4 come from getUnUpdateLevel. A null or any other level uses the high
        // colour.
        return when (level) {
            1 -> ContextCompat.getColor(mContext,R.color.progress_color_middle)
            2 -> ContextCompat.getColor(mContext,R.color.white_mask_90)
            3 -> ContextCompat.getColor(mContext,R.color.yellow)
            4 -> ContextCompat.getColor(mContext,R.color.red)
            else -> ContextCompat.getColor(mContext,R.color.progress_color_high)
        }
    }

    /**
     * Chooses the seek bar's drawable by the same rules as getStatusColor, except that status 1
     * and 2 share the default drawable with unknown statuses.
     */
    private fun getProgressDrawable(item: TaskItemX): Drawable? {
        return when (item.flag) {
            1 ->  ContextCompat.getDrawable(itemView.context,R.drawable.upsdk_btn_emphasis_normal_layer)
            else -> {
                if ((item.approvalStatus ?: 0) > 0) {
                    ContextCompat.getDrawable(itemView.context,R.drawable.upsdk_update_button)
                }else{
                    when (item.status) {
                        0 ->  ContextCompat.getDrawable(itemView.context,R.drawable.upsdk_btn_emphasis_normal_layer)
                        3 ->  ContextCompat.getDrawable(itemView.context,R.drawable.upsdk_cancel_bg)
                        else -> ContextCompat.getDrawable(itemView.context,R.drawable.upsdk_cancel_normal)
                    }
                }
            }
        }
    }


    /**
     * True when the bean has no id or its id is 0.
     */
    protected val isCardIdEmpty: Boolean get() = mainCardBean.id == null || mainCardBean.id == 0L

    /**
     * Sent inside CountHolder when the more text is clicked.
     */
    abstract val eventType: Int

    override val iconResId: Int
        get() = com.hp.common.R.mipmap.common_card_more

    /**
     * Posts CountHolder with this card's eventType first, then JumpToTask.
     */
    override fun onTextClick() {
        RxBus.getInstance().post(CountHolder(eventType))
        RxBus.getInstance().post(JumpToTask())
    }

    /**
     * A card click and loadData both do a full reload from page 0, and the position argument is
     * ignored.
     */
    override fun onCardClick() {
        requestData(0)
    }

    override fun loadData(position: Int) {
        requestData(0)
    }

    /**
     * Must run before cards are bound, since it stores the context that getUpdateColor uses. It
     * also passes the constructor's position to setCount and sets up paging on the pager.
     */
    override fun setupMenu(context: Context) {
        super.setupMenu(context)
        setCount(position)
        this.mContext = context
        moreTextView?.let {
            it.setUnderline()
        }
        val viewPager = itemView.findViewById<CardSwipeView>(R.id.cardsOneVp)
        val pageMargin = context.resources.getDimension(R.dimen.dp_15).toInt()
        viewPager.pageMargin = pageMargin
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
                // ViewPager scroll states are all zero or above, so any state change while the
                // last card is current can request another page. This happens only if isHasMore is
                // true and the throttler allows it.
                if (state >= 0 && taskItems.isNotEmpty()) {
                    if (viewPager.currentItem == taskItems.size - 1) {
                        if (!isHasMore) return //数据已加载完毕，不支持换页
                        // 节流，避免重复请求
                        if (throttler.isThrottled) return
                        pageIndex++
                        requestData(pageIndex, true)
                    }
                }
            }

        })
    }

    /**
     * With more false, the paging state resets, the list empties and the adapter is rebound before
     * loading. With more true, results are appended. A negative page is requested as 0.
     */
    private fun requestData(page:Int,more:Boolean = false){
        if (!more){
            pageIndex = 0
            taskItems.clear()
            bindPages()
        }
        showContent()
        loadPage(if (page < 0) 0 else page,{
            // This compares the current pageIndex, not the requested page, with totalPages. A null
            // totalPages counts as 1, so page 0 is already the last one. With totalPages 3,
            // pageIndex 2 becomes -1.
            if (pageIndex >= (it.totalPages?:1) - 1){
                pageIndex = -1
            }
            it.content?.let { it1 -> taskItems.addAll(it1) }
            // An empty result on the first page leaves the loading state shown instead of the
            // pager.
            if (taskItems.isEmpty()){
                showLoading()
            }else{
                hidePlaceholder()
                val viewPager = itemView.findViewById<CardSwipeView>(R.id.cardsOneVp)
                viewPager.adapter?.notifyDataSetChanged()
            }
        },{
            // Rolls pageIndex back so that the next scroll to the last card asks for the same page
            // again. For example, a failed page 2 leaves pageIndex at 1, and the next increment
            // requests 2 again.
            pageIndex -= 1
            showLoading()
        })
    }

    /**
     * Subclasses fetch the given zero-based page and call exactly one of success or error.
     */
    abstract fun loadPage(page:Int,success:(pages:ListPageBean<TaskItemX>) -> Unit,error:(Throwable) -> Unit)

    /**
     * Hands the pager the shared taskItems list and bindItem as the per-card binder, using the
     * item_list_task_layout layout.
     */
    private fun bindPages(){
        val viewPager = itemView.findViewById<CardSwipeView>(R.id.cardsOneVp)
        viewPager.setAdapterData(R.layout.item_list_task_layout,taskItems, null) { view: View, i: Int ->
            bindItem(view, i)
        }
    }

    /**
     * Disables user dragging and sets a whole-number progress, so a percent of 67.8 shows as 67.
     * It also applies the drawable that matches the task's state.
     */
    private fun bindProgress(item: TaskItemX, progress: AppCompatSeekBar) {
        progress.isEnabled = false
        progress.progress = item.progress?.percent?.toInt() ?: 0
        progress.progressDrawable = getProgressDrawable(item)
    }


}
