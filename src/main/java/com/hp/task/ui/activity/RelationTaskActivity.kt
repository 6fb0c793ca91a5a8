/*
 * Shows a paged, searchable list of tasks and lets the user mark each one as related or not to the
 * item given by the navigation parameter, then sends every choice in one batch. Each loaded page
 * is added to the adapter and to allTasks, and tasks whose relevanceStatus is 0 are recorded in
 * changedTasks. Check toggles change relevanceStatus on those lists and adjust selectedCount,
 * which fetchRelationCount first sets from the server. The highlighted menu submits the batch. On
 * destroy, tasks collected in selectedMessages are returned to the CC caller as JSON.
 */
package com.hp.task.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.common.model.entity.RelationMessageInfo
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.getCcCallId
import com.hp.common.util2.JsonUtil
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.Logger
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.component.Navigator.getCurrentUser
import com.hp.task.model.entity.RelationTaskDetail
import com.hp.task.model.entity.RelationTaskInfo
import com.hp.task.viewmodel.TaskPresenter
import kotlin.math.abs

/**
 * @describe 关联任务
 */
class RelationTaskActivity : GoListActivity<TaskPresenter, RelationTaskDetail>(2, R.string.task_relation_chose) {
    /**
     * Read from the "PARAMS_ID" navigation parameter on first use, defaulting to 0L, and used by
     * the count, load and batch requests.
     */
    val id by lazy { CCUtil.getNavigateParam(this, "PARAMS_ID", 0L) }
    val userInfo by lazy { getCurrentUser() }
    private var confirmButton: AppCompatTextView? = null
    /**
     * Holds every loaded task in page order. The click handler indexes it with adapterPosition -
     * 1, so it must stay in step with the adapter's rows.
     */
    private var allTasks = mutableListOf<RelationTaskDetail>()
    /**
     * Filled in loadData with tasks whose relevanceStatus is 0. After a successful batch, its
     * entries with status 1 become selectedMessages.
     */
    var changedTasks = mutableListOf<RelationTaskDetail>()
        private set
    private var keyword = ""
    /**
     * Decrements in the click handler stop at 0, so the button label never shows a negative count.
     */
    var selectedCount = 0//已选任务的个数
    /**
     * Filled only in the batch-success callback and read in onDestroy.
     */
    val selectedMessages = mutableListOf<RelationMessageInfo>()

    @SuppressLint("SetTextI18n")
    override fun bindHighlightMenu(highlightMenu: AppCompatTextView?) {
        super.bindHighlightMenu(highlightMenu)

        // Stored so the click handler and fetchRelationCount can update its "完成(n)" label. It is
        // null until bound, so earlier updates are skipped by the ?. call.
        confirmButton = highlightMenu
    }

    override fun onHighlightMenuClicked(highlightMenu: AppCompatTextView?) {
        super.onHighlightMenuClicked(highlightMenu)

        // Holds one entry for each loaded task, not just the toggled ones.
        val list = mutableListOf<RelationTaskInfo>()
        allTasks.forEach {
            val changeTask = RelationTaskInfo().apply {
                taskId = it.taskId
                account = userInfo.account
                // Inverts the stored flag: relevanceStatus 1 gives relevance 0, and 0 gives 1.
                relevance = abs(it.relevanceStatus - 1)
                this.id = this@RelationTaskActivity.id
                endTime = it.endTime
            }
            list.add(changeTask)
        }
        // selectedMessages is filled before finish() so onDestroy can return it.
        viewModel.batchRelateTasks(list.toList()) {
           changedTasks.forEach {
               if (it.relevanceStatus == 1) {
                   selectedMessages.add(RelationMessageInfo(it.taskId, it.taskName))
               }
           }
            finish()
        }


    }

    override fun getAdapterConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.task_activity_relation)

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseViewHolder, itemData: RelationTaskDetail) {
        val itemView = holder.itemView
        with(itemView) {
            findViewById<AppCompatTextView>(R.id.tvCreateTime).text = itemData.startTime
            findViewById<AppCompatTextView>(R.id.tvExecutorUsername).text = "执行人:${itemData.executorUsername}"
            findViewById<AppCompatTextView>(R.id.tvLiableUsername).text = "责任人:${itemData.liableUsername}"
            findViewById<AppCompatTextView>(R.id.tvTaskName).text = itemData.taskName
            val ckChose = findViewById<AppCompatCheckedTextView>(R.id.ckChose)
            ckChose.isChecked = itemData.relevanceStatus == 1
            ckChose.setOnClickListener {
                if (allTasks.size > 0) {
                    val chose = itemView.findViewById<AppCompatCheckedTextView>(R.id.ckChose)
                    // isChecked still holds the state from before this click, so an unchecked box
                    // here means the task is being selected.
                    if (!chose.isChecked) {
                        // Only tasks already in changedTasks are updated. Removing and re-adding
                        // moves the entry to the end with its new status.
                        if (changedTasks.contains(itemData)) {
                            changedTasks.remove(itemData)
                            itemData.relevanceStatus = 1
                            changedTasks.add(itemData)
                        }
                        // Assumes one row comes before the first task, so adapter position 1 maps
                        // to allTasks[0].
                        allTasks[holder.adapterPosition - 1].relevanceStatus = 1
                        selectedCount += 1
                    } else {
                        if (changedTasks.contains(itemData)) {
                            changedTasks.remove(itemData)
                            itemData.relevanceStatus = 0
                            changedTasks.add(itemData)
                        }
                        allTasks[holder.adapterPosition - 1].relevanceStatus = 0
                        if (selectedCount > 0) {
                            selectedCount -= 1
                        }
                    }
                }
                confirmButton?.text = "完成($selectedCount)"
                // Rebinding redraws the check from relevanceStatus instead of toggling the view
                // directly.
                notifyItemChangedAt(holder.adapterPosition)
            }
            // Each icon shows only for its exact value: status 3, flag 1, approvalStatus 1.
            findViewById<AppCompatImageView>(R.id.ivTaskDelay).isGone = itemData.status != 3
            findViewById<AppCompatImageView>(R.id.ivTaskFreeze).isGone = itemData.flag != 1
            findViewById<AppCompatImageView>(R.id.ivTaskApproval).isGone = itemData.approvalStatus != 1
        }

    }

    @SuppressLint("SetTextI18n")
    override fun loadData(pageIndex: Int) {
        viewModel.loadRelationTasks(id, userInfo.account, 0, keyword, pageIndex, {
            loadingDialog?.dismissLoading()
            allTasks.addAll(it.content)
            appendData(it.content)
            allTasks.forEach { task ->
                if (task.relevanceStatus == 0) {
                    changedTasks.add(task)
                }
            }
            // Assumes 10 items per page. With totalElements 25, page 1 gives 20 < 25 and keeps
            // loading, while page 2 gives 30 and ends. The !! throws if totalElements is null.
            if (it.totalElements!! <= (pageIndex + 1) * 10) {
                setLoadMoreEnd()
            }

            // Only the first page is loaded by a refresh, so only it clears the refresh indicator.
            if (pageIndex == 0) {
                setRefreshing(false)
            }
        }, {
            Logger.e(it.toString())
            setRefreshing(false)
        })
    }

    override fun onRefresh() {
        super.onRefresh()
        // The local lists are cleared so reloaded pages don't append to stale entries, and the
        // count is fetched again.
        allTasks.clear()
        changedTasks.clear()
        fetchRelationCount()
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig =
            builder.run {
                setRefreshEnabled(true)
                setEnabled(true)
                setLoadMoreEnabled(true)
                setEmptyText("完成")
                build()
            }

    override fun onDestroy() {
        super.onDestroy()
        // Empty unless a batch succeeded. distinctBy keeps the first entry for each taskId, so
        // repeated additions are sent once.
        if (!selectedMessages.isEmpty()) {
            CC.sendCCResult(getCcCallId(), CCResult.success("PARAMS_JSON", JsonUtil.toJson(selectedMessages.distinctBy { it.taskId })))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // This may finish before the menu is bound, in which case only selectedCount is set and
        // the label waits for the next click.
        fetchRelationCount()

        findViewById<View>(R.id.screenLayout)?.show()
        findViewById<TextView>(R.id.tvCancel)?.hide()
        val editer = findViewById<AppCompatEditText>(R.id.etScreenMessage)
        val ivClear = findViewById<AppCompatImageView>(R.id.ivDelete)
        // Clearing drops the filter and reloads page 0 with all three lists emptied, keeping the
        // indexes aligned.
        ivClear.setOnClickListener {
            editer.setText("")
            keyword = ""
            clearData()
            allTasks.clear()
            changedTasks.clear()
            loadData(0)
        }
        editer?.hint = "任务名称"
        editer?.maxLines = 1
        editer?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editer?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke only updates keyword. The list reloads only on the search action or
            // the clear button. A blank-only text sets keyword to "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val message = s.toString()
                if (message.trim().isNotEmpty()) {
                    ivClear.show()
                    keyword = message
                } else {
                    ivClear.hide()
                    keyword = ""
                }
            }
        })
        editer?.setOnEditorActionListener { _, actionId, _ ->
            var result = false
            // Returns true to consume the search action. Any other action returns false and gets
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // keyword holds the non-blank text and is reset to empty when the text becomes
                // blank.
                if (keyword.isEmpty()) {
                    showMessage("请输入任务名称")
                } else {
                    // The adapter and both lists are emptied before page 0 so the adapterPosition
                    // - 1 lookup matches the new results.
                    clearData()
                    allTasks.clear()
                    changedTasks.clear()
                    loadData(0)
                }
                result = true
            }
            result
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fetchRelationCount() {
        // Passes the user's id, while loadData passes the account.
        viewModel.countTasks(id, getCurrentUser().id) {
            selectedCount = it
            confirmButton?.text = "完成($selectedCount)"
        }
    }
}
