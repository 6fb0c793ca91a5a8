/*
 * Provides a screen for writing an opinion with text, attached files and @-mentions, where an
 * integer type from the launching intent decides what the submit action does. `start` puts the
 * type and an `ApprovalTrailCommentData` into the intent, and the lazy `type` and `commentData`
 * properties read them back on first use. `initData` sets up the file picker fragment, opens the
 * member picker when "@" is typed, and adjusts the title and extra views for each type. Tapping
 * the highlight menu gathers the text, the mention spans and the files, then sends them to a
 * view-model call, to a result intent or to the add-node fragment, depending on the type. Mentions
 * are turned into HTML spans by `buildCommentContent` before they leave the screen.
 */
package com.hp.approval.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.hp.approval.R
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.model.entity.ApprovalSign
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.picker.SelectorFactory
import com.hp.approval.ui.fragment.ApprovalAddNodeFragment
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.common.model.entity.AtPersonEntity
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.ReactKeyUtils
import com.hp.core.util2.ToastUtils
import kotlinx.android.synthetic.main.approval_activity_add_monitor_opinion.*
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable
import com.hp.core.util.show

/**
 * 功能描述：监控点评
 */
class ApprovalAddOpinionActivity : GoActivity<ApprovalViewModel>(layoutId = R.string.add_monitor_opinion_title_select) {

    /**
     * Assigned in `initData`, so a menu click that arrives before `initData` runs would throw for
     * an uninitialized property.
     */
    private lateinit var selectFileFragment: SelectFileFragment
    /**
     * Created only for type 23; for every other type it stays null, and the `?.` calls on it do
     * nothing.
     */
    private var addNodeFragment: ApprovalAddNodeFragment? = null

    override fun getLayoutContent(): Any = R.layout.approval_activity_add_monitor_opinion

    private fun setTitleAndHint(title: String?, hint: String?) {
        setCenterTitle(title)
        etContent.hint = hint
    }

    @SuppressLint("LongLogTag")
    private fun showAtMemberPicker() {
        // Builds a single-selection picker limited to the comment's team; the team id is null when
        // no bean was passed.
        val customAtPickerOption = SelectorFactory.singleSelector(getString(R.string.approval_at_member_title),
                                                                  commentData?.teamId, true)
        ApprovalSelector.selectTeamMembers(this, customAtPickerOption) { memberList ->
            memberList.forEach {
                val atPersonEntity = AtPersonEntity(null, it.userName, it.id, it.account, it.profile)
                // Each chosen member is inserted as a colored span that carries its
                // `AtPersonEntity`, which `onHighlightMenuClicked` and `buildCommentContent` later
                // read back from `spDatas`.
                etContent.insertSpecialStr("@" + it.userName + " ", true, atPersonEntity, ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_4285f4)))
            }
            // Moves the cursor to the end of the text after all inserts.
            etContent.setSelection(contentLength)
        }
    }

    /**
     * Falls back to 0 when the editor text is null.
     */
    private val contentLength: Int
        get() = etContent.text?.length ?: 0

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        super.onHighlightMenuClicked(view)
        val content = etContent.text.toString()
        // Every span in the editor must carry an `AtPersonEntity`; any other kind of custom data
        // makes this cast throw.
        val atUsers = etContent.spDatas.map { it.customData as AtPersonEntity }
        val files = selectFileFragment.getSelectedFiles()
        // Duplicates are removed by user id before nulls are mapped to 0, so ids 5, 5 and null
        // give [5, 0].
        val atUserIds = atUsers.distinctBy { it.userId }.map { it.userId ?: 0L }
        when (type) {
            // Sends the text as a remark and shows a toast before finishing with RESULT_OK.
            18 -> {
                validateAndSubmit(content, files, getString(R.string.add_monitor_opinion_remark_file_missing)) { ct, fs ->
                    viewModel.submitRemark(commentData?.approvalId, buildCommentContent(ct), atUserIds, fs) {
                        ToastUtils.show(this, R.string.remark_success)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            19 -> {
                validateAndSubmit(content, files, getString(R.string.approval_please_input_remark)) { ct, fs ->
                    viewModel.submitComment(buildCommentContent(ct), commentData?.approvalId, commentData?.taskKey,
                                           atUserIds, fs) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            // Submits nothing itself; after the empty check it returns the text, files and ids to
            // the caller through the result intent.
            20 -> {
                validateAndSubmit(content, files, getString(R.string.approval_please_input_remark)) { ct, fs ->
                    finishWithParams(ct, fs.toList(), atUserIds)
                }
            }
            // The only branch with no empty check, so an empty opinion is still returned to the
            // caller.
            21 -> {
                finishWithParams(content, files.toList(), atUserIds)
            }
            22 -> {     //驳回上一节点
                validateAndSubmit(content, files, getString(R.string.approval_please_input_remark)) { ct, fs ->
                    val businessType = if (fallbackView.isFirstChecked()) 5 else 4
                    viewModel.handleApprovalTask(commentData?.approvalId, commentData?.taskKey, businessType, ct,
                                              atUserIds, fs.toList()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            17 -> { //回复评论
                validateAndSubmit(content, files, getString(R.string.add_monitor_opinion_reply_missing)) { ct, fs ->
                    commentData?.content = buildCommentContent(ct)
                    commentData?.files = fs
                    viewModel.submitTrailComment(commentData, atUserIds) {
                        ToastUtils.show(this, R.string.reply_success)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            // Edits the existing trail comment: the content, the mentioned ids and the files of
            // the bean are overwritten, then `updateTrailComment` sends it.
            24 -> {
                validateAndSubmit(content, files, getString(R.string.approval_please_input_remark)) { ct, fs ->
                    commentData?.content = buildCommentContent(ct)
                    commentData?.userIds = atUserIds
                    commentData?.files = fs
                    viewModel.updateTrailComment(commentData) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            23 -> {  //多节点审核加签
                // Does not finish the screen; the collected sign is handed to the embedded
                // fragment.
                val signs = ApprovalSign(atUserIds = atUserIds, files = files, remark = buildCommentContent(content))
                addNodeFragment?.setApprovalSign(signs)
            }
        }
    }

    /**
     * Blocks submission only when both the text and the file list are empty; text alone or files
     * alone is enough. The tip is skipped when null or empty.
     */
    private fun validateAndSubmit(content: String, files: List<GoFile>, tip: String?, action: (String, List<GoFile>) -> Unit): Boolean {
        if (content.isEmpty() && files.isEmpty()) {
            if (!tip.isNullOrEmpty()) {
                ToastUtils.show(this, tip)
            }
            return false
        }
        action.invoke(content, files)
        return true
    }

    private fun finishWithParams(content: String, files: List<GoFile>, atUserIds: List<Long>) {
        val resultIntent = Intent()
        // The caller reads these keys from the result intent, so renaming them means changing the
        // reading side too.
        resultIntent.putExtra("approval_params_comment", buildCommentContent(content))
        resultIntent.putExtra("PARAMS_FILE", files as Serializable)
        resultIntent.putExtra("PARAMS_LIST", atUserIds as Serializable)
        this.setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    /**
     * Wraps each @-mention in the text that matches a member picked in the editor in an HTML span,
     * and leaves typed @-words that match no picked member untouched.
     */
    private fun buildCommentContent(content: String): String {
        val aContent = content
        val atPersonEntityList: MutableList<String> = ArrayList()
        for (atPersonEntity in etContent.spDatas) {
            val userName = (atPersonEntity.customData as AtPersonEntity).userName
            atPersonEntityList.add("@" + userName + " ")
        }
        // The match stops at a space, so "hi @Ann ok" yields "@Ann" at range 3..6, and that is
        // looked up as "@Ann ".
        val regex = """@[\u4E00-\u9FA5A-Za-z0-9_\\s{1}]+"""
        var resultContent = aContent
        val find = Regex(regex)
        // Ranges are found in the unchanged input, while the replacements are made in
        // `resultContent`.
        val result = find.findAll(aContent, 0)
        // Holds how many characters the earlier replacements have added, so that each later range,
        // taken from the original text, is moved right by that amount.
        var offset = 0
        for (atString in result) {
            // Picked names are stored with a trailing space, so the match gets one appended before
            // lookup. Each match is wrapped at its own range, so a repeated name or a name that
            // starts another ("@张三" in "@张三丰") is wrapped once.
            if (atPersonEntityList.contains(atString.value + " ")) {
                val wrapped = "<span class=\"chatAt\" style=\"color: #4285F4\" contenteditable=\"false\">${atString.value}" + "</span>"
                resultContent = resultContent.replaceRange(atString.range.first + offset, atString.range.last + 1 + offset, wrapped)
                offset += wrapped.length - atString.value.length
            }
        }
        return resultContent
    }

    override fun initData(savedInstanceState: Bundle?) {
        selectFileFragment = supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        // Sets the picker's padding, its target folder and a limit of 9 files before any selection
        // is made.
        selectFileFragment.setLayoutPadding(16, 16)
        selectFileFragment.setToDir("approval")
        selectFileFragment.setMaxCount(9)
        etContent.setReactKeys("@")
        etContent.setKeyReactListener { key ->
            if (ReactKeyUtils.toMatchKey(key) == ReactKeyUtils.toMatchKey("@")) {
                showAtMemberPicker()
            }
        }
        when (type) {
            17 -> {  //回复
                setCenterTitleRes(R.string.task_opinion_approval_reply)
                // A reply starts with the author of the comment already mentioned, built from the
                // same bean.
                val atDatas = AtPersonEntity(null, commentData?.userName, commentData?.userId, commentData?.toUserAccount,
                                             commentData?.toUserProfile)
                etContent.insertSpecialStr("@" + commentData?.userName + " ", false, atDatas, ForegroundColorSpan(ContextCompat.getColor(this,
                                                                                                                          R.color.color_4285f4)))
                etContent.requestFocus(View.FOCUS_DOWN)
            }
            22 -> {   //驳回上一节点
                fallbackView.bindData(getString(R.string.approval_fallback_node), getString(R.string.approval_fallback_start),
                                      getString(R.string.approval_fallback_last_node))
                // The two views are hidden unless this branch or type 23 calls `show` on them.
                show(fallbackView, view_line)
            }
            23 -> {   //添加签名
                show(signFrameLayout, view_line)
                addNodeFragment = ApprovalAddNodeFragment()
                addNodeFragment?.arguments = Bundle().apply {
                    // The fragment gets the same bean under the same key that this activity reads.
                    putSerializable("PARAMS_BEAN", commentData)
                }
                supportFragmentManager.beginTransaction().apply {
                    addNodeFragment?.let {
                        this.add(R.id.signFrameLayout, it)
                        this.show(it)
                        this.commit()
                    }
                }
            }
        }
        // Replies keep the title set in the 17 branch; for every other type, including a null
        // type, the title and hint come from the bean.
        if (type != 17) {
            setTitleAndHint(commentData?.title, commentData?.hint)
        }
    }

    private val commentData: ApprovalTrailCommentData? by lazy {
        // Yields null when the extra is missing or holds some other type, and every use of it is
        // null-safe.
        if (intent.hasExtra("PARAMS_BEAN")) {
            intent.getSerializableExtra("PARAMS_BEAN") as? ApprovalTrailCommentData
        } else {
            null
        }
    }

    /**
     * With a null type no branch in `initData` or in the menu handler matches, so the menu click
     * does nothing.
     */
    private val type: Int? by lazy {
        if (intent.hasExtra("PARAMS_TYPE")) {
            intent.getSerializableExtra("PARAMS_TYPE") as? Int
        } else {
            null
        }
    }

    companion object {
        fun start(context: Fragment, type: Int?, commentData: ApprovalTrailCommentData?) {
            // The type also serves as the request code, so the calling fragment can tell results
            // apart by type; a null type throws here, and `activity!!` throws if the fragment is
            // not attached.
            val requestCode = type!!
            context.startActivityForResult(
                AnkoInternals.createIntent(context.activity!!, ApprovalAddOpinionActivity::class.java,
                                           arrayOf("PARAMS_TYPE" to type, "PARAMS_BEAN" to commentData)), requestCode)
        }
    }
}
