/*
 * Shows a screen for freezing a task. It reads a TaskDetail from the launching intent, shows a tip
 * with that task's child count, and when the highlighted menu item is tapped passes the task and
 * the entered text to the presenter's freezeTask. The callback given to freezeTask sets RESULT_OK
 * and finishes with a success toast. The companion invoke starts the screen from a fragment with
 * request code 1004, so that fragment receives the result.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.textString
import com.hp.core.util.toastFinish
import com.hp.task.R
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskPresenter
import kotlinx.android.synthetic.main.task_fragment_freeze_task.*
import org.jetbrains.anko.intentFor
import java.io.Serializable

/**
 * 描述　:冻结任务
 */

class FreezeTaskActivity : GoActivity<TaskPresenter>(
    2, R.string.task_title_activity_freeze_task
) {
    // Reads the extra with the getter that matches TaskDetail's type
    private val taskDetail: TaskDetail? by lazy {
        // A missing extra yields null rather than throwing, and initData then closes the screen.
        if (!intent.hasExtra("PARAMS_BEAN")) {
            return@lazy null
        }
        val type = TaskDetail::class.java
        // The branch is picked by which of these types TaskDetail's class extends or implements;
        // the first match wins, and a class matching none makes the first read of taskDetail
        // throw.
        val value: Any? = when {
            Int::class.java.isAssignableFrom(type) -> intent.getIntExtra("PARAMS_BEAN", 0)
            Long::class.java.isAssignableFrom(type) -> intent.getLongExtra("PARAMS_BEAN", 0L)
            Float::class.java.isAssignableFrom(type) -> intent.getFloatExtra("PARAMS_BEAN", 0.0f)
            Double::class.java.isAssignableFrom(type) -> intent.getDoubleExtra("PARAMS_BEAN", 0.0)
            Char::class.java.isAssignableFrom(type) -> intent.getCharExtra("PARAMS_BEAN", '\u0000')
            Short::class.java.isAssignableFrom(type) -> intent.getShortExtra("PARAMS_BEAN", 0.toShort())
            Boolean::class.java.isAssignableFrom(type) -> intent.getBooleanExtra("PARAMS_BEAN", false)
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra("PARAMS_BEAN")
            String::class.java.isAssignableFrom(type) -> intent.getStringExtra("PARAMS_BEAN")
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra("PARAMS_BEAN")
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra("PARAMS_BEAN")
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>("PARAMS_BEAN")
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra("PARAMS_BEAN")
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra("PARAMS_BEAN")
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra("PARAMS_BEAN")
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra("PARAMS_BEAN")
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra("PARAMS_BEAN")
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra("PARAMS_BEAN")
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra("PARAMS_BEAN")
            else -> throw IllegalArgumentException("PARAMS_BEAN-> type:" + type.simpleName + " not support")
        }
        // The safe cast turns a value of any other type into null, so initData treats it the same
        // as a missing extra.
        value as? TaskDetail
    }

    /**
     * Because of invoke, callers can write FreezeTaskActivity(fragment, detail) to launch the
     * screen.
     */
    companion object navigator {
        operator fun invoke(fragment: Fragment, detail: TaskDetail) {
            // This throws if the fragment is not attached to an activity.
            val intent = fragment.activity!!.intentFor<FreezeTaskActivity>("PARAMS_BEAN" to detail)
            // Starting through the fragment sends the result for request 1004 back to that
            // fragment.
            fragment.startActivityForResult(intent, 1004)
        }
    }

    override fun getLayoutContent() = R.layout.task_fragment_freeze_task

    override fun initData(savedInstanceState: Bundle?) {
        // Without a task there is nothing to freeze, so the screen closes before the tip is filled
        // in.
        if (taskDetail == null) {
            finish()
        } else {
            tvTip.text = getString(R.string.task_freeze_info, taskDetail!!.childCount.toString())
        }
    }

    override fun onHighlightMenuClicked(item: AppCompatTextView?) {
        // When taskDetail is null, tapping the menu item does nothing.
        taskDetail?.let {
            viewModel.freezeTask(it, 0, etContent.textString()) {
                setResult(Activity.RESULT_OK)
                toastFinish(R.string.operate_success)
            }
        }
    }
}
