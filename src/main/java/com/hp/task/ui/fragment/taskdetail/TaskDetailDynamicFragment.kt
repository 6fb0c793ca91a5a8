/*
 * Shows a task's activity feed as a paged list of report rows, record rows and a filter header,
 * and lets the user reply to report comments from an inline input bar. Pages are loaded through
 * TaskCommentViewModel using the createTime of the last loaded item as the cursor, and the
 * observer puts a header row back at the top on the first page. A reply starts from a row
 * callback, which records the clicked view's screen position, shows the input and stores the row
 * position and reply target. The keyboard listener then lifts the bar and scrolls the list. On
 * submit, the new comment is merged into the in-memory ReportDynamic and only that row is redrawn.
 * Expanded states of comment sections live in maps keyed by report id, so they survive rebinding,
 * and task data comes from the parent fragment's TaskDetailViewModel.
 */
package com.hp.task.ui.fragment.taskdetail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.comment.model.entity.Comment
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListConfig.ListConfigBuilder
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.show
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.NextPlan
import com.hp.task.model.entity.ReportDynamic
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskDynamic
import com.hp.task.report.ApprovalFragment
import com.hp.task.report.MeetingFragment
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.ui.activity.TaskReviewActivity
import com.hp.task.ui.fragment.taskdetail.support.DetailActionListener
import com.hp.task.ui.fragment.taskdetail.support.DynamicFilterPopup
import com.hp.task.viewmodel.MentionItemListener
import com.hp.task.viewmodel.TaskCommentViewModel
import com.hp.task.viewmodel.TaskDetailViewModel
import com.sunhapper.spedittool.view.SpEditText
import keyboard.KeyboardHeightProvider
import keyboard.OnSoftKeyBoardChangeListener

class TaskDetailDynamicFragment : ListFragment<TaskCommentViewModel, TaskDynamic>(), MentionItemListener<ReportDynamic>
        , DetailActionListener {

    companion object {

        /**
         * Stores the task id under "PARAMS_ID", with a null id saved as -1; bindTaskParams reads
         * it back from the arguments.
         */
        fun newInstance(taskId: Long?): TaskDetailDynamicFragment = TaskDetailDynamicFragment().apply {
            arguments = Bundle().apply {
                putLong("PARAMS_ID", taskId ?: -1)
            }
        }
    }

    /**
     * keyboardShown keeps showCommentInput from asking for the keyboard again while it is open.
     * translationY keeps the input bar's y from before it was lifted, so onKeyboardHidden can put
     * it back.
     */
    private var keyboardShown = false
    private var translationY = 0f

    private lateinit var detailViewModel: TaskDetailViewModel

    /**
     * Inflated on first use, which happens in setupInputLayout, where the bar is also added to the
     * layout.
     */
    private val inputLayout by lazy { inflate(R.layout.task_report_comment_sender) }

    private val userInfo by lazy { Navigator.getCurrentUser() }

    /**
     * Set by captureViewPosition and read by onKeyboardShown and scrollListToTarget. The value -1
     * means no row has been clicked yet, and the keyboard listener then leaves the bar and list
     * where they are.
     */
    private var viewTopOnScreen = -1

    private var viewHeight = -1

    /**
     * Adapter position of the row being replied to; the submit callback updates and redraws the
     * item at this position.
     */
    private var clickedPosition = -1

    private var scrollOffset = 0

    /**
     * Keyed by ReportDynamic id, so whether a row's comments or next-plan comments are expanded is
     * kept across rebinds and list refreshes of the same report.
     */
    private val commentOpenStates = mutableMapOf<Long, Boolean>()

    private val nextPlanCommentOpenStates = mutableMapOf<Long, Boolean>()

    /**
     * Records the clicked view's height and screen top, then works out the gap between the
     * toolbar's bottom and the scroll view's top. For example, toolbar top 50 and height 100 with
     * scroll view top 200 give scrollOffset 50.
     */
    private fun captureViewPosition(view: View) {
        viewHeight = view.height
        val position = IntArray(2)
        view.getLocationOnScreen(position)
        viewTopOnScreen = position[1]
        val toolBar = activity?.window?.decorView?.findViewById<Toolbar>(R.id.taskToolBar)
        toolBar?.getLocationOnScreen(position)
        val toolBarTop = position[1]
        val scrollView = activity?.window?.decorView
                ?.findViewById<NestedScrollView>(R.id.scrollView)
        scrollView?.getLocationOnScreen(position)
        scrollOffset = position[1] - (toolBar?.height ?: 0) - toolBarTop
    }

    /**
     * Stops before any setup when there is no parent TaskDetailTabFragment, because bindTaskParams
     * reads the lateinit detailViewModel. Elevation and translationZ are set only on API 21 and
     * later, where those properties exist.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        if (!attachViewModel()) return
        val footer = view?.findViewById<View>(R.id.footerFrameLayout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            footer?.setBackgroundColor(Color.WHITE)
            footer?.elevation = 10f
            footer?.translationZ = 10f
        }
        bindTaskParams()
        setupInputLayout(view)
        setupKeyboardListener()
        addRecyclerScrollListener()
    }

    private fun dismissFloatFilter() {
        if (floatFilter.isShowing) {
            floatFilter.dismiss()
        }
    }

    private fun setupInputLayout(view: View?) {
        view?.findViewById<LinearLayoutCompat>(R.id.llContext)?.apply {
            // Inserts the input bar just before llContext's last child.
            addView(inputLayout, childCount - 1)
        }
        val ivSenderIcon = inputLayout.findViewById<TextImageView>(R.id.ivSenderIcon)
        ivSenderIcon.loadUserInfoText(userInfo.profile, userInfo.userName)

        inputLayout.findViewById<AppCompatTextView>(R.id.btnSender).onClick {
            // The callback receives the created comment, clears the input and copies the saved
            // expanded states onto the target report before merging, so the redrawn row keeps its
            // open sections.
            viewModel.submitComment { newDynamic ->
                inputLayout.findViewById<SpEditText>(R.id.etCommentInput).setText("")
                val dynamic = listAdapter.getItem(clickedPosition)
                if (dynamic is TaskDynamic) {
                    dynamic.content?.reportDynamic?.also {
                        it.commentOpen = commentOpenStates[it.id] ?: false
                        it.nextPlanCommentOpen = nextPlanCommentOpenStates[it.id] ?: false
                        // Comments of type 10 belong to a next-plan item, identified by
                        // commentTypeId; every other type goes to the report's own comment list.
                        if (newDynamic.commentType == 10) {
                            addNextPlanComment(it, newDynamic, newDynamic.commentTypeId)
                        } else {
                            addReportComment(it, newDynamic)
                        }
                        listAdapter.notifyItemChanged(clickedPosition)
                    }
                }
            }
        }
        inputLayout.findViewById<SpEditText>(R.id.etCommentInput).addTextChangedListener {
            it?.let { text -> viewModel.setContent(text.toString()) }
        }
    }

    /**
     * Picks the first NextPlan whose id equals commentTypeId and returns if there is none. A
     * comment without rootId is appended to the plan's top-level comments. A reply is added to
     * each root comment with a matching id by building a new childComments list, with the old
     * children followed by the new one, and assigning it back.
     */
    private fun addNextPlanComment(it: ReportDynamic, newDynamic: Comment, commentTypeId: Long?) {
        if (it.nextPlanModel == null) return
        val matching = mutableListOf<Any>()
        it.nextPlanModel?.forEach { model ->
            if (model.id == commentTypeId) matching.add(model)
        }
        val plan = matching.getOrNull(0) as? NextPlan ?: return
        if (newDynamic.rootId == null) {
            (plan.commentMessages as MutableList<Comment>).add(newDynamic)
        } else {
            plan.commentMessages.forEach { c ->
                if (c.id == newDynamic.rootId) {
                    val list = mutableListOf<Comment>()
                    c.childComments?.let { list.addAll(it) }
                    list.add(newDynamic)
                    c.childComments = list
                }
            }
        }
    }

    /**
     * Same merge as addNextPlanComment, applied to the report's own commentMessages: root comments
     * are appended, and replies are added to the childComments of the comment whose id equals
     * rootId.
     */
    private fun addReportComment(it: ReportDynamic, newDynamic: Comment) {
        if (newDynamic.rootId == null) {
            (it.commentMessages as MutableList<Comment>).add(newDynamic)
        } else {
            it.commentMessages.forEach { c ->
                if (c.id == newDynamic.rootId) {
                    val list = mutableListOf<Comment>()
                    c.childComments?.let { list.addAll(it) }
                    list.add(newDynamic)
                    c.childComments = list
                }
            }
        }
    }

    /**
     * Gets the TaskDetailViewModel scoped to the parent fragment, so this fragment sees the same
     * task detail as the parent. It returns false when the parent is not a TaskDetailTabFragment.
     */
    private fun attachViewModel(): Boolean {
        val fragment = parentFragment as? TaskDetailTabFragment ?: return false
        val vm = ViewModelProviders.of(fragment).get(TaskDetailViewModel::class.java) ?: return false
        detailViewModel = vm
        return true
    }


    private val dynamicRecycler: RecyclerView? by lazy {
        view?.findViewById<RecyclerView>(R.id.rvContent)
    }

    /**
     * Floating copy of the filter header, shown below the toolbar while the user scrolls up
     * through the list.
     */
    private val floatFilter by lazy {
        DynamicFilterPopup(hostActivity)
    }

    private val maskToolbar by lazy {
        view?.findViewById<View>(R.id.commonToolbar)
    }

    /**
     * An upward scroll of more than 15 px in one event shows the popup, and a downward one of more
     * than 15 px hides it. While the first visible row is 0 or 1, the popup is hidden again even
     * after an upward scroll. For example, dy = -20 at position 5 shows it, but dy = -20 at
     * position 1 shows it and then dismisses it in the same call.
     */
    private fun addRecyclerScrollListener() {
        view?.findViewById<RecyclerView>(R.id.rvContent)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0) {
                    if (Math.abs(dy) > 15) {
                        showFloatFilter()
                    }
                    val position = (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.findFirstVisibleItemPosition()
                    if (position != null && position < 2) {
                        dismissFloatFilter()
                    }
                } else {
                    if (Math.abs(dy) > 15) {
                        dismissFloatFilter()
                    }
                }
            }
        })
    }

    private fun setupKeyboardListener() {
        KeyboardHeightProvider.register(hostActivity, object : OnSoftKeyBoardChangeListener {
            // Moves the bar back to its saved y and hides the sender row.
            override fun onKeyboardHidden(keyboardHeight: Int) {
                inputLayout?.y = translationY
                (activity as? TaskDetailTabActivity)?.animateDrawerButtonIn()
                keyboardShown = false
                hide(inputLayout.findViewById<LinearLayoutCompat>(R.id.llSender))
            }

            // Saves the bar's y first, so onKeyboardHidden can always restore it, even when
            // nothing has been clicked.
            override fun onKeyboardShown(keyboardHeight: Int) {
                keyboardShown = true
                (activity as? TaskDetailTabActivity)?.animateDrawerButtonOut()
                translationY = inputLayout.y
                if (viewTopOnScreen < 0) {
                    return
                }
                val detailView = parentFragment?.view
                val llParent = detailView?.findViewById<LinearLayout>(R.id.ll_bottom)
                llParent?.let {
                    translationY = inputLayout.y
                    // Lifts the bar by the keyboard height less the parent's bottom bar height.
                    // For example, y 1800 with keyboard 800 and ll_bottom 120 gives 1120. If
                    // ll_bottom is not found, the bar stays put but the list still scrolls.
                    inputLayout?.y = inputLayout.y - keyboardHeight + it.height
                }
                scrollListToTarget()
            }
        })
    }

    /**
     * Creates a new DynamicFilterHeader on each bind and makes it the popup's callback. Changing
     * the level stores it and reloads; choosing types stores them, or clears them on null, and
     * reloads.
     */
    private fun bindHeader(holder: BaseViewHolder) {
        val filter = DynamicFilterHeader(hostActivity)
        floatFilter.showLevel(viewModel.getMaxLevel())
        floatFilter.setCallback(filter)
        filter.setHeaderData(holder.itemView
                , viewModel.levelLiveData.value
                , viewModel.getMaxLevel()
                , viewModel.getTypes(), { level ->
            viewModel.setMaxLevel(level)
            onRefresh()
        }, { types ->
            if (types != null) {
                viewModel.setTypes(types)
            } else {
                viewModel.clearTypes()
            }
            onRefresh()
        })

    }

    private fun showFloatFilter() {
        if (!floatFilter.isShowing) {
            floatFilter.showAsDropDown(maskToolbar, Gravity.TOP, 0, 0)
        }
    }

    /**
     * Hides the floating filter after a refresh, in addition to the base refresh.
     */
    override fun onRefresh() {
        super.onRefresh()
        dismissFloatFilter()
    }

    /**
     * Captures the clicked view's position before the keyboard opens, because onKeyboardShown and
     * scrollListToTarget use it. It resets the text and hint for the new reply target.
     */
    private fun showCommentInput(
            clickView: View, hint: String
    ) {
        captureViewPosition(clickView)
        inputLayout.findViewById<SpEditText>(R.id.etCommentInput).setText("")
        inputLayout.findViewById<SpEditText>(R.id.etCommentInput).hint = hint
        show(inputLayout.findViewById<LinearLayoutCompat>(R.id.llSender))

        // Asks for the keyboard only when it is closed, waiting 200 ms and then posting to the UI
        // thread.
        if (!keyboardShown) {
            inputLayout.findViewById<SpEditText>(R.id.etCommentInput).postDelayed({
                hostActivity.runOnUiThread {
                    this@TaskDetailDynamicFragment.showSoftKeyBoard(inputLayout.findViewById<SpEditText>(R.id.etCommentInput))
                }
            }, 200)
        }
    }

    /**
     * targetY is the screen y at which the clicked view's bottom meets the top of the input bar
     * inside the visible window frame. For example, a 1200 px frame with a 150 px bar and a 100 px
     * view gives 950; with view top 1400 and scrollOffset 50, the list scrolls by 400.
     */
    private fun scrollListToTarget() {
        val r = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
        val targetY = r.height() - inputLayout.height - viewHeight
        dynamicRecycler?.smoothScrollBy(0, viewTopOnScreen - targetY - scrollOffset)
    }

    /**
     * Restores both expanded flags from the maps, treating a missing id as closed. The binder
     * callbacks write toggles back into the maps and ignore null ids.
     */
    private fun bindReportItem(holder: BaseViewHolder, item: TaskDynamic) {
        item.content?.reportDynamic?.also {
            it.commentOpen = commentOpenStates[it.id] == true
            it.nextPlanCommentOpen = nextPlanCommentOpenStates[it.id] == true
            ReportDynamicBinder(
                    hostActivity,
                    { id, commentOpen ->
                        id?.let { commentOpenStates[id] = commentOpen }
                    },
                    { id, commentOpen ->
                        id?.let { nextPlanCommentOpenStates[id] = commentOpen }
                    })
                    .bind(holder.adapterPosition, holder.itemView, item, this)
        }
    }

    private fun bindRecordItem(holder: BaseViewHolder, item: TaskDynamic) {
        TaskDynamicHelper(hostActivity).bind(holder.itemView, item)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hides the popup when a currently visible fragment is told it is no longer visible to the
        // user.
        if (isVisible && !isVisibleToUser) {
            dismissFloatFilter()
        }
    }

    /**
     * With the header at index 0 and ten dynamics per page, index page * 10 is the last dynamic
     * already shown. For example, on page 1 index 10 is the tenth dynamic, and its createTime is
     * the cursor. Page 0 always loads with a null cursor. Later pages load only when the item at
     * that index has a non-blank createTime.
     */
    override fun loadData(page: Int) {
        val dynamic = listAdapter.getItem(page * 10)
        val time = if (dynamic is TaskDynamic) dynamic.createTime else null
        if (time.isNullOrBlank().not() || page == 0) {
            viewModel.loadDynamics(time)
        }
    }


    override fun initData() {
        viewModel.dynamicLiveData.observe(this, Observer {
            it?.let { list -> setListData(list) }
            if (getCurrentPage() == 0) {
                // The header row is prepended only for the first page, so it appears once, at the
                // top.
                addItem(TaskDynamic(type = TaskDynamic.TYPE_HEADER), 0)
            }
            handleDynamicList(it)
        })
    }

    private fun handleDynamicList(it: List<TaskDynamic>?) {
        // An empty or null page shows the empty view; a non-empty page stops further paging only
        // when it is short.
        setLoading(false)
        if (it.isNullOrEmpty()) {
            onEmpty()
        } else {
            // fewer than a full page means there is no more data
            if (it.size < 10) {
                loadMoreEnd()
            }
        }
    }

    private fun bindTaskParams() {
        // The group id and remark are read once from the parent's current task detail, so they are
        // null if the detail has not loaded by the time initViews runs.
        viewModel.setTaskId(arguments?.getLong("PARAMS_ID"))
        viewModel.setGroupId(detailViewModel.taskDetailLiveData.value?.ascriptionId)
        viewModel.setRemark(detailViewModel.taskDetailLiveData.value?.ascriptionName)
    }

    override fun createListOptions(builder: ListConfigBuilder): ListConfig = builder.apply {
        setShowHeader(false)
        setHasDivider(false)
        setEmptyView(this@TaskDetailDynamicFragment.inflate(R.layout.task_layout_empty))
        setLabels(getString(R.string.task_no_dynamic))
        setTitleResId(R.drawable.ic_task_dynamic)
    }.build()

    /**
     * Maps item types to layouts: 100 is the filter header, 2 is a report, and 1, 4 to 8 and 21
     * share the record layout.
     */
    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(
            100 to R.layout.task_dynamic_header,
            2 to R.layout.task_detail_dynamic_report,
            21 to R.layout.task_detail_dynamic_record, // record
            1 to R.layout.task_detail_dynamic_record,
            4 to R.layout.task_detail_dynamic_record,
            5 to R.layout.task_detail_dynamic_record,
            6 to R.layout.task_detail_dynamic_record,
            7 to R.layout.task_detail_dynamic_record,
            8 to R.layout.task_detail_dynamic_record
    )

    /**
     * Each view type in getListConfig binds through one helper: 2 to report rows, 1, 4 to 8 and 21
     * to record rows, and 100 to the filter header.
     */
    override fun convert2(holder: BaseViewHolder, item: TaskDynamic) {
        when (holder.itemViewType) {
            2 -> {
                bindReportItem(holder, item)
            }
            1, 4, 5, 6, 7, 8, 21 -> {
                bindRecordItem(holder, item)
            }
            100 -> {
                bindHeader(holder)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = adapter.getItem(position)
        if (item is TaskDynamic) {
            // Only meeting (4) and approval (5) dynamics open a detail screen, as TaskDynamicHelper
            // binds them. Other types ignore clicks.
            when (item.type) {
                4 -> {
                    Navigator.openMeetingDetail(hostActivity, item.typeId, 0)
                }
                5 -> {
                    Navigator.openApprovalDetail(hostActivity, 0, item.typeId, false, 0)
                }
            }
        }
    }

    override fun onMentionClick(
            clickView: View, reportDynamic: ReportDynamic, comment: Comment?, type: Int, rootId: Long?
    ) {
        showCommentInput(clickView, getString(R.string.task_detail_edit_hint))
        // For this callback, the type argument carries the row's adapter position, so it becomes
        // clickedPosition; the reply target also includes rootId.
        clickedPosition = type
        viewModel.setReplyToRootComment(reportDynamic, rootId, comment)
    }

    override fun onCommentAction(
            clickView: View,
            commentData: ReportDynamic,
            comment: Comment?,
            type: Int
    ) {
        showCommentInput(clickView, getString(R.string.task_detail_edit_hint))
        clickedPosition = type
        // Marks the given comment as the reply target on the report.
        viewModel.setReplyToComment(commentData, comment)
    }

    override fun onChildCommentAction(
            clickView: View,
            replyCommentData: ReportDynamic,
            childComment: ChildComment,
            replyType: String,
            position: Int,
            childPosition: Int,
            rootId: Long?
    ) {
        // The hint names the child comment's author, and childPosition is passed along so the view
        // model can place the reply among that root's children.
        showCommentInput(clickView, "@${childComment.fromUser}")
        clickedPosition = position
        viewModel.setReplyToChildComment(replyCommentData, rootId, childComment, childPosition)
    }

    override fun openTaskReview() {
        // Passes the parent's current task detail, which is null if it has not loaded yet.
        TaskReviewActivity.start(this, detailViewModel.taskDetailLiveData.value)
    }

    override fun bindDetail(detail: TaskDetail) {
        MeetingFragment.launch(hostActivity, detail)
    }

    override fun onDetailChanged(detail: TaskDetail) {
        ApprovalFragment.start(hostActivity, detail)
    }


    /**
     * Reloads the list only for a RESULT_OK result with request code 1000 or 1005; every other
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode == Activity.RESULT_OK) {
            true -> {
                when (requestCode) {
                    1000, 1005 -> {
                        onRefresh()
                    }
                }
            }
            false -> {}
        }
    }


}
