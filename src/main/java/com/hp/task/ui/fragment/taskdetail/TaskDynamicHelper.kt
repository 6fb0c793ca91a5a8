/*
 * Fills one task-activity item view from a TaskDynamic. bind sets the avatar, time and
 * attachments, then bindActionRecord chooses a per-type binder from itemData.type. Each binder
 * sets the title to the user name followed by an action string. The meeting, approval and subject
 * binders also append label/value rows to a list that starts with a task-name row, and that list
 * goes to TableRecordView. Remark, Q&A and progress types show TextRecordView with the record's
 * content. Unknown types return before either record view is touched.
 */
package com.hp.task.ui.fragment.taskdetail

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.GoFile
import com.hp.common.util.loadUserInfoText
import com.hp.common.widget.FileView
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.model.entity.TaskDynamic
import com.hp.task.ui.fragment.taskdetail.support.TableRecordView
import com.hp.task.ui.fragment.taskdetail.support.TextFont
import com.hp.task.ui.fragment.taskdetail.support.TextRecordView

/**
 * The constructor context is used only by getApprovalStatus; the binders read strings through
 * parent.context instead.
 */
class TaskDynamicHelper(private val context: Context) {
    private fun bindMeeting(
        parent: View,
        itemData: TaskDynamic,
        list: MutableList<Pair<TextFont, TextFont>>,
        res: Int
    ) {
        val context = parent.context
        // A null userName makes the whole title null through the safe call, which clears the text
        // rather than showing only the action string.
        parent.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            itemData.userName?.plus(context.getString(res))

        // Rows follow the task-name row added in bindActionRecord, in the order of these add
        // calls. A missing field becomes an empty value, so its row is still shown.
        list.add(
            TextFont(context.getString(R.string.task_meeting_name), 16f) to TextFont(
                itemData.content?.actionRecordDynamic?.contentTitle ?: ""
            )
        )
        list.add(
            TextFont(context.getString(R.string.task_meeting_time), 16f) to TextFont(
                itemData.content?.actionRecordDynamic?.time ?: ""
            )
        )
        list.add(
            TextFont(context.getString(R.string.task_conclusion), 16f) to TextFont(
                itemData.content?.actionRecordDynamic?.content ?: ""
            )
        )
    }

    private fun bindApproval(
        parent: View,
        itemData: TaskDynamic,
        list: MutableList<Pair<TextFont, TextFont>>,
        res: Int
    ) {
        val context = parent.context
        parent.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            itemData.userName?.plus(context.getString(res))

        list.add(
            TextFont(
                context.getString(R.string.task_approval_name),
                16f
            ) to TextFont(itemData.content?.actionRecordDynamic?.contentTitle ?: "")
        )
        list.add(
            TextFont(
                context.getString(R.string.task_approval_type),
                16f
            ) to TextFont(itemData.content?.actionRecordDynamic?.typeName ?: "")
        )
        // The status arrives as a numeric string in content and is mapped to a localized label,
        // drawn in a fixed blue.
        list.add(
            TextFont(
                context.getString(R.string.task_approval_status),
                16f
            ) to TextFont(getApprovalStatus(itemData.content?.actionRecordDynamic?.content ?: ""),  textColor = "#4285F4")
        )
    }

    private fun bindSubject(
        parent: View,
        itemData: TaskDynamic,
        list: MutableList<Pair<TextFont, TextFont>>,
        res: Int
    ) {
        val context = parent.context
        parent.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            itemData.userName?.plus(context.getString(res))
        list.add(
            TextFont(context.getString(R.string.task_dynamic_subject_title), 16f)
                    to TextFont(
                itemData.content?.actionRecordDynamic?.description?.joinToString(" ")
                    ?: ""
            )
        )
        list.add(
            TextFont(context.getString(R.string.task_conclusion), 16f) to TextFont(
                itemData.content?.actionRecordDynamic?.content ?: ""
            )
        )
    }

    private fun getApprovalStatus(value: String?): String {
        // Null or non-numeric input, and codes with no branch such as 9, all fall to else and give
        // an empty status.
        return when (value?.toIntOrNull()) {
            0 -> context.getString(R.string.task_in_approval)
            1 -> context.getString(R.string.task_approval_agree)
            2 -> context.getString(R.string.task_approval_refuse)
            3 -> context.getString(R.string.task_approval_recall)
            4 -> context.getString(R.string.task_approval_reject)
            5 -> context.getString(R.string.task_approval_termination)
            6 -> context.getString(R.string.task_approval_restart)
            7 -> context.getString(R.string.task_approval_wait_start)
            8 -> context.getString(R.string.task_approval_remark)
            10 -> context.getString(R.string.task_approval_deal_later)
            else -> ""
        }
    }

    private fun bindTitle(
        parent: View,
        itemData: TaskDynamic,
        res: Int
    ) {
        parent.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            itemData.userName?.plus(parent.context.getString(res))
    }

    private fun bindProgress(
        parent: View,
        itemData: TaskDynamic,
        taskName: AppCompatTextView?,
        process: AppCompatTextView?,
        bar:ProgressBar?,
        res: Int
    ) {
        taskName?.text= itemData.name
        // The first contentList entry's after value, for example "45%", is shown as is. When there
        // is no entry, the text is "0".
        val successRate = itemData.contentList?.firstOrNull()?.after
        process?.text=successRate?: "0"
        val rate = try {
            // "45%" loses its suffix and parses to 45. A value like "45.5%" does not parse as an
            // Int and falls back to 0.
            successRate?.removeSuffix("%")?.toIntOrNull() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        bar?.progress = rate
        parent.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            itemData.userName?.plus(parent.context.getString(res))
    }

    private fun formatTime(time: String?): String? {
        if (time.isNullOrBlank())
            return null
        // Only the first two colon-separated parts are kept, so "10:30:15" becomes "10:30". A
        // value with two or fewer parts is returned unchanged.
        val timeArray = time.split(":")
        return if (timeArray.size > 2) {
            val sub = timeArray.subList(0, 2)
            sub.joinToString(":")
        } else {
            time
        }
    }

    private fun bindFiles(view: FileView, files: List<GoFile>?) {
        // With no files, setFiles is not called, so the FileView keeps whatever it already held.
        if (files.isNullOrEmpty())
            return
        view.setFiles(files)
    }

    fun bind(parent: View, itemData: TaskDynamic) {
        // The whole bind is skipped when actionRecordDynamic is null, leaving every field of the
        // view as it was. Inside run, files refers to the receiver's property.
        itemData.content?.actionRecordDynamic?.run {
            parent.findViewById<TextImageView>(R.id.ivUser)
                .loadUserInfoText(itemData.userProfile, itemData.userName)
            parent.findViewById<AppCompatTextView>(R.id.tvTime)
                .setText(formatTime(itemData.createTime).orEmpty())
            bindFiles(parent.findViewById(R.id.fileView), files)
            bindActionRecord(parent, itemData)

        }
    }

    private fun bindActionRecord(parent: View, itemData: TaskDynamic) {
        itemData.content?.actionRecordDynamic?.run {
            // The list is created per bind and always starts with the task-name row, so the
            // table's first row is the task.
            val list = ArrayList<Pair<TextFont, TextFont>>()
            val context = parent.context
            list.add(
                TextFont(context.getString(R.string.task), 16f) to TextFont(
                    this.taskName ?: ""
                )
            )

            // The text record is only shown for remark, Q&A and progress entries
            val showTextRecord = when (itemData.type) {
                //纪要
                4 -> {
                    bindMeeting(
                        parent, itemData, list,
                        R.string.task_dynamic_meeting
                    )
                    // false means the data goes only to the table, and the text record is hidden.
                    false
                }
                //审批
                5 -> {
                    bindApproval(
                        parent, itemData, list,
                        R.string.task_dynamic_approval
                    )
                    false
                }
                //主题
                8 -> {
                    bindSubject(
                        parent, itemData, list,
                        R.string.task_dynamic_subject
                    )
                    false
                }
                //问答
                6 -> {
                    bindTitle(
                        parent, itemData,
                        R.string.task_answer_and_question
                    )
                    true
                }

                //备注
                1 -> {
                    bindTitle(
                        parent, itemData,
                        R.string.task_dynamic_remark
                    )
                    true
                }
                //进度
                7 -> {
                    // The three lookups are passed as nullable views; bindProgress updates only
                    // the ones that are found.
                    bindProgress(
                        parent,
                        itemData,
                        parent.findViewById<AppCompatTextView>(R.id.tvTaskName),
                        parent.findViewById<AppCompatTextView>(R.id.tvTaskProcess),
                        parent.findViewById<ProgressBar>(R.id.pbTask),
                        R.string.task_dynamic_review
                    )
                    true
                }
                else -> return@run
            }

            // The table is filled for every handled type. For remark, Q&A and progress it holds
            // only the task-name row.
            val tableRecordView: TableRecordView = parent.findViewById(R.id.tableRecordView)
            tableRecordView.setData(list)

            val textRecordView: TextRecordView = parent.findViewById(R.id.textRecordView)

            if (showTextRecord) {
                textRecordView.show()
                // this.content is the action record's own content, not itemData.content.
                textRecordView.setDataToView(this.content)
            } else {
                textRecordView.hide()
            }
        }
    }

}
