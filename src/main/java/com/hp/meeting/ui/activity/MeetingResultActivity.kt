/*
 * Shows a meeting conclusion read-only, or collects a new one. initData reads an optional text
 * extra and, when one is present, shows it in the rich text view. bindHighlightMenu uses the same
 * resultText to choose between a read-only title, with the menu and edit area hidden, and the
 * editing title. In editing mode the menu posts the entered text, the meeting id and the checkbox
 * state through the view model, then returns RESULT_OK and finishes.
 */
package com.hp.meeting.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.RichTextView
import com.hp.core.util.hide
import com.hp.core.util.ifNotEmpty
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.core.util.toastFinish
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.meeting.R
import com.hp.meeting.viewmodel.MeetingViewModel
import org.jetbrains.anko.startActivityForResult

class MeetingResultActivity : GoActivity<MeetingViewModel>() {

    override fun getLayoutContent(): Any = R.layout.met_activity_meeting_result

    /**
     * Null means editing mode. A value means a conclusion already exists and is only displayed.
     */
    private var resultText: String? = null

    override fun bindHighlightMenu(view: AppCompatTextView?) {
        super.bindHighlightMenu(view)
        if (resultText == null) {
            setCenterTitle("请填写会议结论")
        } else {
            view?.let {
                it.hide()
            }
            findViewById<LinearLayoutCompat>(R.id.llEdit).hide()
            setCenterTitle("会议结论")
        }
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        val content = findViewById<MaterialEditText>(R.id.etMeetingResult).textString()
        // Returns without posting when ifNotEmpty reports the content as empty.
        if (!ifNotEmpty(content, "会议结论不能为空~")) return

        // meetingId becomes null when the extra is missing or is not a Long.
        viewModel.postComment(
            meetingId = if (intent.hasExtra("PARAMS_ID")) intent.getSerializableExtra("PARAMS_ID") as? Long else null,
            content = content,
            isTask = findViewById
<CheckBox>(R.id.cbNotify).isChecked
        ) {
            // Runs in the completion callback, so the caller sees RESULT_OK only after the post
            // finishes.
            setResult(Activity.RESULT_OK)
            toastFinish(R.string.operate_success)
        }
    }


    override fun initData(bundle: Bundle?) {
        // Only a String is kept. Any other CharSequence casts to null and leaves the screen in
        // editing mode.
        resultText = if (intent.hasExtra("PARAMS_ANY")) intent.getCharSequenceExtra("PARAMS_ANY") as? String else null

        if (resultText != null) {
            findViewById<RichTextView>(R.id.richText).show()
            findViewById<RichTextView>(R.id.richText).setContent(resultText)
        }
    }

    companion object {
        /**
         * Uses request code 68, so the launching activity receives the RESULT_OK from the submit
         * path under that code.
         */
        fun start(activity: Activity, meetingId: Long?, text: String?) {
            activity.startActivityForResult<MeetingResultActivity>(
                68, "PARAMS_ID" to meetingId, "PARAMS_ANY" to text
            )
        }
    }


}
