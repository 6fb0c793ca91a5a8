/*
 * Lets the user file a progress report on one task. ReportViewModel supplies the task detail, the
 * report templates, the members and any forced-report request through LiveData and callbacks, and
 * the activity turns each template into an EditTitleView inside llReportContent. The user then
 * adds progress, hours spent, files, notify, report and copy members, and project groups.
 * submitReportContent checks the required fields and calls viewModel.submitReport. On success it
 * sets submitted, which onDestroy passes to cancelCcCall so that a CC caller, if there is one,
 * gets a success or error result.
 */
package com.hp.task.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.ui.adapter.AddProjectGroupAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.DateFormatter
import com.hp.common.util.formatFloat
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util.setHtmlText
import com.hp.common.widget.EditTitleView
import com.hp.core.util2.ToastUtils
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.ifNotEmpty
import com.hp.core.util.config
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import androidx.core.view.isVisible
import com.hp.core.util.show
import com.hp.core.util.toastFinish
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.DateTextFormatter
import com.hp.task.model.entity.ReportTemplate
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.ReportViewModel
import org.jetbrains.anko.startActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 任务提交汇报
 */
class AddTaskReportActivity : GoActivity<ReportViewModel>(2, R.string.task_title_add_report) {

    override fun getLayoutContent() = R.layout.task_activity_add_task_report

    /**
     * Id of the CC component call that opened this screen, if any; onDestroy answers it through
     * cancelCcCall.
     */
    private val callId: String? by lazy {
        intentExtra<String>("CC_CALL_ID")
    }
    /**
     * Task id placed under PARAMS_ID by Launcher.start; it is passed to every load and submit call
     * on the view model.
     */
    private val taskId: Long? by lazy {
        intentExtra<Long>("PARAMS_ID")
    }
    /**
     * A non-null value marks a forced report: only then does the forceReport observer show
     * llReportNeed and prefill receivers and copy users.
     */
    private val forceTimeId: Long? by lazy {
        intentExtra<Long>("PARAMS_FORCE_TIME_ID")
    }
    /**
     * Starts as the PARAMS_BEAN extra in initData and is replaced by each taskReport emission; its
     * ascriptionId scopes the member and group pickers, and its name goes into the group message.
     */
    private var taskDetail: TaskDetail? = null
    /**
     * Read only when a group message is built after a successful submit.
     */
    private val userInfo: OrganizationMember by lazy { Navigator.getCurrentUser() }

    /**
     * Reads an intent extra with the getter that fits [T]; null when the extra is absent or of another type.
     */
    private inline fun <reified T> intentExtra(key: String): T? {
        // Without this check the primitive getters below would return their default, for example
        // 0L, and an absent extra would look like a real value.
        if (!intent.hasExtra(key)) return null
        val type = T::class.java
        val value: Any? = when {
            // The branches are tried top to bottom and the first match wins, so a type that fits
            // several branches takes the earliest one; a type that matches none throws.
            Int::class.java.isAssignableFrom(type) -> intent.getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(type) -> intent.getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(type) -> intent.getFloatExtra(key, 0F)
            Double::class.java.isAssignableFrom(type) -> intent.getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(type) -> intent.getCharExtra(key, '\u0000')
            Short::class.java.isAssignableFrom(type) -> intent.getShortExtra(key, 0.toShort())
            Boolean::class.java.isAssignableFrom(type) -> intent.getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(type) -> intent.getStringExtra(key)
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${type.simpleName} not support")
        }
        // A safe cast, so an extra of an unexpected type yields null instead of a
        // ClassCastException.
        return value as? T
    }

    /**
     * Percent from 0 to 100 as a float. It is set both by the seek bar listener and by
     * bindTaskDetailView and is sent unchanged on submit.
     */
    private var progress = 0F
    /**
     * Assigned in initData from the layout's fragment; submitReportContent reads its selected
     * files.
     */
    private lateinit var selectFileFragment: SelectFileFragment
    /**
     * Looked up with as?, so it stays null when the layout has no such fragment, and each use is
     * null-safe.
     */
    private var recordVoiceFragment: RecordVoiceFragment? = null
    /**
     * Becomes true only inside the submit success callback; onDestroy turns it into a CC success
     * or error result.
     */
    private var submitted = false

    /**
     * Goes through the same validation and submit path as the send button.
     */
    override fun onHighlightMenuClicked(item: AppCompatTextView?) {
        submitReportContent()
    }

    /**
     * Its picker is opened with the last argument true, while the report-user picker passes false.
     */
    private val notifyUserAdapter = AddMemberAdapter(R.drawable.task_ic_add_notify_user)
    /**
     * Filled only from a forced report's receivers; the filter below compares ids against this
     * list.
     */
    private val reportUsers = mutableListOf<OrganizationMember>()
    private val copyUsers = mutableListOf<OrganizationMember>()

    /**
     * The filter predicate is false for any member whose id is already in copyUsers.
     */
    private val copyUserAdapter = AddMemberAdapter(R.drawable.ic_add_user, false).apply {
        setFilter {
            copyUsers.none { user -> user.id == it.id }
        }
    }
    private val reportUserAdapter =
        AddMemberAdapter(R.drawable.ic_add_user, false).apply {
            setFilter { member ->
                reportUsers.none { user -> user.id == member.id }
            }
        }
    private val shareGroupAdapter = AddProjectGroupAdapter(R.drawable.ic_add_user, false)

    /**
     * Each change updates the percent label, the activity's progress field and the label's
     * horizontal offset, whether it comes from the user or from code.
     */
    private val progressListener = object : SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean
        ) {
            findViewById<AppCompatTextView>(R.id.tvCurrentProgress).text = "$progress%"
            this@AddTaskReportActivity.progress = progress.toFloat()
            updateProgressViewPosition(progress.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Moves the label so that it follows the thumb without passing the bar's ends. For a 600 px
     * bar and a 60 px label at 50%: 600*0.5 - 60*0.5 = 270; at 100% it is 540, which puts the
     * label's right edge at 600.
     */
    private fun updateProgressViewPosition(progress: Float) {
        val seekBar = findViewById<AppCompatSeekBar>(R.id.progressSeekBar)
        val ratio = progress / 100
        findViewById<AppCompatTextView>(R.id.tvCurrentProgress).translationX =
            seekBar.width * ratio - findViewById<AppCompatTextView>(R.id.tvCurrentProgress).width * ratio
    }

    /**
     * The seek bar block reads the taskDetail field, not data, so it runs even when data is null.
     * Status 2 disables the bar, and process is cut to an Int for the bar while the label keeps
     * formatFloat's text.
     */
    @SuppressLint("SetTextI18n")
    private fun bindTaskDetailView(data: TaskDetail?) {
        findViewById<AppCompatSeekBar>(R.id.progressSeekBar).apply {
            progress = taskDetail?.process?.toInt() ?: 0
            this@AddTaskReportActivity.findViewById<AppCompatTextView>(R.id.tvCurrentProgress).text =
                "${taskDetail?.process?.formatFloat()}%"
            this@AddTaskReportActivity.progress = taskDetail?.process ?: 0F
            isEnabled = taskDetail?.status != 2
            if (taskDetail?.status == 2) {
                isEnabled = false
                isClickable = false
            }
        }
        // Without a detail only the progress controls are set; the header views keep their current
        // content.
        if (data == null) {
            return
        }
        with(data) {
            findViewById<TextImageView>(R.id.ivTaskHead).loadAllTypeProfile(
                executeUser?.profile,
                executeUser?.userName,
                3
            )
            findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = name
            val dateInterval =
                DateTextFormatter.formatDateRange(data.startTime, data.endTime, data.remianDays)
            findViewById<AppCompatTextView>(R.id.tvTaskTimeInterval).text = dateInterval
            // 点击更改Summary的展开状态，并切换向上、向下箭头
            if (description.isNullOrBlank()) findViewById<AppCompatTextView>(R.id.tvSummary).text =
                "无"
            else findViewById<AppCompatTextView>(R.id.tvSummary).setHtmlText(description)
            // Each click flips the summary's visibility and swaps the arrow to match.
            findViewById<ConstraintLayout>(R.id.clTaskTitleInfo).setOnClickListener {
                if (findViewById<AppCompatTextView>(R.id.tvSummary).isVisible) {
                    findViewById<AppCompatTextView>(R.id.tvSummary).hide()
                    findViewById<AppCompatImageView>(R.id.ivExpand).setImageDrawable(
                        getDrawableRes(R.drawable.ic_arrow_bottom_blue)
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.tvSummary).show()
                    findViewById<AppCompatImageView>(R.id.ivExpand).setImageDrawable(
                        getDrawableRes(R.drawable.ic_arrow_top_blue)
                    )
                }
            }
        }
    }

    private fun observeTemplates() {

        // Its callback shows the exit hint when hasJoinedTeams() returns true.
        viewModel.loadTaskLog(taskId, forceTimeId) {
            if (viewModel.hasJoinedTeams()) {
                showMessage("无汇报对象，请退出该页面")
            }
        }

        // Each emission rebuilds the form. Removing the old views and unbinding their inputs first
        // keeps the voice fragment from holding stale fields.
        viewModel.reportTemplates.observe(this, Observer {
            findViewById<LinearLayoutCompat>(R.id.llReportContent).removeAllViews()
            recordVoiceFragment?.unbindFocusViews()
            val focusViews = mutableListOf<View>()
            it?.forEach { template ->
                with(EditTitleView(mActivity)) {
                    // isRequired == 1 shows the required flag; submit enforces the same condition.
                    mustFlag = template.isRequired == 1
                    hideRetask()
                    title = template.name
                    editHint = template.warnText
                    // Drops the last ":::" segment together with its separator. "a:::b" splits to
                    // [a, b] and ":::b" is removed, giving "a"; without ":::" the text stays
                    // unchanged. The replace removes every occurrence of that suffix, not only the
                    // final one.
                    val contentParts = template.content?.split(":::")
                    if (!contentParts.isNullOrEmpty())
                        editText =
                            template.content?.replace(":::${contentParts!!.last()}", "") ?: ""
                    // The template is stored on the view so that submit can read it back and write
                    // the entered content into it.
                    tag = template
                    this@AddTaskReportActivity.findViewById<LinearLayoutCompat>(R.id.llReportContent)
                        .addView(this)
                    // The inputs collected here are handed to the voice fragment after the loop.
                    focusViews.add(etInput)
                }
            }
            recordVoiceFragment?.bindFocusViews(*focusViews.toTypedArray())
        })

        viewModel.loadOrganizationMembers(taskId) { users ->
            if (users != null) {
                // Null entries are dropped before the list seeds the report-user adapter.
                reportUserAdapter.resetWithAddButton(users.filterNotNull().toMutableList())
            }
        }
    }

    private fun observeViewModel() {
        viewModel.taskReport.observe(this, Observer {
            // Keeps the field current so that the pickers and the group message use the newest
            // detail.
            taskDetail = it
            bindTaskDetailView(taskDetail)
        })
        viewModel.forceReport.observe(this, Observer {
            // Cleared on every emission, so a normal report never shows leftover requirement text.
            findViewById<AppCompatTextView>(R.id.tvReportNeed).text = ""
            if (forceTimeId != null) {
                findViewById<LinearLayout>(R.id.llReportNeed).show()
                //强制汇报  回显接受人
                if (!it.receiver.isNullOrEmpty()) {
                    // Each list is cleared before it is refilled, so the picker filters exclude
                    // exactly the server-given members.
                    reportUsers.clear()
                    reportUsers.addAll(it.receiver!!)
                    reportUserAdapter.resetWithAddButton(it.receiver!!)
                }
                if (!it.copyUser.isNullOrEmpty()) {
                    copyUsers.clear()
                    copyUsers.addAll(it.copyUser!!)
                    copyUserAdapter.resetWithAddButton(it.copyUser!!)
                }
                findViewById<AppCompatTextView>(R.id.tvReportNeed).text = it.content
            }
        })
    }

    private fun bindClickListeners() {
        // These rows open the same pickers as tapping the last grid cell of each list.
        findViewById<LinearLayout>(R.id.llReportAdd).setOnClickListener {
            viewModel.selectTeamMember(this, reportUserAdapter, taskDetail?.ascriptionId, false)
        }
        findViewById<LinearLayout>(R.id.llCopyAdd).setOnClickListener {
            viewModel.selectTeamMember(this, copyUserAdapter, taskDetail?.ascriptionId, false)
        }
        findViewById<LinearLayout>(R.id.llShareAdd).setOnClickListener {
            Navigator.sendProjectGroups(
                this,
                taskDetail?.ascriptionId,
                shareGroupAdapter.getGroupsWithoutAdd()
            ) {
                shareGroupAdapter.resetWithAddButton(it)
            }
        }
        // Hidden here, so the send button is the visible way to submit.
        findViewById<View>(R.id.tvHighLightMenu).hide()
        findViewById<AppCompatButton>(R.id.btnTaskReportSend).setOnClickListener { submitReportContent() }
    }

    /**
     * Each list uses a 4-column grid, and a tap on its last position opens a picker; every other
     * position is ignored. Nested scrolling is off so the lists scroll with the page.
     */
    private fun initRecyclerViews() {
        findViewById<RecyclerView>(R.id.notifyUserRecycler).run {
            layoutManager = GridLayoutManager(mActivity, 4)
            adapter = notifyUserAdapter
            isNestedScrollingEnabled = false
        }
        notifyUserAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size - 1 == position)
                viewModel.selectTeamMember(this, notifyUserAdapter, taskDetail?.ascriptionId, true)
        }
        findViewById<RecyclerView>(R.id.reportUserRecycler).run {
            layoutManager = GridLayoutManager(mActivity, 4)
            adapter = reportUserAdapter
            isNestedScrollingEnabled = false
        }
        reportUserAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size - 1 == position) {
                // When hasJoinedTeams() is true the picker is replaced by the exit hint.
                if (viewModel.hasJoinedTeams())
                    showMessage("无汇报对象，请退出该页面")
                else
                    viewModel.selectTeamMember(this, reportUserAdapter, taskDetail?.ascriptionId, false)
            }
        }
        findViewById<RecyclerView>(R.id.copyUserRecycler).run {
            layoutManager = GridLayoutManager(mActivity, 4)
            adapter = copyUserAdapter
            isNestedScrollingEnabled = false
        }
        copyUserAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size - 1 == position)
                viewModel.selectTeamMember(this, copyUserAdapter, taskDetail?.ascriptionId, true)
        }
        findViewById<RecyclerView>(R.id.shareReportRecycle).config(
            shareGroupAdapter,
            LinearLayoutManager(mActivity),
            null
        )
        findViewById<RecyclerView>(R.id.shareReportRecycle).isNestedScrollingEnabled = false
        // The picker gets the groups chosen so far, and its result replaces the adapter's
        // contents.
        shareGroupAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size - 1 == position)
                Navigator.sendProjectGroups(
                    this,
                    taskDetail?.ascriptionId,
                    shareGroupAdapter.getGroupsWithoutAdd()
                ) {
                    shareGroupAdapter.resetWithAddButton(it)
                }
        }
    }

    /**
     * Does nothing when the screen was not opened through CC.
     */
    private fun cancelCcCall(isSuccess: Boolean) {
        callId?.let {
            val result = if (isSuccess) CCResult.success() else CCResult.error("")
            CC.sendCCResult(it, result)
        }
    }

    /**
     * Checks run in order: required templates, then report users, then hours, and the first
     * failure stops the submit. The templates are changed in place, with newlines turned into
     * <br>.
     */
    private fun submitReportContent() {
        val reportTemplate = mutableListOf<ReportTemplate>()
        val container = findViewById<LinearLayoutCompat>(R.id.llReportContent)
        for (i in 0 until container.childCount) {
            val editTitle = (container.getChildAt(i) as? EditTitleView) ?: continue
            val template = (editTitle.tag as? ReportTemplate) ?: continue
            if (template.isRequired == 1) {
                // A false result from ifNotEmpty, which receives the "cannot be empty" message for
                // this template, aborts the whole submit.
                if (!ifNotEmpty(editTitle.editText, "${template.name}不能为空~"))
                    return
            }
            template.content = editTitle.editText.replace("\n", "<br>")
            reportTemplate.add(template)
        }
        // At least one report member is required, whether it was picked or prefilled by a forced
        // report.
        val reportUser = reportUserAdapter.getMembersWithoutAdd()
        if (reportUser.isNullOrEmpty()) {
            ToastUtils.showToast(this, "请选择汇报对象")
            return
        }
        val copyUsers = copyUserAdapter.getMembersWithoutAdd()
        val progress = progress
        val spendTime = findViewById<AppCompatEditText>(R.id.etSpendTime).text.toString()
        val spendHours = spendTime.toDoubleOrNull()
        // Hours must parse and lie between 0.1 and 999.9. "0.05", "1000" and "abc" are rejected,
        // while "2.5" passes and is sent as the raw string.
        if (spendTime.isEmpty() || spendHours == null || spendHours < 0.1 || spendHours > 999.9) {
            ToastUtils.showToast(this, "请填写消耗时间，单位(小时)")
            return
        }
        val selectFiles = selectFileFragment.getSelectedFiles()
        viewModel.submitReport(
            taskId,
            forceTimeId,
            reportTemplate,
            progress,
            checkTime,
            spendTime,
            notifyUserAdapter.getMembersWithoutAdd(),
            reportUser,
            copyUsers,
            selectFiles
        ) {
            // submitted and RESULT_OK are set even when the result map is null; only a non-null
            // map sends the group message and finishes the screen.
            submitted = true
            setResult(Activity.RESULT_OK)
            if (it != null) {
                val groups = shareGroupAdapter.getGroupsWithoutAdd()
                // The message goes out only when groups were chosen, using the new report id from
                // the result map.
                if (groups.isNotEmpty()) viewModel.sendGroupMessage(
                    groups,
                    taskId,
                    it["taskReportId"]?.toLong(),
                    "${userInfo.userName}的【任务汇报】",
                    taskDetail?.name
                )
                toastFinish(resources.getString(R.string.operate_success))
            }
        }
    }

    /**
     * Set once in initData, so the submitted check time is the moment the screen opened, not the
     * moment of sending.
     */
    private lateinit var checkTime: String
    @SuppressLint("SimpleDateFormat")
    override fun initData(savedInstanceState: Bundle?) {
        // The observers are registered before loadTaskDetail runs at the end, so the first detail
        // emission finds them in place.
        initRecyclerViews()
        observeViewModel()
        observeTemplates()
        checkTime = DateFormatter.formatDate(Date(), SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
        selectFileFragment =
            supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        recordVoiceFragment =
            supportFragmentManager.findFragmentById(R.id.recordVoiceFragment) as? RecordVoiceFragment
        selectFileFragment.setToDir("taskReport")
        // Attachments are limited to 9 files and stored under the taskReport directory.
        selectFileFragment.setMaxCount(9)
        selectFileFragment.switchToNoDrawableTitle()
        findViewById<AppCompatSeekBar>(R.id.progressSeekBar).setOnSeekBarChangeListener(
            progressListener
        )
        taskDetail = intentExtra<TaskDetail>("PARAMS_BEAN")
        // This only warns while the user types; the hours are validated again on submit.
        findViewById<AppCompatEditText>(R.id.etSpendTime).addTextChangedListener(onTextChanged = { s, _, _, _ ->
            val text = s.toString()
            if (text.isEmpty()) {
                return@addTextChangedListener
            }
            try {
                if (text.toFloat() > 999.9) {
                    ToastUtils.showToast(this, "消耗时间不能大于999.9")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this, "消耗时间格式错误！")
            }
        })
        bindClickListeners()
        viewModel.loadTaskDetail(taskId)
    }

    override fun onDestroy() {
        // The CC result is sent before the activity is torn down; if nothing was submitted it is
        // an error result.
        cancelCcCall(submitted)
        super.onDestroy()
    }

    companion object Launcher {
        /**
         * Passing a null forceTimeId opens an ordinary report, without forced-report prefill.
         */
        fun start(context: Context, taskId: Long?, forceTimeId: Long?) {
            context.startActivity<AddTaskReportActivity>(
                "PARAMS_ID" to taskId,
                "PARAMS_FORCE_TIME_ID" to forceTimeId
            )
        }
    }
}
