/*
 * Collects the text and attachments for a task remark or an opinion, lets the user @-mention
 * people, and submits the result through the presenter. The static launcher packs the arguments
 * into the intent, and lazy properties read them back through the generic intent reader at the
 * bottom. Typing "@", or opening with the at-page flag set, launches a person picker. Its result
 * comes back as a coloured mention inserted into the editor. On the header menu click, the type
 * and whether an existing remark was passed select one of three submit calls. For remarks,
 * mentions are first rewritten as HTML spans and attachments are split into kept, removed and new
 * files.
 */
package com.hp.task.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.hp.common.constant.AtType
import com.hp.common.model.entity.AtPersonEntity
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.SelectFileFragment
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.ReactKeyUtils
import com.hp.core.util.ifNotEmpty
import com.hp.core.util.toastFinish
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskRemark
import com.hp.task.viewmodel.TaskPresenter
import kotlinx.android.synthetic.main.task_activity_add_monitor_opinion.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jsoup.Jsoup
import java.io.Serializable

class AddMonitorOpinionActivity : GoActivity<TaskPresenter>(
    2, R.string.add_monitor_opinion_title_select
) {

    companion object {
        /**
         * Starts the activity from the fragment with request code 0, so the fragment receives the
         * result; `activity!!` throws if the fragment is not attached.
         */
        fun start(
            context: Fragment,
            taskId: Long?,
            remarkType: String?,
            taskDetail: TaskDetail,
            selectUserIds: LongArray?,
            custom: Int?,
            editRemark: TaskRemark?,
            openAtPage: Boolean
        ) {
            // These keys must match the ones the lazy properties and the submit handler read back;
            // a mismatch silently yields null.
            val params = arrayOf(
                "PARAMS_ID" to taskId,
                "PARAMS_TYPE" to remarkType,
                "PARAMS_BEAN" to taskDetail,
                "PARAMS_LIST" to selectUserIds,
                "PARAMS_CUSTOM" to custom,
                "params_remark" to editRemark,
                "params_open_at_page" to openAtPage
            )
            AnkoInternals.createIntent(
                context.activity!!,
                AddMonitorOpinionActivity::class.java,
                params
            ).let { context.startActivityForResult(it, 0) }
        }
    }

    private val type by lazy { extra<String>("PARAMS_TYPE") }
    private val taskDetail by lazy { extra<TaskDetail>("PARAMS_BEAN") }
    private val editRemark by lazy { extra<TaskRemark>("params_remark") }
    /**
     * Edit mode depends only on whether a remark was passed, not on the remark type.
     */
    private val isEditRemark by lazy { extra<TaskRemark>("params_remark") != null }
    private val userIds by lazy { extra<LongArray>("PARAMS_LIST") }
    /**
     * A missing flag falls back to false, so the picker only opens on its own when a caller asks
     * for it.
     */
    private val openAtPage by lazy { extra<Boolean>("params_open_at_page") ?: false }
    private val taskId by lazy { extra<Long>("PARAMS_ID") }

    private lateinit var selectFileFragment: SelectFileFragment

    override fun getLayoutContent(): Any = R.layout.task_activity_add_monitor_opinion

    override fun initData(savedInstanceState: Bundle?) {
        // Must run before any submit, because the menu handler and the file helpers use this
        // lateinit field.
        selectFileFragment = supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileFragment
        selectFileFragment.setToDir("taskOpinion")
        selectFileFragment.setMaxCount(9)
        etContent.setReactKeys("@")
        // Typing "@" opens the picker with edit set to true; the automatic opening below passes
        // false, and the picker returns this flag as PARAMS_EDIT.
        etContent.setKeyReactListener { key ->
            when (ReactKeyUtils.toMatchKey(key)) {
                ReactKeyUtils.toMatchKey("@") -> {
                    openAtPersonPage(true)
                }
            }
        }

        if (type == "task_remark") {
            if (!isEditRemark) {
                setCenterTitleRes(R.string.remark)
                etContent.hint = getString(R.string.add_monitor_opinion_remark_hint)
            } else {
                setCenterTitleRes(R.string.remark)
                // Stored opinions are HTML, so taking the parsed text shows plain text, e.g. a
                // chatAt span around "@张三" becomes just "@张三".
                etContent.setText(Jsoup.parse(editRemark?.opinion).text())
                selectFileFragment.setPendingFiles(editRemark?.files)
            }
        }
        // Either jump straight to the picker, or place the cursor at the end of any prefilled
        // text.
        if (openAtPage) {
            openAtPersonPage(false)
        } else {
            etContent.requestFocus(View.FOCUS_DOWN)
            etContent.setSelection(etContent.text?.length ?: 0)
        }
    }

    override fun onHighlightMenuClicked(icon: AppCompatTextView?) {
        super.onHighlightMenuClicked(icon)
        val text = etContent.text.toString()
        // Every span in the editor is expected to carry an AtPersonEntity; any other payload makes
        // this cast throw.
        val atList = etContent.spDatas.map { it.customData as AtPersonEntity }
        when (type) {
            "task_remark" -> {
                if (!isEditRemark) {
                    ifNotEmpty(text, getString(R.string.add_monitor_opinion_remark_missing)) {
                        // Mentioned users are deduplicated by id and a null id is sent as 0, e.g.
                        // 张三 (id 5) mentioned twice gives [5].
                        viewModel.submitTaskOperation(
                            taskDetail, formatAtMentions(it),
                            selectFileFragment.getSelectedFiles(), atList.distinctBy { item -> item.userId }
                                .map { item ->
                                    item.userId ?: 0L
                                },
                            extra<Int>("PARAMS_CUSTOM")
                        ) {
                            ToastUtils.show(this, R.string.added_successfully)
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    }
                } else {
                    ifNotEmpty(text, getString(R.string.add_monitor_opinion_remark_missing)) {
                        // An edit sends the ids of removed server files and the newly picked files
                        // separately, together with the reformatted text and the opinion id.
                        viewModel.updateOpinion(
                            atList.distinctBy { item -> item.userId }
                                .map { item -> item.userId ?: 0L },
                            fileIdsOf(),
                            newFilesOf(),
                            formatAtMentions(it),
                            editRemark?.opinionId
                        ) {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    }
                }
            }
            else -> {
                // Non-remark opinions send the raw text without span formatting, and the user ids
                // come from the intent rather than from the editor.
                ifNotEmpty(text, "意见不能为空") {
                    viewModel.addOpinion(
                        taskId, it, selectFileFragment.getSelectedFiles(), userIds
                    ) {
                        setResult(Activity.RESULT_OK)
                        toastFinish(R.string.operate_success)
                    }
                }
            }
        }
    }

    /**
     * 替换@人员：例：
     * 文字：
     *    @张三 @李四 04121
     * 替换后：
     *    <span class=\"chatAt\" style=\"color: #4285F4\" contenteditable=\"false\">@张三</span>
     *    <span class=\"chatAt\" style=\"color: #4285F4\" contenteditable=\"false\">@李四</span>
     *    04121
     * 效果：
     *     "@张三"和"@李四"蓝色，"04121"不为蓝色
     */
    private fun formatAtMentions(text: String): String {
        // 结果字符串
        var result = text
        // @人员信息
        val tempList = mutableListOf<String>()
        // 获取实际@的人员
        val atList = etContent.spDatas.map { it.customData as AtPersonEntity }
        // A trailing space is added to each name so that a match plus a space can be compared
        // against this list as a whole token.
        tempList.addAll(atList.map { "@${it.userName} " })
        // @所有人 同样需要标记
        tempList.add("@所有人 ")
        // 正则
        val matchResult = "@[\\u4E00-\\u9FA5A-Za-z0-9_\\\\s{1}]+".toRegex().findAll(text)
        // Match ranges refer to the original text, and every wrap lengthens the result, so later
        // ranges are shifted by the total growth so far.
        var offset = 0
        matchResult.forEach {
            // 判断对应人员是否保留@标识
            if (tempList.contains(it.value + " ")) {
                // Each match is wrapped at its own range, so a repeated name or a name that starts
                // another ("@张三" in "@张三丰") is wrapped once.
                val wrapped = "<span class=\"chatAt\" style=\"color: #4285F4\" contenteditable=\"false\">${it.value}</span>"
                // replaceRange's end is exclusive, hence last + 1.
                result = result.replaceRange(it.range.first + offset, it.range.last + 1 + offset, wrapped)
                offset += wrapped.length - it.value.length
            }
        }
        return result
    }


    /**
     * 删除列表中服务器已经存在了的文件，返回新增的文件
     */
    private fun newFilesOf(): List<GoFile> {
        // Files without a server id have not been saved yet, so they count as new.
        return selectFileFragment.getSelectedFiles()
            .filter { it?.id == null }
    }

    /**
     * 编辑时返回原有文件中已被移除的文件id集合
     */
    private fun fileIdsOf(): List<Long>? {
        // 仍保留的已有文件id
        val newFileIds = selectFileFragment.getSelectedFiles()
            .filter { it?.id != null }
            .map { it?.id?.toLong() }
        // The original ids minus the ids still selected, e.g. original [1, 2, 3] with 1 and 3 kept
        // gives [2]; returns null when there was no remark or it had no file list.
        val fileIds = editRemark?.files?.map { it.id?.toLong() }?.toMutableList()
        fileIds?.removeAll(newFileIds)
        return fileIds?.filterNotNull()?.toList()
    }


    @SuppressLint("LongLogTag")
    private fun openAtPersonPage(edit: Boolean) {
        // Only the remark type has a picker; for other types, typing "@" does nothing.
        when (type) {
            "task_remark" -> {
                TaskRemarkAtPersonActivity.startForActivity(this, taskId, edit)
            }
            else -> Unit
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Only request code 153 is handled; its data carries the edit flag, the mention type
            // and the chosen person.
            153 -> {
                val edit = data?.getBooleanExtra("PARAMS_EDIT", false) ?: false
                val atType = data?.getLongExtra("PARAMS_TYPE", -1L) ?: -1L
                val atBean: AtPersonEntity? = data?.getParcelableExtra("PARAMS_BEAN")
                // An unknown mention type inserts an empty string.
                val text = when (atType) {
                    AtType.atAll -> {
                        "@所有人 "
                    }
                    AtType.atAlonePerson -> {
                        "@${atBean?.userName} "
                    }
                    else -> ""
                }
                // The cursor is moved by however much the text length changed. For example, with
                // the cursor at 3 and length 5, inserting "@张三 " gives length 9, so the selection
                // is 3 + 9 - 5 = 7, just after the mention.
                val start = etContent.selectionStart.coerceAtLeast(0)
                val oldLength = etContent.text?.length ?: 0
                etContent.insertSpecialStr(
                    text,
                    edit,
                    atBean,
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_4285f4))
                )
                etContent.requestFocus(View.FOCUS_DOWN)
                etContent.setSelection(start + (etContent.text?.length ?: 0) - oldLength)
            }
        }
    }
}

/**
 * 按类型从 Intent 中读取参数，没有该参数或类型不符时返回 null
 */
private inline fun <reified T> Activity.extra(key: String): T? {
    // A missing key gives null rather than the primitive default, so a caller can tell absent from
    // zero or false.
    if (!intent.hasExtra(key)) {
        return null
    }
    val clazz = T::class.java
    // Branches are tried in order and the first assignable one wins; for example, a String request
    // matches the CharSequence branch before the String one.
    val value: Any? = when {
        Int::class.java.isAssignableFrom(clazz) -> intent.getIntExtra(key, 0)
        Long::class.java.isAssignableFrom(clazz) -> intent.getLongExtra(key, 0L)
        Float::class.java.isAssignableFrom(clazz) -> intent.getFloatExtra(key, 0.0f)
        Double::class.java.isAssignableFrom(clazz) -> intent.getDoubleExtra(key, 0.0)
        Char::class.java.isAssignableFrom(clazz) -> intent.getCharExtra(key, '\u0000')
        Short::class.java.isAssignableFrom(clazz) -> intent.getShortExtra(key, 0)
        Boolean::class.java.isAssignableFrom(clazz) -> intent.getBooleanExtra(key, false)
        CharSequence::class.java.isAssignableFrom(clazz) -> intent.getCharSequenceExtra(key)
        String::class.java.isAssignableFrom(clazz) -> intent.getStringExtra(key)
        Serializable::class.java.isAssignableFrom(clazz) -> intent.getSerializableExtra(key)
        Bundle::class.java.isAssignableFrom(clazz) -> intent.getBundleExtra(key)
        Parcelable::class.java.isAssignableFrom(clazz) -> intent.getParcelableExtra<Parcelable>(key)
        IntArray::class.java.isAssignableFrom(clazz) -> intent.getIntArrayExtra(key)
        LongArray::class.java.isAssignableFrom(clazz) -> intent.getLongArrayExtra(key)
        FloatArray::class.java.isAssignableFrom(clazz) -> intent.getFloatArrayExtra(key)
        DoubleArray::class.java.isAssignableFrom(clazz) -> intent.getDoubleArrayExtra(key)
        CharArray::class.java.isAssignableFrom(clazz) -> intent.getCharArrayExtra(key)
        ShortArray::class.java.isAssignableFrom(clazz) -> intent.getShortArrayExtra(key)
        BooleanArray::class.java.isAssignableFrom(clazz) -> intent.getBooleanArrayExtra(key)
        else -> throw IllegalArgumentException("$key-> type:${clazz.simpleName} not support")
    }
    // A value of another type turns into null instead of throwing a cast error.
    return value as? T
}
