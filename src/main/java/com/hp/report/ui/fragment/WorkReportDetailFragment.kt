package com.hp.report.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.hp.comment.base.BaseCommentFragment
import com.hp.report.ui.activity.EditWorkReportActivity
import com.hp.comment.model.entity.AddComment
import com.hp.common.event.FlagHolder
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ITEM_POS
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.RelationInfo
import com.hp.common.ui.FileTypeChecker
import com.hp.common.ui.GoFilePreviewFragment

import com.hp.common.ui.ReadStateChildFragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.formatFloat
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.setMargin
import com.hp.common.util2.ByteSizeFormatter
import com.hp.common.widget.RichTextView
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.bindLoadState
import com.hp.core.util.finish
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.report.R
import com.hp.report.model.entity.HistoryWorkReport
import com.hp.report.model.entity.LikeUser
import com.hp.report.model.entity.ReportContent
import com.hp.report.model.entity.ReportEvent
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.route.ReportNavigator
import com.hp.report.viewmodel.WorkReportViewModel
import java.io.Serializable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.dip

/**
 * 工作汇报详情.
 */
class WorkReportDetailFragment : BaseCommentFragment() {

    companion object {

        fun newInstance(
            report: HistoryWorkReport,
            myTurn: Boolean?,
            typeAdd: Int?
        ): WorkReportDetailFragment {
            return WorkReportDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PARAMS_BEAN", report)
                    putBoolean("PARAMS_TYPE", myTurn ?: true)
                    putInt("PARAMS_TYPE_ADD", typeAdd ?: 0)
                }
            }
        }

        fun start(activity: Activity, id: Long?, myTurn: Boolean? = true, typeAdd: Int? = null) {
            val bundle = Bundle().apply {
                putLong("PARAMS_ID", id ?: 0)
                putBoolean("PARAMS_TYPE", myTurn ?: true)
                putInt("PARAMS_TYPE_ADD", typeAdd ?: 0)
            }
            val intent = Intent(activity, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", WorkReportDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            activity.startActivity(intent)
        }
    }

    private lateinit var workViewModel: WorkReportViewModel

    private val userInfo: OrganizationMember by lazy { ReportNavigator.fetchCurrentUser() }

    private lateinit var viewPagerRead: ViewPager
    private lateinit var indicatorRead: MagicIndicator

    private val fromPage: Int by lazy {
        val arguments = arguments
        var value: Int? = null
        if (arguments != null && arguments.containsKey("PARAMS_TYPE_ADD")) {
            // Integer is Serializable, so the value is read through getSerializable
            value = arguments.getSerializable("PARAMS_TYPE_ADD") as? Int
        }
        value ?: 0
    }

    private val readTabTitles: List<String> = mutableListOf("已读", "未读")

    private val pageFragments: ArrayList<ReadStateChildFragment> = arrayListOf()

    private val report: HistoryWorkReport? by lazy {
        val arguments = arguments
        var value: HistoryWorkReport? = null
        if (arguments != null && arguments.containsKey("PARAMS_BEAN")) {
            // Serializable types are read through getSerializable, other ones as Parcelable
            val raw: Any? = if (Serializable::class.java.isAssignableFrom(HistoryWorkReport::class.java)) {
                arguments.getSerializable("PARAMS_BEAN")
            } else {
                arguments.getParcelable<Parcelable>("PARAMS_BEAN")
            }
            value = raw as? HistoryWorkReport
        }
        // start() and the system-notice intent pass only the id, under "PARAMS_ID"
        value ?: arguments?.takeIf { it.containsKey("PARAMS_ID") }?.let { HistoryWorkReport(it.getLong("PARAMS_ID")) }
    }


    override fun initData() {
        super.initData()
        workViewModel.workReportDetail.observe(this, Observer<WorkReportDetail> {
            showDetail(it)
        })
        workViewModel.reportFile.observe(this, Observer {
            requireView().findViewById<LinearLayoutCompat>(R.id.llFile).removeAllViews()
            if (null != it)
                addFileSection(requireView().findViewById(R.id.llFile), getString(R.string.report_attach_file), it)
        })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        workViewModel = ViewModelProviders.of(this).get(WorkReportViewModel::class.java)
        workViewModel.bindLoadState(this, this)

        super.initViews(view, savedInstanceState)

        //默认可以分享
        setShareVisible(report?.canShare ?: true)

        pageFragments.add(ReadStateChildFragment())
        pageFragments.add(ReadStateChildFragment())

        indicatorRead = topDetailView.findViewById(R.id.indicatorRead)
        viewPagerRead = topDetailView.findViewById(R.id.viewPagerRead)
        viewPagerRead.adapter = FragmentListPagerAdapter(pageFragments, childFragmentManager)
        viewPagerRead.offscreenPageLimit = 2
        setupTabIndicator(readTabTitles)
        addScrollListener(view)
    }

    /**
     * 根据当前的点赞状态点赞或取消点赞。
     */
    override fun onLikeClick() {
        if (workViewModel.workReportDetail.value?.userIsThumbsUpState == true) {
            workViewModel.cancelLike {
                workViewModel.workReportDetail.value?.userIsThumbsUpState = false
                workViewModel.workReportDetail.value?.thumbsUpUserModelList?.removeAll {
                    it.userId == userInfo.id
                }
                showDetail(workViewModel.workReportDetail.value, true)
            }
        } else {
            workViewModel.addLike {
                //本地添加当前点赞用户。-修改点赞状态为true
                workViewModel.workReportDetail.value?.thumbsUpUserModelList?.add(
                    LikeUser(userInfo.id, userInfo.userName, userInfo.profile)
                )
                workViewModel.workReportDetail.value?.userIsThumbsUpState = true

                val svgaImg =
                    footerView.findViewById<LottieAnimationView>(R.id.animationTv)
                val tvLike = footerView.findViewById<View>(R.id.tv_Like)
                showDetail(workViewModel.workReportDetail.value, true)
                tvLike.hide()
                svgaImg.show()
                svgaImg.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        svgaImg.removeAnimatorListener(this)
                        svgaImg.hide()
                        tvLike.show()
                    }
                })
                svgaImg.playAnimation()

            }
        }
    }

    override fun getCommentId(): Long? {
        return report?.id ?: 0
    }

    override fun createAddComment(): AddComment? {
        return workViewModel.workReportDetail.value?.run {
            AddComment(
                belongId = belongId,
                belongName = belongName,
                belongType = belongType,
                content = "",
                type = getCommentType(),
                typeId = reportId,
                userId = userInfo.id,
                userName = userInfo.userName,
                userAccount = userInfo.account,
                userIds = listOfNotNull(userId).toMutableList(),
                userNames = listOfNotNull(userAccount).toMutableList(),
                name = reportContent,
                commentType = getString(R.string.report_work),
                beCommentUser = userName
            )
        }
    }

    override fun getCommentType(): Int {
        return 1
    }

    override fun isLikeEnabled(): Boolean {
        return workViewModel.workReportDetail.value?.userId != userInfo.id
    }

    @SuppressLint("ResourceType")
    override fun loadDetail() {
        RxBus.getInstance().subscribe(this, ReportEvent::class.java) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llFile).removeAllViews()
            requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent).removeAllViews()
            workViewModel.loadReportDetail(getCommentId())
        }
        println(",," + getCommentId())
        workViewModel.loadReportDetail(getCommentId(), if (fromPage == 1) 1 else null)
    }

    @SuppressLint("SetTextI18n")
    fun showDetail(rptDetail: WorkReportDetail?, isPraise: Boolean = false) {
        if (rptDetail == null) {
            finish()
            return
        }

        val tvLike = footerView.findViewById<View>(R.id.tv_Like)
        if (rptDetail?.userIsThumbsUpState == true) {
            tvLike.setBackgroundResource(R.drawable.ic_like)
        } else {
            tvLike.setBackgroundResource(R.drawable.ic_unlike)
        }

        if (rptDetail.userId == userInfo.id) {
            tvLike.hide()
        }

        val layoutManager = topDetailView

        if (isPraise) {
            return showLikeUsers(rptDetail?.thumbsUpUserModelList)
        }

        updateMenuVisibility(false, rptDetail.userId == userInfo.id)
        // the writer's edit item opens the edit screen of this report
        setOnMenuClick(object : BaseCommentFragment.MenuClickListener {
            override fun onEdit() {
                startActivity(Intent(requireContext(), EditWorkReportActivity::class.java).putExtra("PARAMS_ID", rptDetail.reportId))
            }
        })

        layoutManager.findViewById<AppCompatTextView>(R.id.tvReportTitle).text =
            rptDetail.templateName
        layoutManager.findViewById<AppCompatTextView>(R.id.tvBelongOrg).text =
            rptDetail.belongName
        layoutManager.findViewById<AppCompatTextView>(R.id.tvReportTime).text =
            layoutManager.context.getString(R.string.report_create_time) + (rptDetail.createTime)

        var tvEditReportTime = layoutManager.findViewById<TextView>(R.id.tvEditReportTime)
        if (rptDetail?.updateTime.isNullOrEmpty()) {
            tvEditReportTime.visibility = View.GONE
        } else {
            tvEditReportTime.visibility = View.VISIBLE
            tvEditReportTime.text = tvEditReportTime.context.getString(R.string.report_edit_time) +
                    (rptDetail?.updateTime)
        }

        layoutManager.findViewById<AppCompatTextView>(R.id.tvReporter).text =
            layoutManager.context.getString(R.string.report_reporter) + rptDetail.userName

        rptDetail.contentModels?.let { contents ->
            val filteredContent =
                contents.filter {
                    !(it.content.isNullOrEmpty() && it.relationInfos.isNullOrEmpty())
                }
            addReportContents(filteredContent)
        }

        var readUsers = arrayListOf<String>()
        rptDetail?.readUsers?.forEach {
            readUsers.add(it.username)
        }
        showReadStatus(0, readUsers)

        var unReadUsers = arrayListOf<String>()
        rptDetail?.unReadUsers?.forEach {
            unReadUsers.add(it.username)
        }
        showReadStatus(1, unReadUsers)
        showLikeUsers(rptDetail?.thumbsUpUserModelList)


    }

    @SuppressLint("SetTextI18n")
    fun showReadStatus(type: Int, usernames: List<String>?) {
        var count = usernames?.size ?: 0

        (indicatorRead.navigator as? CommonNavigator)?.let {
            val position = if (type == 0) 0 else 1
            val currTitle = if (type == 0) "已读" else "未读"
            val usersName = usernames?.joinToString(transform = { it }) ?: ""


            pageFragments[position].setNamesText(usersName)
            viewPagerRead.adapter?.notifyDataSetChanged()

            val title = it.getPagerTitleView(position)
            if (title is ScaleTransitionPagerTitleView) {
                title.setText("$currTitle ${count.formatCount()}")
            }
        }
    }

    private fun addReportContents(contentModels: List<ReportContent>?) {
        val marginHorizontal = resources.getDimension(R.dimen.dp_16).toInt()
        contentModels?.let {
            for (content in it) {
                val configTitle = TextView(hostActivity)
                with(configTitle) {
                    setPadding(
                        marginHorizontal,
                        marginHorizontal,
                        context.dip(0),
                        context.dip(0)
                    )
                    textSize = 16f
                    setTextColor(context.getColorRes(R.color.color_191f25))
                    paint.isFakeBoldText = true
                    text = content.configTitle
                    requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent).addView(this)
                }

                if (!content.content.isNullOrBlank()) {
                    val _tvContent = RichTextView(hostActivity)
                    with(_tvContent) {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        setPadding(
                            marginHorizontal,
                            0,
                            marginHorizontal,
                            0
                        )
                        setRichText(content.content?.replace("\n\n", "\n")?.replace("\n", "<br/>"))
                        requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent).addView(this)
                    }
                }

                content.relationInfos?.let { relations ->
                    relations.filter { it.relationType == 1 }.forEachIndexed { index, relation ->
                        val pos = if (index == 0) ITEM_POS.POS_TOP else ITEM_POS.POS_MIDDLE
                        addRelationItem(relation, pos)
                    }
                    relations.filter { it.relationType == 4 }.forEachIndexed { index, relation ->
                        val pos = if (index == 0) ITEM_POS.POS_TOP else ITEM_POS.POS_MIDDLE
                        addRelationItem(relation, pos)
                    }
                    relations.filter { it.relationType == 2 }
                        .forEachIndexed { index, relation ->
                            val pos = if (index == 0) ITEM_POS.POS_TOP else ITEM_POS.POS_MIDDLE
                            addRelationItem(relation, pos)
                        }
                }
                //添加配置之间的空白
                val space = TextView(hostActivity)
                space.textSize = 14f
                space.text = ""
                requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent).addView(space)
            }

        }

    }

    override fun onToolbarReady(toolbar: Toolbar, titleTv: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleTv)
        toolbar.setTitle(R.string.report_title_activity_work_report_detail)
    }

    override fun createTopDetailView(): View {
        return inflate(R.layout.report_item_work_report_detail)
    }

    /**
     * 添加关联的任务、审批或会议条目
     */
    @SuppressLint("SetTextI18n")
    private fun addRelationItem(relationInfo: RelationInfo, pos: ITEM_POS?) {
        val v = when (relationInfo.relationType) {
            1 -> {
                inflate(R.layout.report_item_attached_task_detail).apply {
                    findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = relationInfo.relationName
                    findViewById<AppCompatTextView>(R.id.tvTime).text = "${relationInfo.time}截止"
                    if (relationInfo.state != 0) {
                        findViewById<LinearLayoutCompat>(R.id.progress).show()
                        findViewById<AppCompatTextView>(R.id.lastprocess).text =
                            "${relationInfo.lastProcess?.formatFloat()}%"

                        findViewById<AppCompatTextView>(R.id.process).text =
                            "${relationInfo.process?.formatFloat()}%"

                        if (relationInfo.content.isNullOrBlank()) {
                            findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                        } else {
                            findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                            findViewById<AppCompatTextView>(R.id.reportContent).text = relationInfo.content

                        }
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.progress).hide()
                        findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                    }
                    when (relationInfo.state) {
                        0 -> {
                            findViewById<AppCompatTextView>(R.id.tvTaskStatus).apply {
                                text = getString(R.string.report_status_0)
                                setTextColor(requireActivity().getColorRes(R.color.color_9a9aa2))
                            }
                        }
                        1 -> {
                            findViewById<AppCompatTextView>(R.id.tvTaskStatus).apply {
                                text = getString(R.string.report_status_1)
                                setTextColor(requireActivity().getColorRes(R.color.color_4285f4))
                            }
                        }
                        2 -> {
                            findViewById<AppCompatTextView>(R.id.tvTaskStatus).apply {
                                text = getString(R.string.report_status_2)
                                setTextColor(requireActivity().getColorRes(R.color.color_34a853))
                            }
                        }
                        3 -> {
                            findViewById<AppCompatTextView>(R.id.tvTaskStatus).apply {
                                text = getString(R.string.report_status_3)
                                setTextColor(requireActivity().getColorRes(R.color.color_ea4335))
                            }
                        }
                    }
                    findViewById<AppCompatImageView>(R.id.tvDetach).hide()
                    this.onClick {
                        ReportNavigator.openTaskDetail(hostActivity, relationInfo.relationId)
                    }
                    if (pos != null) {
                        when (pos) {
                            ITEM_POS.POS_TOP -> {
                                val footer =
                                    inflate(R.layout.report_single_tv)
                                val fromType: AppCompatTextView = footer.findViewById(R.id.tvTypeName)
                                fromType.text = relationInfo.relationTypeName
                                footer.tag = pos
                                requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent)
                                    .addView(footer)

                            }
                            else -> {
                            }
                        }
                    }


                }
            }
            4 -> {
                inflate(R.layout.report_item_attached_approval_detail).apply {
                    tag = relationInfo
                    findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = relationInfo.relationName
                    findViewById<AppCompatTextView>(R.id.tvApprovalUser).text = relationInfo.userName
                    findViewById<AppCompatTextView>(R.id.tvTime).text = relationInfo.time


                    if (relationInfo.content.isNullOrBlank()) {
                        findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                        findViewById<AppCompatTextView>(R.id.reportContent).text =
                            relationInfo.content
                    }


                    this.onClick {
                        ReportNavigator.openApprovalDetail(
                            hostActivity,
                            relationInfo.relationId,
                            relationInfo.state
                        )
                    }
                    when (relationInfo.state) {
                        0, 3, 4 -> {
                            findViewById<TextView>(R.id.status).text = "审批中"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_FBBC05))
                        }
                        2 -> {
                            findViewById<TextView>(R.id.status).text = "已拒绝"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_ea4335))
                        }
                        1 -> {
                            findViewById<TextView>(R.id.status).text = "审批通过"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_34a853))
                        }
                        else -> {
                            findViewById<TextView>(R.id.status).text = "已完成"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_34a853))
                        }
                    }

                    findViewById<AppCompatImageView>(R.id.tvDetach).hide()

                    if (pos != null) {
                        when (pos) {
                            ITEM_POS.POS_TOP -> {
                                val footer = inflate(R.layout.report_single_tv)
                                val fromType: AppCompatTextView =
                                    footer.findViewById(R.id.tvTypeName)
                                fromType.text = relationInfo.relationTypeName
                                footer.tag = pos
                                requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent)
                                    .addView(footer)

                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            else -> {
                inflate(R.layout.report_item_attached_meeting).apply {
                    tag = relationInfo
                    findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = relationInfo.relationName
                    findViewById<AppCompatTextView>(R.id.tvTime).text = relationInfo.time
                    findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                        (parent as? ViewGroup)?.removeView(this)
                    }
                    onClick {
                        ReportNavigator.openMeetingDetail(requireActivity(), relationInfo.relationId)
                    }
                    findViewById<AppCompatImageView>(R.id.tvDetach).hide()


                    when (relationInfo.state) {
                        1 -> {
                            findViewById<TextView>(R.id.status).text = "未开始"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_9a9aa2))
                        }
                        2 -> {
                            findViewById<TextView>(R.id.status).text = "进行中"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_4285f4))
                        }
                        3 -> {
                            findViewById<TextView>(R.id.status).text = "已结束"
                            findViewById<TextView>(R.id.status)
                                .setTextColor(requireActivity().getColorRes(R.color.color_9a9aa2))
                        }
                    }

                    if (pos != null) {
                        when (pos) {
                            ITEM_POS.POS_TOP -> {
                                val footer = inflate(R.layout.report_single_tv)
                                val fromType: AppCompatTextView =
                                    footer.findViewById(R.id.tvTypeName)
                                fromType.text = relationInfo.relationTypeName
                                footer.tag = pos
                                view?.findViewById<LinearLayoutCompat>(R.id.llReportContent)
                                    ?.addView(footer)

                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llReportContent).addView(v)
    }


    private fun addFileSection(
        containerView: ViewGroup,
        attactIcon: String?,
        items: List<GoFile>
    ) {

        if (items.isNotEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llFile).show()
        }

        val fileSection = inflate(R.layout.report_item_report_detail)
        containerView.addView(fileSection)
        fileSection.setMargin(0, 8, 0, 0)

        fileSection.findViewById<AppCompatTextView>(R.id.tvItemTitle).text = attactIcon
        for (item in items) {
            val fileItem = inflate(R.layout.report_item_attach_file)
            fileItem.findViewById<AppCompatImageView>(R.id.ivFileIcon).background =
                FileTypeChecker.fileIcon(
                    hostActivity,
                    item.fileName.extractAfterLastDot()

                )
            fileItem.findViewById<AppCompatTextView>(R.id.tvLabel).text = item.fileName
            fileItem.findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                ByteSizeFormatter.format(item.fileSize ?: 0L)
            fileItem.onClick {
                GoFilePreviewFragment.start(requireActivity(), item, items)
            }
            fileSection.findViewById<LinearLayoutCompat>(R.id.llItemContent).addView(fileItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun showLikeUsers(likeUsers: List<LikeUser>?) {
        if (!likeUsers.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.like_user).show()
            requireView().findViewById<RecyclerView>(R.id.like_user_profile_list).layoutManager =
                GridLayoutManager(requireContext(), 8)

            val reportUserProfileListAdapter = ReportUserAdapter()
            reportUserProfileListAdapter.resetData(likeUsers!!.toList())

            requireView().findViewById<RecyclerView>(R.id.like_user_profile_list).adapter =
                reportUserProfileListAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.like_user).hide()
        }
    }

    inner class ReportUserAdapter : BaseQuickAdapter<LikeUser, BaseViewHolder>(R.layout.report_user_info) {
        override fun convert(helper: BaseViewHolder?, item: LikeUser?) {
            helper?.itemView?.apply {
                this.findViewById<TextImageView>(R.id.ivUserHead).loadUserInfoText(item?.userProfile, item?.userName)
            }
        }
    }

    private fun setupTabIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(hostActivity)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 0
                indicator.lineHeight = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1.0).toFloat()
                indicator.lineWidth = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.0f)
                indicator.setColors(hostActivity.getColorRes(com.hp.common.R.color.color_4285f4))
                return indicator
            }

            override fun getTitleView(
                context: Context,
                position: Int
            ): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
                val colorTransitionPagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = titles[position]
                colorTransitionPagerTitleView.textSize = 13f
                colorTransitionPagerTitleView.normalColor =
                    hostActivity.getColorRes(com.hp.common.R.color.color_9a9aa2)
                colorTransitionPagerTitleView.selectedColor =
                    hostActivity.getColorRes(com.hp.common.R.color.color_191f25)
                colorTransitionPagerTitleView.setOnClickListener { viewPagerRead.currentItem = position }
                return colorTransitionPagerTitleView
            }
        }
        indicatorRead.navigator = commonNavigator
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicatorRead, viewPagerRead)
    }

    private fun Int.formatCount(): String = if (this > 99) "99+" else this.toString()

    private fun getScrollOffset(): Int {
        val layoutManager =
            view?.findViewById<RecyclerView>(R.id.rvContent)?.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()

        val p = layoutManager.findViewByPosition(position)
        val mScrollDistance = position * (p?.height ?: 0) - (p?.top ?: 0)

        return mScrollDistance
    }

    private fun addScrollListener(view: View?) {
        val flag = FlagHolder(false)
        with(view?.findViewById<RecyclerView>(R.id.rvContent)) {
            this?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (getScrollOffset() > 20) {
                        flag.enabled = true
                        RxBus.getInstance().post(flag)
                    }
                }
            })
        }
    }

}
