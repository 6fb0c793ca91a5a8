/*
 * Shows one meeting's detail screen. initData reads the launching intent, takes either a source
 * type with an id or a MeetingItem, picks the view mode and asks MeetingViewModel to load the
 * detail. Every non-null detail the view model emits rebinds the header, agenda subjects, file
 * sections, member summaries and action buttons. Cancel, leave and join actions call the view
 * model and then post a RemovePending event on RxBus. initData has to run first, because every
 * later fetch reads the meetingId or meetingItem it sets.
 */
package com.hp.meeting.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.meeting.R
import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.model.entity.MeetingDetail
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.ui.fragment.MeetingJoinDetailFragment
import com.hp.meeting.viewmodel.MeetingViewModel
import kotlinx.android.synthetic.main.met_activity_meeting_detail.*
import kotlinx.android.synthetic.main.met_dialog_handle_meeting_layout.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.intentFor
import java.io.Serializable

class MeetingDetailActivity : GoActivity<MeetingViewModel>(
    2, R.string.met_title_activity_meeting_detail
) {


    /**
     * Set only on the launch path without MEETING_TYPE; its id is used whenever meetingId is
     * exactly 0.
     */
    private var meetingItem: MeetingItem? = null
    /**
     * Read once when the activity is built; its id is checked against join users, private-file
     * readers and the originator.
     */
    private val currentUser = MeetingComponentBridge.getUserInfo()
    //0是我的会议  1是别人的
    private var viewMode = 0
    /**
     * Defaults to 1; a SOURCE_TYPE extra of 0 hides the participant button row in others' mode.
     */
    private var filterType: Int? = 1
    private var sourceType: Int? = 0
    /**
     * Only an exact 0 falls back to meetingItem's id. Any other value, including null when
     * PARAMS_ID is missing or not a Long, is passed on unchanged.
     */
    private var meetingId: Long? = 0

    override fun getLayoutContent(): Any = R.layout.met_activity_meeting_detail

    /**
     * File models whose file is null add no row; each added row opens the default file preview.
     */
    private fun addFileItem(contentContainer: ViewGroup, fileModel: MeetingDetail.MeetingFileModel) {
        val file = fileModel.file ?: return
        val itemView = inflate(R.layout.met_item_meeting_file)
        itemView.findViewById<TextView>(R.id.tvFileName).text = file.fileName
        itemView.onClick {
            GoFilePreviewFragment.openDefault(this, file)
        }
        contentContainer.addView(itemView)
    }

    /**
     * 注册监听
     */
    private fun observeDetail() {
        // Null emissions are ignored. Each value rebinds the whole screen, so the bind methods
        // clear their containers before adding rows.
        viewModel.meetingDetail.observe(this, Observer {
            if (it != null) {
                bindDetailInfo(it)
            }
        })
    }

    private fun postRemovePending() {
        // Uses the id from the latest loaded detail, or -1 if no detail has arrived yet.
        RxBus.getInstance().post(RemovePending(viewModel.meetingDetail.value?.meetingId ?: -1, 0, "会议类"))
    }

    /**
     * 获取详情
     */
    private fun fetchDetail() {
        if (meetingId == 0L) {
            viewModel.loadMeetingDetail(meetingItem?.id, viewMode)
        } else {
            viewModel.loadMeetingDetail(meetingId, viewMode)
        }
    }

    /**
     * 通过id查询详情
     */
    private fun fetchDetailById(meetingId: Long) {
        // Used when a returned result carries a new meeting id that differs from the launch id.
        viewModel.loadMeetingDetail(meetingId, viewMode)
    }

    /**
     * The checks run in order and later ones override earlier ones. For example, in others' mode
     * with joinStatus 0 the row is shown, but filterType 0 hides it again.
     */
    private fun updateActionButtons(meetingDetail: MeetingDetail) {
        if (viewMode == 0) {
            llMineBtn.show()
            llOthersBtn.hide()
            if (meetingDetail.status == 0 || meetingDetail.proceed == 0) {
                llMineBtn.hide()
            } else if (meetingDetail.status == 2) {
                llMineBtn.hide()
            }
            if (meetingDetail.proceed == 3) {
                hide(reeditBtn, cancelBtn)
            }
            if (meetingDetail.conclusion != null) {
                resultBtn.hide()
                tvScanResult.show()
            } else {
                resultBtn.show()
                tvScanResult.hide()
            }
        } else {
            llMineBtn.hide()
            if (meetingDetail.joinStatus == 0) {
                llOthersBtn.show()
            }

            val joinUserIds = meetingDetail.joinUsers?.mapTo(arrayListOf()) { it.id }
            // Others see the result link only when a conclusion exists and they are marked
            // toAttend == 1 or appear in the join list. A null join list counts as not in it.
            if (meetingDetail.conclusion != null && (meetingDetail.toAttend == 1 || joinUserIds?.contains(currentUser.id) == true)) {
                tvScanResult.show()
            }
            if (arrayOf(1, 2).contains(meetingDetail.joinStatus)) {
                llOthersBtn.hide()
            }
            if (meetingDetail.joinStatus == 3) {
                hide(llOthersBtn, llMineBtn)
            }
            if (filterType == 0) {
                llOthersBtn.hide()
            }
        }
        // Listeners are reattached on every bind and capture this meetingDetail, so a click always
        // acts on the most recently bound data.
        onClick(reeditBtn, cancelBtn, joinDetailBtn, resultBtn, askLeaveBtn, joinBtn, tvScanResult) {
            when (it) {
                reeditBtn -> {
                    CreateMeetingActivity.start(this, meetingDetail)
                }
                cancelBtn -> {
                    showCommonDialog("是否确认取消会议？") {

                        viewModel.cancelMeeting(meetingDetail.meetingId) {
                            ToastUtils.show(this, R.string.operate_success)
                            // RESULT_OK tells the caller that started this screen for a result
                            // (request 65) that the meeting changed. The refetch then redraws the
                            // buttons for the cancelled state.
                            setResult(Activity.RESULT_OK)
                            fetchDetail()
                            postRemovePending()
                        }
                    }
                }
                joinDetailBtn -> {
                    startActivity<MeetingJoinDetailActivity>(
                        "PARAMS_ID" to meetingDetail.meetingId,
                        "PARAMS_TYPE" to meetingDetail.status,
                        "PARAMS_ANY" to meetingDetail.proceed
                    )
                }
                resultBtn, tvScanResult -> {
                    MeetingResultActivity.start(this, meetingDetail.meetingId, meetingDetail.conclusion)
                }
                askLeaveBtn -> {
                    showHandleMeetingDialog("请假", it)
                }
                joinBtn -> {
                    showHandleMeetingDialog("参加会议", it)
                }
            }
        }
    }

    /**
     * 绑定文件数据
     */
    private fun bindFileSections(meetingDetail: MeetingDetail) {
        // Clearing first keeps rows from duplicating when the detail is emitted again.
        llOpenFile.removeAllViews()
        llPrivateFile.removeAllViews()
        // Type 1 files go to the open section and type 0 files to the private section; files of
        // any other type are not shown.
        val groupedEntities = meetingDetail.meetingFileModels?.groupBy { it.type }
        val openFileEntities = groupedEntities?.get(1)
        openFileEntities?.forEach {
            addFileItem(llOpenFile, it)
        }
        // Hides the container's parent so the section header disappears along with the empty list.
        if (openFileEntities == null || openFileEntities.isEmpty()) {
            (llOpenFile.parent as ViewGroup).hide()
        }
        val privateFileEntities = groupedEntities?.get(0)
        privateFileEntities?.forEach {
            addFileItem(llPrivateFile, it)
        }
        if (privateFileEntities == null || privateFileEntities.isEmpty()) {
            (llPrivateFile.parent as ViewGroup).hide()
        }
        try {
            // The reader list comes from the first private file only. groupBy never produces empty
            // groups, so get(0) on a present group has an element.
            val privateReadUser = groupedEntities?.get(0)?.get(0)?.fileUsers
            if (privateReadUser == null || privateReadUser.isEmpty()) {
                llScanUser.hide()
            } else {
                llScanUser.show()
                ivScanUserHead.loadUserInfoText(null, privateReadUser.first().userName)
                // With three readers, the avatar shows the first reader's name and the text reads
                // "等3人".
                tvScanUserInfo.text = "等${privateReadUser.size}人"
                // The private file list stays visible only to listed readers and the meeting
                // originator.
                if (privateReadUser.mapTo(arrayListOf()) { it.id }.contains(currentUser.id) || meetingDetail.originatorId == currentUser.id) {
                    llPrivateFile.show()
                } else {
                    llPrivateFile.hide()
                }
                llScanUser?.onClick {
                    MeetingJoinDetailFragment.start(this, privateReadUser, "查阅成员")
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

    }

    private fun initMeetingItem(subjects: List<MeetingDetail.Subject>?) {
        llMeetingItem.removeAllViews()
        if (subjects != null) {
            subjects.forEach { subject ->
                val itemView = inflate(R.layout.met_item_meeting_content_meeting_detail)
                itemView.findViewById<AppCompatTextView>(R.id.tvMeetingContent).text = subject.topic
                itemView.findViewById<TextView>(R.id.tvMeetingTarget).text = subject.goal
                try {
                    // An empty or null user list hides the row. Any exception from reading the
                    // first user is caught and logged, so the subject row is still added.
                    if (subject.users.isNullOrEmpty()) {
                        itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser).hide()
                    } else {
                        itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser).show()
                        itemView.findViewById<LinearLayoutCompat>(R.id.llIssueUser).onClick {
                            MeetingJoinDetailFragment.start(this, subject.users ?: emptyList(), "列席成员")
                        }
                    }
                    val issueUser = subject.users?.first()
                    itemView.findViewById<TextImageView>(R.id.ivIssueUserHead).loadUserInfoText(issueUser?.profile, issueUser?.userName)
                    itemView.findViewById<TextView>(R.id.tvIssueUserInfo).text = "等${subject.users?.size}人"
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
                llMeetingItem.addView(itemView)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetailInfo(meetingDetail: MeetingDetail) {
        tvMeetingLabel.text = meetingDetail.name
        tvOrganization.text = meetingDetail.teamName
        tvMeetingOwner.text = meetingDetail.originator
        tvAddress.text = meetingDetail.meetingRoomName
        tvMeetingTimeS.text = meetingDetail.startTime
        tvMeetingTimeE.text = meetingDetail.endTime
        initMeetingItem(meetingDetail.subjects)
        bindFileSections(meetingDetail)
        try {
            // An empty joinUsers makes first() throw. The rest of this block is skipped and
            // logged, but updateActionButtons still runs.
            val joinUser = meetingDetail.joinUsers?.first()
            ivJoinUserHead.loadUserInfoText(joinUser?.profile, joinUser?.userName)
            tvJoinUserInfo.text = "等${meetingDetail.joinUsers?.size}人"
            llJoinUser?.onClick {
                MeetingJoinDetailFragment.start(this, meetingDetail.joinUsers ?: emptyList(), "参与成员")
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        updateActionButtons(meetingDetail)
    }


    /**
     * 显示处理会议的dialog
     */
    private fun showHandleMeetingDialog(title: String, sender: View) {
        val contentView = inflate(R.layout.met_dialog_handle_meeting_layout)
        contentView.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        val builder = AlertDialog.Builder(this).apply {
            setCancelable(false)
            setView(contentView)
            // Null listeners here, with the positive click replaced after show(), keep the dialog
            // open when validation fails. getButton returns a button only once the dialog is
            // shown.
            setPositiveButton("确定", null)
            setNegativeButton("取消", null)
        }
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).onClick {
            val content = contentView.etContent.text.toString().trim()
            // A leave request needs a reason; joining accepts empty text.
            if (arrayOf(askLeaveBtn).contains(sender) && content.isEmpty()) {
                ToastUtils.show(this, R.string.met_input_meeting_issue_tip)
                return@onClick
            }
            if (meetingId == 0L) {
                // The boolean is true for joining and false for a leave request. On success the
                // participant buttons are hidden and the dialog is closed.
                viewModel.addMeetingNotes(meetingItem?.id, content, sender != askLeaveBtn) {
                    postRemovePending()
                    llOthersBtn.hide()
                    ToastUtils.show(this@MeetingDetailActivity, R.string.operate_success)
                    dialog.dismiss()
                }
            } else {
                viewModel.addMeetingNotes(meetingId, content, sender != askLeaveBtn) {
                    postRemovePending()
                    llOthersBtn.hide()
                    ToastUtils.show(this@MeetingDetailActivity, R.string.operate_success)
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 67 with RESULT_OK is handled. A missing PARAMS_BEAN extra gives -1, which
        // hides the own-meeting buttons; any other id is loaded as the new detail.
        if (resultCode == RESULT_OK && requestCode == 67) {
            val meetingId = data?.getLongExtra("PARAMS_BEAN", -1)
            if (meetingId != null) {
                if (meetingId == -1L) {
                    llMineBtn.hide()
                } else {
                    fetchDetailById(meetingId)
                }
            }
        }

    }

    /**
     * There are two launch paths. A MEETING_TYPE extra means an id-based launch; otherwise a
     * MeetingItem must be passed under PARAMS_BEAN.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Boxed Int/Long extras are read as Serializable values; other types yield null
        sourceType = if (intent.hasExtra("MEETING_TYPE")) intent.getSerializableExtra("MEETING_TYPE") as? Int else null
        if (sourceType != null) {
            meetingId = if (intent.hasExtra("PARAMS_ID")) intent.getSerializableExtra("PARAMS_ID") as? Long else null
            // Source type 0 maps to view mode 0; every other value maps to 1.
            viewMode = if (sourceType == 0) 0 else 1
        } else {
            meetingItem = if (intent.hasExtra("PARAMS_BEAN")) {
                when {
                    // Chooses the extra reader from whether MeetingItem implements Serializable or
                    // Parcelable. A result that is not a MeetingItem becomes null.
                    Serializable::class.java.isAssignableFrom(MeetingItem::class.java) -> intent.getSerializableExtra("PARAMS_BEAN")
                    Parcelable::class.java.isAssignableFrom(MeetingItem::class.java) -> intent.getParcelableExtra<Parcelable>("PARAMS_BEAN")
                    else -> throw IllegalArgumentException("PARAMS_BEAN-> type:" + MeetingItem::class.java.simpleName + " not support")
                } as? MeetingItem
            } else null
            // Without an item there is no id to load, so the screen closes before any fetch or
            // observer is registered.
            if (meetingItem == null) {
                finish()
                return
            }
            viewMode = if (meetingItem!!.type == 0) 0 else 1
        }
        // A missing, null or non-Int SOURCE_TYPE becomes 1.
        filterType = (if (intent.hasExtra("SOURCE_TYPE")) intent.getSerializableExtra("SOURCE_TYPE") as? Int else null) ?: 1
        fetchDetail()
        // Registering after the fetch still delivers the result, since LiveData hands its latest
        // value to a new observer.
        observeDetail()
    }

    companion object {
        /**
         * Starts with request code 65, so the caller's onActivityResult sees RESULT_OK after a
         * cancel.
         */
        fun start(activity: Activity, data: MeetingItem) {
            activity.startActivityForResult<MeetingDetailActivity>(65, "PARAMS_BEAN" to data)
        }

        fun startWithSourceType(activity: Activity, data: MeetingItem, sourceType: Int?) {
            // The sourceType is stored as SOURCE_TYPE and read back as filterType; a null
            // sourceType ends up as 1.
            activity.startActivityForResult<MeetingDetailActivity>(65, "PARAMS_BEAN" to data, "SOURCE_TYPE" to sourceType)
        }

        fun startFromFragment(fragment: Fragment, data: MeetingItem) {
            // Started from the fragment, so the result is delivered to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(fragment.intentFor<MeetingDetailActivity>("PARAMS_BEAN" to data), 65)
        }
    }
}
