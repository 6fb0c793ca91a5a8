/*
 * Lets the user edit an existing task report passed in through the intent and save it from the
 * highlighted menu item. The ReportDetail extra is read lazily and copied into two TaskReportModel
 * instances: oldReport is the baseline and editReport collects the edits. Template sections come
 * from the view model's reportTemplates LiveData and are drawn as EditTitleView rows, each tagged
 * with its ReportTemplate, and the same rows are read back on save. Saving checks the sections,
 * the report users and the spent time, may post a message to the chosen groups, and calls
 * saveTaskReport only when content or report users differ from the baseline.
 */
package com.hp.task.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.ui.adapter.AddProjectGroupAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.formatFloat
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.EditTitleView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.ifNotEmpty
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.NextStepPlan
import com.hp.task.model.entity.PlanReadMember
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.ReportTemplate
import com.hp.task.model.entity.TaskReportModel
import com.hp.task.viewmodel.ReportViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 编辑任务汇报页
 */
class EditTaskReportActivity : GoActivity<ReportViewModel>(2, R.string.task_title_add_report) {

    /**
     * Current user; its id becomes the charger of the next-step plan built on save.
     */
    private val userInfo: OrganizationMember by lazy { Navigator.getCurrentUser() }
    /**
     * Null when the intent has no PARAMS_BEAN extra. Otherwise the fixed class ReportDetail is
     * checked against each extra kind in order, and the first kind it is assignable to picks the
     * getter. If no kind matches, it throws. The result is cast with as?, so a value of another
     * class also gives null.
     */
    private val reportDetail: ReportDetail? by lazy {
        if (intent.hasExtra(PARAMS_BEAN)) {
            val type = ReportDetail::class.java
            val value: Any? = when {
                Int::class.java.isAssignableFrom(type) -> intent.getIntExtra(PARAMS_BEAN, 0)
                Long::class.java.isAssignableFrom(type) -> intent.getLongExtra(PARAMS_BEAN, 0L)
                Float::class.java.isAssignableFrom(type) -> intent.getFloatExtra(PARAMS_BEAN, 0F)
                Double::class.java.isAssignableFrom(type) -> intent.getDoubleExtra(PARAMS_BEAN, 0.0)
                Char::class.java.isAssignableFrom(type) -> intent.getCharExtra(PARAMS_BEAN, '\u0000')
                Short::class.java.isAssignableFrom(type) -> intent.getShortExtra(PARAMS_BEAN, 0)
                Boolean::class.java.isAssignableFrom(type) -> intent.getBooleanExtra(PARAMS_BEAN, false)
                CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(PARAMS_BEAN)
                String::class.java.isAssignableFrom(type) -> intent.getStringExtra(PARAMS_BEAN)
                Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(PARAMS_BEAN)
                Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(PARAMS_BEAN)
                Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(PARAMS_BEAN)
                IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(PARAMS_BEAN)
                LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(PARAMS_BEAN)
                FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(PARAMS_BEAN)
                DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(PARAMS_BEAN)
                CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(PARAMS_BEAN)
                ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(PARAMS_BEAN)
                BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(PARAMS_BEAN)
                else -> throw IllegalArgumentException("$PARAMS_BEAN-> type:${type.simpleName} not support")
            }
            value as? ReportDetail
        }
        else null
    }
    /**
     * Baseline used by the modification checks. Built from reportDetail!!, so the first access
     * throws if the extra is missing.
     */
    private val oldReport: TaskReportModel by lazy { TaskReportModel(reportDetail!!) }
    /**
     * A separate instance built from the same detail. Save fills it from the form and it is
     * compared against oldReport.
     */
    private val editReport: TaskReportModel by lazy { TaskReportModel(reportDetail!!) }
    private val notifyUserAdapter = AddMemberAdapter(R.drawable.task_ic_add_notify_user)
    private val reportUserAdapter = AddMemberAdapter(R.drawable.ic_add_user)
    /**
     * Each change, whether from the user or from setProgress in initData, updates the percentage
     * label, the progress field and the label's horizontal position.
     */
    private val progressListener = object : SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(seekBar: SeekBar?, progressValue: Int, fromUser: Boolean) {
            findViewById<AppCompatTextView>(R.id.tvCurrentProgress).text = "$progressValue%"
            // Kept as a Float because initData later overwrites it with the exact stored value,
            // which the integer seek bar cannot hold.
            progress = progressValue.toFloat()
            updateProgressIndicator(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * 汇报的进度
     */
    private var progress : Float = 0F
    /**
     * 附件
     */
    private lateinit var selectFileFragment: SelectFileFragment
    /**
     * Nullable because the lookup uses as?; every use is guarded with ?. so a layout without the
     * voice fragment still works.
     */
    private var recordVoiceFragment: RecordVoiceFragment? = null
    /**
     * Set once in initData to the time the page was opened, formatted yyyy/MM/dd HH:mm:ss, and
     * sent with the saved report.
     */
    private lateinit var checkTime: String

    override fun getLayoutContent(): Any = R.layout.task_activity_add_task_report

    private val sendGroupAdapter = AddProjectGroupAdapter(R.drawable.ic_add_user)

    /**
     * In all three adapters the last item is treated as the add button, so a click only acts when
     * index equals data.size - 1.
     */
    init {
        notifyUserAdapter.setOnItemClickListener { adapter, _, index ->
            if (adapter.data.size - 1 == index) {
                viewModel.selectTeamMember(this@EditTaskReportActivity, notifyUserAdapter,reportDetail?.ascriptionId, true)
            }
        }

        // The predicate is true when the report has a reportUser list and the member's id is not
        // among its userIds. With no reportUser list it is always false.
        reportUserAdapter.setFilter {
            if (reportDetail?.reportUser != null &&
                !reportDetail?.reportUser!!.map { member -> member?.userId }.contains(it.id)) true
            else false
        }

        reportUserAdapter.setOnItemClickListener { adapter, _, index ->
            if (adapter.data.size -1 == index ) {
                // When hasJoinedTeams() is true, the member picker is not opened; a message is
                // shown instead.
                if (viewModel.hasJoinedTeams()) {
                    showMessage("无汇报对象，请退出该页面")
                } else {
                    viewModel.selectTeamMember(this, reportUserAdapter,reportDetail?.ascriptionId, false)
                }
            }
        }

        sendGroupAdapter.setOnItemClickListener { adapter, _, index ->
            if (adapter.data.size - 1 == index) {
                // The picker gets the current groups without the add item, and its callback
                // replaces the adapter's groups with the result.
                Navigator.sendProjectGroups(
                    this,
                    reportDetail?.ascriptionId,
                    sendGroupAdapter.getGroupsWithoutAdd()) {
                    sendGroupAdapter.replaceGroups(it)
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // Runs first so the template observer is registered before the rest of the form is set up.
        loadReportTemplates()

        checkTime = DateFormatter.formatDate(Date(), SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))

        // Hard cast: the layout must contain a SelectFileFragment with this id, or initData
        // throws.
        selectFileFragment = supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        recordVoiceFragment = supportFragmentManager.findFragmentById(R.id.recordVoiceFragment) as? RecordVoiceFragment
        hide(findViewById<LinearLayoutCompat>(R.id.llnotify))
        findViewById<RecyclerView>(R.id.notifyUserRecycler).apply {
            layoutManager = GridLayoutManager(mActivity,4)
            adapter = notifyUserAdapter
            isNestedScrollingEnabled = false
        }
        findViewById<RecyclerView>(R.id.reportUserRecycler).apply {
            layoutManager = GridLayoutManager(mActivity,4)
            adapter = reportUserAdapter
            isNestedScrollingEnabled = false
        }
        findViewById<RecyclerView>(R.id.shareReportRecycle).apply {
            config(sendGroupAdapter, LinearLayoutManager(mActivity), null)
            isNestedScrollingEnabled = false
        }
        // Attachments are limited to 9, start with the report's existing files, and go to the
        // "taskReport" directory.
        selectFileFragment.apply {
            setToDir("taskReport")
            setMaxCount(9)
            setPendingFiles(reportDetail?.files)
        }
        findViewById<AppCompatSeekBar>(R.id.progressSeekBar).apply {
            setOnSeekBarChangeListener(progressListener)
            // setProgress fires progressListener, which sets the label, field and indicator. A
            // stored 45.6 becomes 45 here through toInt().
            progress = reportDetail?.process?.toInt()?:0
        }

        findViewById<AppCompatTextView>(R.id.tvCurrentProgress).text = "${reportDetail?.process?.formatFloat()}%"
        // Restores the exact value after the listener ran, so a stored 45.6 is saved as 45.6
        // unless the user moves the bar.
        progress = reportDetail?.process?:0F
        findViewById<AppCompatSeekBar>(R.id.progressSeekBar).apply {
            // The bar is disabled only when taskStatus equals 2.
            isEnabled = reportDetail?.taskStatus != 2
        }
        findViewById<AppCompatEditText>(R.id.etSpendTime).apply {
            setText(reportDetail?.spendTimes.toString())
            // Added after setText, so loading the stored value does not trigger the warnings. It
            // only shows a toast when the value is over 999.9 or cannot be parsed; it never blocks
            // the input. The value is enforced on save.
            addTextChangedListener(onTextChanged = { s, _, _, _ ->
                if (s.toString().isNotEmpty()) {
                    try {
                        if (s.toString().toFloat() > 999.9) {
                            val message = "消耗时间不能大于999.9"
                            if (message.isNotEmpty()) ToastUtils.show(this@EditTaskReportActivity, message)
                        }
                    } catch (e: Exception) {
                        val message = "消耗时间格式错误！"
                        if (message.isNotEmpty()) ToastUtils.show(this@EditTaskReportActivity, message)
                    }
                }
            })
        }
        // Existing report users become OrganizationMember items, with id 0 when userId is null,
        // and are shown followed by the add button.
        reportDetail?.reportUser?.let {
            val users:MutableList<OrganizationMember> = it.map {model ->
                OrganizationMember(id = model?.userId?:0L, username = model?.username, profile = model?.profile)
            }.toMutableList()
            reportUserAdapter.resetWithAddButton(users)
        }
    }

    override fun onHighlightMenuClicked(textView: AppCompatTextView?) {
        // A null result means a required section was empty, so saving stops before anything is
        // changed.
        val reportTemplate = collectReportTemplates()?: return
        editReport.models = reportTemplate
        // The next-step plan takes the last section's content, or none when no template view
        // exists.
        editReport.planModels = mutableListOf(NextStepPlan(content = reportTemplate.lastOrNull()?.content, charger = userInfo.id))
        // Report users are required: an empty list shows a toast and aborts before progress, time
        // or files are copied.
        val reportUserModels = reportUserAdapter.getMembersWithoutAdd()
        if (reportUserModels.isNullOrEmpty()) {
            val message = "请选择汇报对象"
            if (message.isNotEmpty()) ToastUtils.show(this, message)
            return
        }
        editReport.reportUserModels = reportUserModels.map { PlanReadMember(it) }
        editReport.process = progress
        val spendTimes = findViewById<AppCompatEditText>(R.id.etSpendTime).text.toString()
        // Unparsable text becomes null, so "", "abc", "0.05" and "1000" all fail the 0.1 to 999.9
        // hour check below.
        val spendTime = try { spendTimes.toFloat() } catch (e: NumberFormatException) { null }
        if (spendTime == null || spendTime < 0.1f || spendTime > 999.9f) {
            val message = "请填写消耗时间，单位(小时)"
            if (message.isNotEmpty()) ToastUtils.show(this, message)
            return
        }
        editReport.processSpend = spendTime
        val resultFiles = selectFileFragment.getSelectedFiles()
        editReport.files = resultFiles
        editReport.checkTime = checkTime
        //发消息
        val groups = sendGroupAdapter.getGroupsWithoutAdd()
        if (groups.isNotEmpty()) {
            viewModel.sendGroupMessage(
                groupRoomList = groups,
                id = reportDetail?.taskId,
                secondId = reportDetail?.reportId,
                title = "${reportDetail?.reportUserName}的【任务汇报】",
                content = reportDetail?.taskDetail?.name
            )
        }
        val modify = isContentModified()
        // isModify reflects content changes only. A change to report users alone still saves, with
        // isModify set to 0.
        editReport.isModify = if (modify) 1 else 0
        val hasReportUserModified = isReportUsersModified()
        // When nothing changed, the page finishes without RESULT_OK, so the caller's
        // onActivityResult sees a cancelled result.
        if (modify || hasReportUserModified)
            viewModel.saveTaskReport(editReport) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        else finish()
    }

    /**
     * Returns true at the first difference, checked in this order: section contents, progress and
     * spent time, then attachments compared by fileKey. A null process or processSpend on
     * editReport makes the equals check not true, so it counts as modified.
     */
    private fun isContentModified(): Boolean {
        val originContent = oldReport.models?.map { it.content }
        val lastContent = editReport.models?.map { it.content }
        if (!viewModel.isSameStringList(lastContent, originContent))
            return true
        if (editReport.process?.equals(oldReport.process) != true || editReport.processSpend?.equals(oldReport.processSpend) != true)
            return true
        val lastFiles = editReport.files?.map { it?.fileKey }
        val originFiles = oldReport.files?.map { it?.fileKey }
        return !viewModel.isSameStringList(lastFiles, originFiles)
    }

    private fun isReportUsersModified(): Boolean {
        // Ids are compared as strings because isSameStringList takes string lists.
        val originReportUserIds = oldReport.reportUserModels?.map { it?.userId?.toString() }
        val lastReportUserIds = editReport.reportUserModels?.map { it?.userId?.toString() }
        return !viewModel.isSameStringList(lastReportUserIds, originReportUserIds)
    }

    /**
     * 提取创建的模板
     */
    private fun collectReportTemplates(): List<ReportTemplate>? {
        // Reads the rows back in display order. Only children that are EditTitleView and tagged
        // with a ReportTemplate count, and an empty container gives an empty list.
        val templates: MutableList<ReportTemplate> = arrayListOf()
        findViewById<LinearLayoutCompat>(R.id.llReportContent).let { llReportContent ->
            for (j in 0 until llReportContent.childCount) {
                val titleTemplateView = llReportContent.getChildAt(j) as? EditTitleView
                val templateView = titleTemplateView?.tag as? ReportTemplate
                templateView?.let { reportTemplate ->
                    if (reportTemplate.isRequired == 1 && !ifNotEmpty(titleTemplateView.getEditText(), "${reportTemplate.name}不能为空~")) {
                        return null
                    }
                    // Sections without extracted images store the plain text. Otherwise the text
                    // is wrapped in <p> and followed by the image tags, so images kept from the
                    // original HTML survive the edit.
                    templateView.content = if (templateView.contentImage.isNullOrEmpty()) {
                        titleTemplateView.getEditText()
                    } else {
                        "<p>${titleTemplateView.getEditText()}</p>${templateView.contentImage}"
                    }
                    // The tag's template is changed in place, then copied, so later edits to the
                    // row's tag do not change the returned list.
                    templates.add(templateView.copy())
                }
            }
        }
        return templates
    }

    /**
     * 获取汇报模板
     */
    private fun loadReportTemplates() {
        // The callback is empty; templates arrive through reportTemplates.
        viewModel.loadTaskLog(reportDetail?.taskId) { }
        // Each emission rebuilds every row. Focus views are unbound before the rows are removed
        // and rebound to the new inputs at the end, so the voice fragment does not keep removed
        // EditTexts.
        viewModel.reportTemplates.observe(this, Observer {
            findViewById<LinearLayoutCompat>(R.id.llReportContent).let { llReportContent ->
                llReportContent.removeAllViews()
                recordVoiceFragment?.unbindFocusViews()
                val focusEdittexts = mutableListOf<View>()
                it?.forEach { template ->
                    val titleTemplateView = EditTitleView(mActivity)
                    titleTemplateView.setMustFlag(template.isRequired == 1)
                    titleTemplateView.hideRetask()
                    titleTemplateView.setTitle(title = template.name)
                    titleTemplateView.setEditHint(template.warnText)
                    // Prefills a row from the report section with the same position: the HTML is
                    // shown as plain text and its image tags are kept on the template for
                    // collectReportTemplates.
                    reportDetail?.models?.map { reportTemplate ->
                        if (reportTemplate.position == template.position) {
                            titleTemplateView.setEditText(HtmlUtil.htmlToText(reportTemplate.content?: ""))
                            reportTemplate.content?.let { content -> template.contentImage = HtmlUtil.extractImgTags(content) }
                        }
                    }
                    // The template at position 4 always shows the first task plan's content,
                    // replacing any text prefilled from the report.
                    if (template.position == 4) {
                        titleTemplateView.setEditText(getNextStepContent())
                    }
                    titleTemplateView.tag = template
                    llReportContent.addView(titleTemplateView)
                    focusEdittexts.add(titleTemplateView.etInput)
                }
                recordVoiceFragment?.bindFocusViews(*focusEdittexts.toTypedArray())
            }
            // The baseline is taken right after prefilling, so isContentModified compares against
            // what was first shown. If a required section is empty at this point, the baseline
            // becomes null.
            oldReport.models = collectReportTemplates()
        })
    }

    /**
     * 更新Progress拖动效果
     */
    private fun updateProgressIndicator(progress: Float) {
        val seekBar = findViewById<AppCompatSeekBar>(R.id.progressSeekBar)
        val seekWidth = seekBar.width
        val ratio = progress / 100.0F
        val indicator = findViewById<AppCompatTextView>(R.id.tvCurrentProgress)
        // Moves the label by (seekWidth - labelWidth) * ratio so it stays inside the bar. With a
        // width of 500, a label of 60 and 50% progress, it moves 220; at 100% it moves 440, lining
        // up the label's right edge with the bar's.
        indicator.translationX = seekWidth * ratio - indicator.width * ratio
    }

    /**
     * 获取下一步计划的内容
     */
    private fun getNextStepContent(): String? {
        // Null when the detail, its plan list or the first plan's content is missing. The position
        // 4 row is then set to null text.
        return reportDetail?.taskPlanModel?.firstOrNull()?.content
    }

    companion object Launcher {
        private const val PARAMS_BEAN = "PARAMS_BEAN"
        /**
         * Starts the page for a result with request code 1000. The fragment must be attached,
         * because activity!! throws otherwise, and the detail is put in as the PARAMS_BEAN extra.
         */
        fun start(context: Fragment, reportDetail: ReportDetail) {
            val params = arrayOf(PARAMS_BEAN to reportDetail)
            context.startActivityForResult(org.jetbrains.anko.internals.AnkoInternals.createIntent(context.activity!!, EditTaskReportActivity::class.java, params), 1000)
        }
    }
}
