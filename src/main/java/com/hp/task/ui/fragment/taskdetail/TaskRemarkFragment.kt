/*
 * Displays a task's remarks as a list and lets the user comment on them, reply to comments, and
 * edit or delete remarks. It reads the task detail (ascription, archive state, liable and
 * executing users) from the parent TaskDetailTabFragment's TaskDetailViewModel, and loads and
 * submits through RemarkCommentViewModel. One comment input bar is inserted into the page and
 * reused by every row. A comment action records the tapped view's position and the row's adapter
 * position, then shows the bar and keyboard. The keyboard listener then shifts the bar and scrolls
 * the list toward the tapped view. Submitting inserts the returned comment into the remark at the
 * recorded row, and typing @ opens a person picker whose result comes back as a highlighted span.
 */
package com.hp.task.ui.fragment.taskdetail

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.hp.comment.model.entity.Comment
import com.hp.common.constant.AtType
import com.hp.common.util.loadUserInfoText
import com.hp.common.model.entity.AtPersonEntity
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util2.HtmlUtil
import com.hp.common.util.buildReactKeys
import com.hp.common.widget.FileView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.setDrawable
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.util.show
import com.hp.core.util2.DensityUtils
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.task.R
import com.hp.task.component.Navigator.getCurrentUser
import com.hp.task.component.Navigator.getEmotionText
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskRemark
import com.hp.task.ui.activity.AddMonitorOpinionActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.ui.activity.TaskRemarkAtPersonActivity
import com.hp.task.ui.fragment.taskdetail.support.RemarkListener
import com.hp.task.ui.views.CommentView
import com.hp.task.viewmodel.CommentActionListener
import com.hp.task.viewmodel.RemarkCommentViewModel
import com.hp.task.viewmodel.TaskDetailViewModel
import keyboard.OnSoftKeyBoardChangeListener
import keyboard.KeyboardHeightProvider
import com.sunhapper.spedittool.view.SpEditText
import org.jsoup.Jsoup
import java.util.ArrayList
import java.util.HashMap

class TaskRemarkFragment : ListFragment<RemarkCommentViewModel, TaskRemark>(),
    CommentActionListener<TaskRemark>, RemarkListener {
    /**
     * Reads the id only when the key exists, and the safe cast gives null if the stored value is
     * not a Long. Because newInstance stores -1 for a null id, the value here is then -1 rather
     * than null.
     */
    private val taskId: Long? by lazy {
        arguments?.let {
            if (it.containsKey("PARAMS_ID")) {
                it.getSerializable("PARAMS_ID") as? Long
            } else null
        }
    }

    companion object {
        fun newInstance(taskId: Long?): TaskRemarkFragment {
            val fragment = TaskRemarkFragment()
            fragment.arguments = Bundle().apply {
                putLong("PARAMS_ID", taskId ?: -1)
            }
            return fragment
        }
    }

    /**
     * The current user supplies the input bar avatar, the edit/delete permission check and the id
     * excluded from notify targets.
     */
    private val userInfo: OrganizationMember by lazy { getCurrentUser() }
    /**
     * A single bar shared by all rows: setupInputLayout adds it to the page once, and every
     * comment or reply action reuses it.
     */
    private val inputLayout: View by lazy {
        inflate(R.layout.task_report_comment_sender)
    }
    /**
     * Resolved lazily from the fragment view, so a first access before the view exists caches null
     * for good.
     */
    private val recycler: RecyclerView? by lazy {
        view?.findViewById(R.id.rvContent)
    }
    private var popupWindow: PopupWindow? = null
    /**
     * Gap between the scroll view's top and the toolbar's bottom, set in measureInputOffset and
     * subtracted in scrollToInput.
     */
    private var scrollOffset = 0
    private var keyboardVisible = false
    /**
     * When true, the next onKeyboardHidden keeps the sender row visible once, then resets this
     * flag.
     */
    var inputActive = false
    /**
     * The bar's y before it was raised for the keyboard; it is restored on hide only while
     * inputMoved is true.
     */
    private var keyboardTranslation = 0f
    private var inputMoved = false
    private lateinit var detailViewModel: TaskDetailViewModel
    /**
     * The value -1 means no comment action has been measured yet, and onKeyboardShown skips moving
     * and scrolling until then.
     */
    private var viewTopY = -1
    private var viewHeight = -1
    /**
     * The row whose remark receives the comment returned after submit.
     */
    private var adapterPosition = -1

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        listAdapter.setEmptyViewPaddingTop(100)
        //进行detailViewModel的初始化，无控件初始化
        if (!initDetailViewModel()) {
            return
        }
        bindAscriptionInfo()
        setupInputLayout(view)
        registerKeyboardListener()
    }


    /**
     * Scoping the provider to the parent fragment returns the same TaskDetailViewModel instance
     * the parent uses. The method returns false when there is no such parent.
     */
    private fun initDetailViewModel(): Boolean {
        val parentDetail = parentFragment as? TaskDetailTabFragment
        return if (null != parentDetail) {
            ViewModelProviders.of(parentDetail).get(TaskDetailViewModel::class.java)?.also {
                detailViewModel = it
            } != null
        } else false
    }

    /**
     * Reads the task detail LiveData once; if no detail has arrived yet, remarkId and taskTitle
     * are set to null.
     */
    private fun bindAscriptionInfo() {
        viewModel.taskId = this.taskId
        viewModel.remarkId = detailViewModel.taskDetailLiveData.value?.ascriptionId
        viewModel.taskTitle = detailViewModel.taskDetailLiveData.value?.ascriptionName
    }

    override fun initData() {
        // A null list shows the empty state rather than clearing the data.
        viewModel.remarkLiveData.observe(this) {
            if (it != null) {
                setListData(it)
            } else {
                onEmpty()
            }
        }
    }

    private fun setupInputLayout(view: View?) {
        // Inserting at childCount - 1 places the bar just before the last child, which stays at
        // the bottom.
        view?.findViewById<LinearLayoutCompat>(R.id.llContext)?.apply {
            addView(inputLayout, childCount - 1)
        }
        inputLayout.findViewById<TextImageView>(R.id.ivSenderIcon).apply {
            loadUserInfoText(userInfo.profile, userInfo.userName)
        }
        inputLayout.findViewById<AppCompatTextView>(R.id.btnSender).onClick {
            val et = inputLayout.findViewById<SpEditText>(R.id.etCommentInput)
            // Mentioned users come from each span's customData as AtPersonEntity, deduplicated by
            // userId, with null ids mapped to 0. For example, spans for users 5, 5 and null give
            // [5, 0].
            viewModel.submitComment(
                et.spDatas.map { it.customData as AtPersonEntity }.distinctBy { it.userId }.map {
                    it.userId ?: 0L
                },
                findCachedViewById<SpEditText>(R.id.etCommentInput)!!.spDatas
            ) { comment ->
                inputLayout.findViewById<SpEditText>(R.id.etCommentInput).setText("")
                // After success the text is cleared and the comment is added to the remark at
                // adapterPosition; the safe call skips the insert and refresh if getItem returns
                // null.
                listAdapter.getItem(adapterPosition)?.apply {
                    insertComment(this, comment)
                    listAdapter.notifyItemChanged(adapterPosition)
                }
            }
        }
        // Keeps viewModel.content in step with every edit, so the view model always holds the
        // current text.
        inputLayout.findViewById<SpEditText>(R.id.etCommentInput).addTextChangedListener {
            if (it != null) {
                viewModel.content = it.toString()
            }
        }
    }

    /**
     * A comment with no rootId is appended to the remark's list, which is created if absent. A
     * reply goes into a fresh mutable copy of childComments on the comment whose id equals rootId.
     * If no comment matches, or the list is null, the reply is not added locally.
     */
    private fun insertComment(remark: TaskRemark, comment: Comment) {
        if (comment.rootId == null) {
            if (null == remark.commentMessages) {
                remark.commentMessages = ArrayList<Comment>()
            }
            remark.commentMessages?.add(comment)
        } else {
            remark.commentMessages?.forEach {
                if (it.id == comment.rootId) {
                    it.childComments = (it.childComments ?: ArrayList()).toMutableList().apply {
                        add(comment)
                    }
                }
            }
        }
    }

    //记录点击控件的位置以及滚动区域相对标题栏的偏移
    private fun measureInputOffset(view: View) {
        // The same array receives three screen locations in turn, so each value is read before the
        // next call overwrites it.
        viewHeight = view.height
        IntArray(2).apply {
            view.getLocationOnScreen(this)
            viewTopY = this[1]
            val toolbar = activity?.window?.decorView?.findViewById<Toolbar>(R.id.taskToolBar)
            toolbar?.getLocationOnScreen(this)
            val toolbarTopY = this[1]

            val scrollView = activity?.window?.decorView?.findViewById<NestedScrollView>(R.id.scrollView)
            scrollView?.getLocationOnScreen(this)

            // Example: toolbar top 80 and height 150, scroll view top 230, gives (230 - 150) - 80
            // = 0. A missing toolbar counts as height 0.
            scrollOffset = (this[1] - (toolbar?.height ?: 0)) - toolbarTopY
        }
    }

    override fun onCommentAction(clickView: View, commentData: TaskRemark, comment: Comment?, position: Int) {
        // showCommentInput measures the tapped view first, then the row and reply target are
        // recorded for submit.
        showCommentInput(clickView, getString(R.string.task_detail_edit_hint))
        adapterPosition = position
        viewModel.setReplyTo(commentData, comment)
    }

    override fun onChildCommentAction(
        clickView: View, replyCommentData: TaskRemark, childComment: ChildComment, replyType: String, position: Int,
        commentType: Int, opinionId: Long?
    ) {
        // The hint shows the user being replied to, and the view model records the child comment
        // as the reply target.
        showCommentInput(clickView, "@${childComment.fromUser}")
        adapterPosition = position
        viewModel.setChildReply(replyCommentData, childComment)
    }

    /**
     * Clears the text, sets the hint and shows the sender row. The keyboard is requested after 100
     * ms, and only when it is not already visible. The @ trigger key and its listener are set
     * again on each call.
     */
    private fun showCommentInput(view: View, to: String?) {
        measureInputOffset(view)
        inputLayout.apply {
            findViewById<SpEditText>(R.id.etCommentInput).setText("")
            findViewById<EditText>(R.id.etCommentInput).hint = to
            findViewById<LinearLayoutCompat>(R.id.llSender).show()
            if (!keyboardVisible) {
                findViewById<SpEditText>(R.id.etCommentInput).postDelayed({
                    hostActivity.runOnUiThread {
                        showSoftKeyBoard(findViewById<SpEditText>(R.id.etCommentInput))
                    }
                }, 100)
            }
            /**检测@*/
            findViewById<SpEditText>(R.id.etCommentInput).setReactKeys(buildReactKeys("@"))
            // Typing @ launches the person picker for this fragment, and its result returns
            // through onActivityResult.
            findViewById<SpEditText>(R.id.etCommentInput).setKeyReactListener(object : SpEditText.KeyReactListener {
                override fun onKeyReact(key: String?) {
                    //点击@触发，唤起@人界面
                    TaskRemarkAtPersonActivity.startForFragment(this@TaskRemarkFragment, taskId, true)
                }
            })
        }
    }

    private fun registerKeyboardListener() {
        // Registered on the host activity, and the callbacks update the shared flags that
        // showCommentInput and the keyboard handlers read.
        KeyboardHeightProvider.register(hostActivity, object : OnSoftKeyBoardChangeListener {
            override fun onKeyboardHidden(keyboardHeight: Int) {
                keyboardVisible = false
                // The bar is put back only if onKeyboardShown actually raised it.
                if (inputMoved) {
                    inputLayout.y = keyboardTranslation
                    inputMoved = false
                }
                if (activity is TaskDetailTabActivity) {
                    (activity as TaskDetailTabActivity).animateDrawerButtonIn()
                }

                // The sender row hides on keyboard close unless inputActive was set, and that flag
                // is consumed here so only one hide is skipped.
                if (!inputActive) {
                    inputLayout.findViewById<LinearLayoutCompat>(R.id.llSender).hide()
                } else {
                    inputActive = false
                }
            }

            override fun onKeyboardShown(keyboardHeight: Int) {
                keyboardVisible = true
                if (activity is TaskDetailTabActivity) {
                    (activity as TaskDetailTabActivity).animateDrawerButtonOut()
                }

                // Without a measured target only the drawer button animation runs.
                if (viewTopY < 0) return
                val parent = parentFragment?.view?.findViewById<LinearLayout>(R.id.ll_bottom)
                if (parent != null) {
                    keyboardTranslation = inputLayout.y
                    // Example: bar y 1800, keyboard 700, ll_bottom height 120 gives a new y of
                    // 1800 - 700 + 120 = 1220.
                    inputLayout.y = inputLayout.y - keyboardHeight + parent.height
                    inputMoved = true
                }
                scrollToInput()
            }
        })
    }

    /**
     * The visible window height minus the bar height and the tapped view's height gives where the
     * view's top should land. The list scrolls by the distance from the measured top to that
     * target, less scrollOffset. Example: frame 1200, bar 150, view 200 → 850; viewTopY 1400 and
     * scrollOffset 0 scroll by 550.
     */
    private fun scrollToInput() {
        Rect().apply {
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(this)
            val offset = height() - inputLayout.height - viewHeight
            recycler?.smoothScrollBy(0, viewTopY - offset - scrollOffset)
        }
    }

    override fun convert2(holder: BaseViewHolder, itemData: TaskRemark) {
        holder.itemView.apply {
            //头像信息
            findViewById<TextImageView>(R.id.ivUser).apply {
                loadUserInfoText(itemData.profile, itemData.userName)
            }
            //标题信息
            findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = getString(R.string.task_user_add_remark, itemData.userName ?: "")
            }
            //时间信息
            findViewById<AppCompatTextView>(R.id.tvTime).apply {
                text = itemData.createTime
            }
            //内容
            val richContent: String = run {
                // Images in the opinion HTML are replaced with a placeholder string before the
                // HTML is reduced to plain text.
                var temp = itemData.opinion ?: ""
                val richTempTxt = resources.getString(R.string.rich_img_default)
                temp = HtmlUtil.replaceImages(temp, true, richTempTxt)
                //去掉HTML格式
                HtmlUtil.htmlToText(temp)
            }
            //是否包含@信息，包含后将字符设置成蓝色
            val builder = StringBuilder(richContent)
            // Each span element in the raw HTML is treated as a mention. Its text is searched in
            // the plain text from just after the previous match, so repeated names map to
            // successive occurrences. Example: "hi @A and @A" with two "@A" spans gives ranges
            // [3,5] and [10,12].
            val elements = Jsoup.parse(itemData.opinion ?: "").select("span")
            val listIndex = ArrayList<List<Int>>()
            // The ranges are built inside the callback on richContent, then coloured on the
            // emotion-converted text the callback receives.
            getEmotionText(hostActivity, richContent) {
                var startIndex = 0
                elements.forEach {
                    val name = it.text()
                    listIndex.add(listOf(builder.indexOf(name, startIndex),
                        builder.indexOf(name, startIndex) + name.length))
                    startIndex = builder.indexOf(name, startIndex) + name.length
                }
                SpannableStringBuilder(it)
                    .apply {
                        listIndex.forEach { item ->
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_4285f4)), item[0],
                                item[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    .also { spanValue ->
                        this.findViewById<TextView>(R.id.richTextWrapper).apply {
                            text = spanValue
                        }
                    }
            }
            // A null file list is shown as empty.
            findViewById<FileView>(R.id.fileView).setFiles(itemData.files ?: emptyList())

            // Passes the row's current adapter position so later comment actions know which row to
            // refresh.
            bindComments(this, itemData, holder.adapterPosition)

            // The more menu is hidden only for archived tasks, and stays visible when no detail
            // has loaded.
            findViewById<ImageView>(R.id.ivMore).visibility =
                if (detailViewModel.taskDetailLiveData.value?.isArchived == true)
                    View.GONE
                else View.VISIBLE

            findViewById<AppCompatImageView>(R.id.ivMore).onClick {
                showPopupMenu(it, itemData)
            }
        }
    }

    /**
     * Creates a focusable popup 120dp wide, end-aligned below the anchor and raised by the
     * anchor's bottom padding. It is stored so the menu's click handlers can dismiss it.
     */
    private fun showPopupMenu(anchor: View, remark: TaskRemark) {
        val contentView: View = createPopupView(remark)
        popupWindow = PopupWindow(contentView, DensityUtils.dpToPx(120f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.showAsDropDown(anchor, 0, -anchor.paddingBottom, Gravity.END)
    }

    private fun createPopupView(remark: TaskRemark): View {
        // One permission result decides both whether Edit is shown and whether Delete calls the
        // server or only shows a toast.
        val editable = remark.editable(userInfo.id)
        return inflate(R.layout.task_detail_remark_popup).apply {
            if (editable) {
                findViewById<AppCompatTextView>(R.id.tvEdit).show()
                findViewById<AppCompatTextView>(R.id.tvEdit).onClick {
                    openAddOpinionPage(remark)
                    popupWindow?.dismiss()
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tvEdit).hide()
            }
            findViewById<AppCompatTextView>(R.id.tvDelete).onClick {
                if (editable) {
                    // The row is removed only in the success callback of deleteRemark.
                    viewModel.deleteRemark(remark.opinionId) {
                        removeItem(remark)
                    }
                } else {
                    val message = "您不能删除该备注"
                    if (message.isNotEmpty() && activity != null) {
                        ToastUtils.show(activity!!, message)
                    }
                }
                popupWindow?.dismiss()
            }
        }
    }

    override fun onRemarkClick() {
        openAddOpinionPage(null)
    }

    override fun onRelationClick() {
        openAddOpinionPage(null, true)
    }

    /**
     * Does nothing until the task detail has loaded. The editable flag is true only when called
     * from onRelationClick.
     */
    private fun openAddOpinionPage(remark: TaskRemark?, editable: Boolean = false) {
        detailViewModel.taskDetailLiveData.value?.apply {
            AddMonitorOpinionActivity.start(
                this@TaskRemarkFragment,
                this@TaskRemarkFragment.taskId,
                "task_remark",
                this,
                getNotifyUserIds(this),
                detailViewModel.viewType,
                remark,
                editable)
        }
    }

    /**
     * Collects the liable and executing user ids; the set merges them when they are the same
     * person, and the current user is dropped. Example: liable 7, executor 7, current 9 gives [7];
     * if the current user is 7 the result is empty.
     */
    private fun getNotifyUserIds(detail: TaskDetail): LongArray {
        val liableUserId = detail.liableUser?.id
        val executeUserId = detail.executeUser?.id
        val set = mutableSetOf<Long>()
        if (liableUserId != null) {
            set.add(liableUserId)
        }
        if (executeUserId != null) {
            set.add(executeUserId)
        }
        val list = ArrayList<Long>()
        for (it in set) {
            if (it != getCurrentUser().id) {
                list.add(it)
            }
        }
        val notifyLongUserIds = list.toLongArray()
        return notifyLongUserIds
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.task_detail_remark_item)
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        // The list has pull refresh off, no header, a custom divider and an inflated empty view.
        builder.setEnabled(false)
        builder.setItemDecoration(DividerDecoration(hostActivity, R.drawable.custom_divider))
        builder.setShowHeader(false)
        builder.setRefreshEnabled(false)
        builder.setEmptyView(inflate(R.layout.task_layout_empty, null))
        return builder.build()
    }


    /**
     * With no comments the switch and comment view are hidden; otherwise the remark's commentOpen
     * flag picks expanded or collapsed. The listeners are attached in both cases.
     */
    private fun bindComments(view: View, remark: TaskRemark?, pos: Int) {
        remark ?: return
        if (remark.commentMessages.isNullOrEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.tvRemarkCommentSwitch).hide()
            view.findViewById<CommentView>(R.id.remarkCommentView).hide()
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvRemarkCommentSwitch).show()
            if (remark.commentOpen) {
                showExpandedComments(view, remark.commentMessages)
            } else {
                showCollapsedState(view, remark.commentMessages?.size ?: 0)
            }
        }
        initSendCommentListeners(view, remark, pos)
    }

    private fun initSendCommentListeners(view: View, remark: TaskRemark, pos: Int) {
        view.findViewById<AppCompatImageView>(R.id.ivAddComment).onClick {
            onCommentAction(it, remark, null, pos)
        }

        view.findViewById<AppCompatTextView>(R.id.tvRemarkCommentSwitch).onClick {
            // The open state is kept on the remark itself, so it survives rebinding the row.
            remark.commentOpen = !remark.commentOpen
            if (remark.commentOpen) {
                showExpandedComments(view, remark.commentMessages)
            } else {
                showCollapsedState(view, remark.commentMessages?.size ?: 0)
            }
        }

        view.findViewById<CommentView>(R.id.remarkCommentView)
            .setOnAddMessageButtonClickListener { clickView, comment ->
                onCommentAction(clickView, remark, comment, pos)
            }
        view.findViewById<CommentView>(R.id.remarkCommentView)
            .setOnReplyButtonClickListener(
                object : CommentView.ReplyButtonClickListener {
                    override fun onFromUserClick(clickView: View, childComment: ChildComment) {
                        // The from-user and to-user callbacks differ only in the replyType string
                        // they pass.
                        onChildCommentAction(
                            clickView,
                            remark,
                            childComment,
                            "reply_first",
                            pos,
                            11,
                            remark.opinionId
                        )
                    }

                    override fun onToUserClick(clickView: View, childComment: ChildComment) {
                        onChildCommentAction(
                            clickView,
                            remark,
                            childComment,
                            "reply_second",
                            pos,
                            11,
                            remark.opinionId
                        )
                    }
                }
            )
    }

    private fun showExpandedComments(view: View, list: MutableList<Comment>?) {
        // With no comments a toast is shown and the views are left unchanged.
        if (list.isNullOrEmpty()) {
            ToastUtils.show(view.context, R.string.task_dynamic_no_comment, 0)
            return
        }

        view.findViewById<AppCompatTextView>(R.id.tvRemarkCommentSwitch).apply {
            // The label ends with the comment count, for example "(3)" for three comments.
            text = "${view.context.getString(R.string.task_close_comment)} (${list.size})"
            setDrawable(right = R.drawable.ic_item_arrow_up)
        }
        view.findViewById<CommentView>(R.id.remarkCommentView).apply {
            setComments(list, true)
            show()
        }
    }

    private fun showCollapsedState(view: View, size: Int) {
        view.findViewById<TextView>(R.id.tvRemarkCommentSwitch).apply {
            text = "${view.context.getString(R.string.task_open_comment)} (${size})"
            (this as AppCompatTextView).setDrawable(right = R.drawable.ic_item_arrow_down)
        }

        // Collapsing hides the comment view and also clears its comments.
        view.findViewById<CommentView>(R.id.remarkCommentView).apply {
            hide()
            setComments(null, true)
        }
    }

    override fun loadData(page: Int) {
        // The page number is ignored and all remarks for taskId are loaded on each call.
        viewModel.loadRemarks(taskId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Results other than RESULT_OK are ignored; request code 0 reloads the list, and 153
            // carries a picked person.
            resultCode != Activity.RESULT_OK -> Unit
            else -> if (requestCode == 0) {
                onRefresh()
            } else if (requestCode == 153) {
                // Set so the next keyboard-hidden event leaves the sender row shown.
                inputActive = true
                val isEd = data?.getBooleanExtra("PARAMS_EDIT", false) ?: false
                val type = data?.getLongExtra("PARAMS_TYPE", -1) ?: -1L
                val bean = data?.getParcelableExtra<AtPersonEntity>("PARAMS_BEAN")
                // Type atAll inserts a fixed all-members text and atAlonePerson inserts the user's
                // name, both followed by a space. Any other type inserts an empty string.
                val atText = when {
                    type == AtType.atAll -> "@所有人 "
                    type == AtType.atAlonePerson -> "@${bean?.userName} "
                    else -> ""
                }
                //防止无焦点是 @消息无法显示，因此需要先获取焦点
                inputLayout.findViewById<SpEditText>(R.id.etCommentInput)
                    .apply {
                        requestFocus()
                        // Example: cursor at 4 in a 4-character text, inserting "@Li " makes the
                        // length 8, so the selection becomes 4 + 8 - 4 = 8.
                        val start = selectionStart
                        val lengthBefore = length()
                        insertSpecialStr(
                            atText, isEd, bean, ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_4285f4))
                        )
                        // The cursor goes just after the inserted text.
                        setSelection(start + length() - lengthBefore)
                    }
            }
        }
    }


    /**
     * Emptying the cache when the view is destroyed stops lookups from returning views of the old
     * view tree.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Maps view ids to found views, created on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching when the fragment has no view. A lookup that finds nothing is
     * stored as null, so the next call searches again. The result is cast to the requested type
     * without a check.
     */
    protected fun <T : View> findCachedViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = this.view ?: return null
            view = view.findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
