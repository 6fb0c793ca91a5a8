/*
 * Edits task labels on copies taken from the label manager, moving them between the enabled
 * (status 1) and normal groups. Moves only reassign values drawn from a sorted pool of the
 * positions present when the pool is first used. Each move first posts the moved label to its
 * LiveData, then rewrites positions. saveLabels sends the edited list to the repository and, on
 * success, hands it to the manager.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.event.EmptyHolder
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.requestByVm
import com.hp.goalgo.helper.TaskLabelManager
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.repository.TaskLabelRepository

class TaskLabelViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val labelRepository: TaskLabelRepository = TaskLabelRepository()
    private var labelManager: TaskLabelManager = TaskLabelManager.getInstance()

    //所有标签
    private val labels = ArrayList<TaskLabel>()

    init {
        // Copies keep position and status edits off the manager's objects until a save succeeds.
        labels.addAll(labelManager.getLabels().map { it.copy() })
    }

    /**
     * Read from the manager each time, not from the edited list; distinctBy keeps the
     * lowest-positioned label for each code.
     */
    val copyLabels: List<TaskLabel> get() = labelManager.getPersonalLabels().sortedBy { it.elementPosition }.distinctBy { it.elementCode }
    val homeLabels: List<TaskLabel> get() = labelManager.getTeamLabels().sortedBy { it.elementPosition }.distinctBy { it.elementCode }

    /**
     * Null positions are dropped, and the pool is never rebuilt after the first move.
     */
    private val getCopyLabelsPositionListSort: List<Long> by lazy {
        mutableListOf<Long>().apply { addAll(labels.mapNotNull { it.elementPosition }.sorted()) }
    }

    val otherAddItemLiveData by lazy { MutableLiveData<TaskLabel>() }

    //首页新增的标签
    val homeAddItemLiveData by lazy { MutableLiveData<TaskLabel>() }

    //保存成功状态
    val editResultLiveData by lazy { MutableLiveData<Boolean>() }

    override fun reload() {
    }

    private fun saveLabelList(newList: MutableList<TaskLabel>) {
        // Only success updates the manager and posts an EmptyHolder on RxBus; either outcome
        // reports to editResultLiveData.
        labelRepository.saveLabels(newList).requestByVm(this, doOnSuccess = {
            labelManager.setLabels(labels)
            editResultLiveData.value = true
            RxBus.eventBus.post(EmptyHolder())
        }, doOnError = {
            editResultLiveData.value = false
        })
    }

    //将标签移到最后的位置并置为普通状态，位置在其后的标签依次前移一位
    private fun moveLabelUp(bean: TaskLabel) {
        // Position before the move; an unknown code gives 0.
        val labelPosition = labels.find { it.elementCode == bean.elementCode }?.elementPosition ?: 0
        labels.find { it.elementCode == bean.elementCode }?.let {
            // Example: with pool [1,2,3,4], a label at 2 gets 4, and the labels at 3 and 4 then
            // take 2 and 3.
            it.elementPosition = getCopyLabelsPositionListSort.last()
            it.status = 0
        }
        labels.filter {
            (it.elementPosition ?: 0) > labelPosition
        }.filter { it.elementCode != bean.elementCode }.forEachIndexed { _, list ->
            val index = getCopyLabelsPositionListSort.indexOf(list.elementPosition)
            // The lowest pool value has no slot before it, so it stays put.
            if (index > 0) list.elementPosition = getCopyLabelsPositionListSort[index - 1]
        }
    }

    //将标签排到已启用标签之后并置为启用状态，位置在其前的普通标签依次后移一位
    private fun moveLabelDown(taskLabel: TaskLabel) {
        val labelPosition = labels.find { it.elementCode == taskLabel.elementCode }?.elementPosition ?: 0
        labels.find { it.elementCode == taskLabel.elementCode }?.let {
            // The count is taken before this label is enabled. Example: pool [1..5], enabled at 1
            // and 2, normal at 3, 4 and 5; moving the label at 5 gives it 3, and the normal labels
            // at 3 and 4 move to 4 and 5.
            it.elementPosition = getCopyLabelsPositionListSort[labels.count { label -> label.status == 1 }]
            it.status = 1
        }
        labels.filter {
            (it.elementPosition ?: 0) < labelPosition
        }.filter { it.status == 0 }.forEachIndexed { _, list ->
            val index = getCopyLabelsPositionListSort.indexOf(list.elementPosition)
            if (index != -1) list.elementPosition = getCopyLabelsPositionListSort[index + 1]
        }
    }

    fun onLabelMoveUp(label: TaskLabel) {
        otherAddItemLiveData.value = label
        moveLabelUp(label)
    }

    /**
     * 首页标签排序，将标签放置到首页标签的末尾
     */
    fun onLabelMoveDown(label: TaskLabel) {
        homeAddItemLiveData.value = label
        moveLabelDown(label)
    }

    /**
     * 更新所有首页标签排列顺序
     */
    fun updateHomeLabelPositions(homeElementCodes: List<@JvmSuppressWildcards Int>) {
        val mLabels = labels.filter { it.status == 1 }
        // The i-th code gets the i-th smallest enabled position, e.g. codes [7,3] over positions
        // {2,1} give 7→1 and 3→2; the list must not be longer than the enabled labels.
        val mLabelStatus = mLabels.map { it.elementPosition }.sortedBy { it }
        for ((index, label) in homeElementCodes.withIndex()) {
            labels.find { it.elementCode == label }?.elementPosition = mLabelStatus[index]
        }
    }

    fun saveLabels() {
        saveLabelList(labels)
    }
}
