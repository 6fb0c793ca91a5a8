/*
 * Lets the user type a review message for a task and submit it. A fragment launches the screen
 * with request code 1005 and a TaskDetail under the "PARAMS_BEAN" key. The lazy taskDetail reads
 * that extra back, and a text listener set up in initData keeps reviewMsg current. A
 * highlight-menu click checks reviewMsg and hands it, with the task id, to the view model; the
 * callback sets the result and closes the screen.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.hp.common.ui.base.GoActivity
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.toastFinish
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskPresenter
import org.jetbrains.anko.support.v4.startActivityForResult
import java.io.Serializable

class TaskReviewActivity : GoActivity<TaskPresenter>(
    2, R.string.task_review
) {

    companion object Launcher {
        fun start(context: Fragment, detail: TaskDetail?) {
            // The key must match the one read back in taskDetail, and 1005 is the request code the
            // calling fragment sees with the RESULT_OK set in reviewTask.
            context.startActivityForResult<TaskReviewActivity>(1005, "PARAMS_BEAN" to detail)
        }
    }

    // Reads the extra by its declared type; unsupported types are rejected.
    private val taskDetail: TaskDetail? by lazy {
        val activity: Activity = this
        var detail: TaskDetail? = null
        if (activity.intent.hasExtra("PARAMS_BEAN")) {
            val type = TaskDetail::class.java
            // Branches are tried top to bottom, so the first type TaskDetail is assignable to
            // picks the getter. A TaskDetail that is both Serializable and Parcelable would be
            // read with getSerializableExtra.
            val value: Any? = when {
                Int::class.java.isAssignableFrom(type) -> activity.intent.getIntExtra("PARAMS_BEAN", 0)
                Long::class.java.isAssignableFrom(type) -> activity.intent.getLongExtra("PARAMS_BEAN", 0L)
                Float::class.java.isAssignableFrom(type) -> activity.intent.getFloatExtra("PARAMS_BEAN", 0f)
                Double::class.java.isAssignableFrom(type) -> activity.intent.getDoubleExtra("PARAMS_BEAN", 0.0)
                Char::class.java.isAssignableFrom(type) -> activity.intent.getCharExtra("PARAMS_BEAN", '\u0000')
                Short::class.java.isAssignableFrom(type) -> activity.intent.getShortExtra("PARAMS_BEAN", 0.toShort())
                Boolean::class.java.isAssignableFrom(type) -> activity.intent.getBooleanExtra("PARAMS_BEAN", false)
                CharSequence::class.java.isAssignableFrom(type) -> activity.intent.getCharSequenceExtra("PARAMS_BEAN")
                String::class.java.isAssignableFrom(type) -> activity.intent.getStringExtra("PARAMS_BEAN")
                Serializable::class.java.isAssignableFrom(type) -> activity.intent.getSerializableExtra("PARAMS_BEAN")
                Bundle::class.java.isAssignableFrom(type) -> activity.intent.getBundleExtra("PARAMS_BEAN")
                Parcelable::class.java.isAssignableFrom(type) -> activity.intent.getParcelableExtra<Parcelable>("PARAMS_BEAN")
                IntArray::class.java.isAssignableFrom(type) -> activity.intent.getIntArrayExtra("PARAMS_BEAN")
                LongArray::class.java.isAssignableFrom(type) -> activity.intent.getLongArrayExtra("PARAMS_BEAN")
                FloatArray::class.java.isAssignableFrom(type) -> activity.intent.getFloatArrayExtra("PARAMS_BEAN")
                DoubleArray::class.java.isAssignableFrom(type) -> activity.intent.getDoubleArrayExtra("PARAMS_BEAN")
                CharArray::class.java.isAssignableFrom(type) -> activity.intent.getCharArrayExtra("PARAMS_BEAN")
                ShortArray::class.java.isAssignableFrom(type) -> activity.intent.getShortArrayExtra("PARAMS_BEAN")
                BooleanArray::class.java.isAssignableFrom(type) -> activity.intent.getBooleanArrayExtra("PARAMS_BEAN")
                else -> throw IllegalArgumentException("PARAMS_BEAN-> type:" + type.simpleName + " not support")
            }
            // The safe cast gives null when the extra holds null or something other than a
            // TaskDetail, so detail stays null and nothing is thrown.
            val extra = value as? TaskDetail
            if (extra != null) {
                detail = extra
            }
        }
        detail
    }
    /**
     * Stays null until the first text change, and afterwards mirrors the input field's current
     * text.
     */
    private var reviewMsg: String? = null

    override fun getLayoutContent(): Any = R.layout.task_activity_review

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatEditText>(R.id.etInput).addTextChangedListener {
            // A null Editable stores null, which the blank check later treats as a missing
            // message.
            reviewMsg = it?.toString()
        }
    }

    private fun reviewTask(detail: TaskDetail?) {
        // With a null detail nothing is submitted, no toast appears and the screen stays open.
        detail?.let {
            viewModel.submitReview(reviewMsg, it.id) {
                setResult(Activity.RESULT_OK)
                toastFinish(R.string.operate_success)
            }
        }
    }

    override fun onHighlightMenuClicked(highlightMenu: AppCompatTextView?) {
        // Whitespace-only input such as "   " counts as blank and only shows a toast. Otherwise
        // this first access of taskDetail runs its lazy read.
        if (reviewMsg.isNullOrBlank()) ToastUtils.showToast(this, R.string.task_review_msg_missing)
        else reviewTask(taskDetail)
    }
}
