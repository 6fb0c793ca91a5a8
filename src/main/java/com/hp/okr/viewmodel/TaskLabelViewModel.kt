/*
 * Edits a local copy of the task labels held by TaskLabelManager, where status 1 marks a home
 * label and status 0 any other. Adding or removing a label moves it between the two groups and
 * shifts its neighbours, reusing a fixed, sorted set of position values. updateHomePositions
 * reorders home labels within the slots they already hold. save submits the copy, and only on
 * success writes it back to the store, reports true through editResultLiveData and posts an RxBus
 * event. Failure reports false.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.event.EmptyHolder
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.requestByVm
import com.hp.okr.chat.TaskLabelRepository
import com.hp.okr.helper.TaskLabelManager
import com.hp.okr.model.entity.TaskLabel

class TaskLabelViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val repository = TaskLabelRepository()
    private var labelStore = TaskLabelManager.instance
    private val labels = ArrayList<TaskLabel>()
    /**
     * Built from all positions on first access and never rebuilt, so moves only swap these values
     * between labels.
     */
    private val getCopyLabelsPositionListSort by lazy {
        val list = ArrayList<Long>()
        list.addAll(labels.mapNotNull { it.elementPosition }.sortedBy { it })
        return@lazy list
    }
    val otherAddItemLiveData by lazy { MutableLiveData<TaskLabel>() }
    val homeAddItemLiveData by lazy { MutableLiveData<TaskLabel>() }
    val editResultLiveData by lazy { MutableLiveData<Boolean>() }

    init {
        labelStore.labels.mapTo(labels) {
            // Works on copies, so the store's objects stay unchanged until saveLabels succeeds.
            it.copy(it.moduleId, it.elementId, it.elementCode, it.elementName, it.elementPosition, it.status)
        }
    }

    private fun saveLabels(it: List<TaskLabel>) {
        repository.submitLabels(it).requestByVm(this, {
            labelStore.setAllLabels(labels)
            editResultLiveData.value = true
            RxBus.getInstance().post(EmptyHolder())
        }, {
            editResultLiveData.value = false
        })
    }

    private fun removeFromHome(label: TaskLabel) {
        // Position the label had before it was moved to the end
        val currentPosition = labels.firstOrNull { it.elementCode == label.elementCode }?.let { found ->
            val oldPosition = found.elementPosition ?: 0L
            // The largest known position puts the label last. With positions [1,2,3,4], removing
            // the label at 2 gives it 4, and the labels at 3 and 4 then move to 2 and 3.
            found.elementPosition = getCopyLabelsPositionListSort.last()
            found.status = 0
            oldPosition
        } ?: 0L
        // Every label behind the removed one moves up one slot
        labels.filter { (it.elementPosition ?: 0) > currentPosition }.filter { it.elementCode != label.elementCode }
            .forEachIndexed { _, item ->
                var position = getCopyLabelsPositionListSort.indexOf(item.elementPosition)
                // A label already at the first slot has nowhere earlier to go and keeps its
                // position.
                if (position > 0) {
                    item.elementPosition = getCopyLabelsPositionListSort[--position]
                }
            }
    }


    private fun addToHome(label: TaskLabel) {
        // Position the label had before it was appended to the home labels
        val currentPosition = labels.firstOrNull { it.elementCode == label.elementCode }?.let { found ->
            val oldPosition = found.elementPosition ?: 0L
            // The home count is taken before this label's status changes, so it indexes the next
            // free slot. With positions [1,2,3,4] and home labels at 1 and 2, a label at 4 takes
            // 3, and the non-home label at 3 moves to 4.
            val currentHomeSize = labels.filter { it.status == 1 }.size
            found.elementPosition = getCopyLabelsPositionListSort[currentHomeSize]
            found.status = 1
            oldPosition
        } ?: 0L
        // Non-home labels in front of the added one move back one slot
        labels.filter { (it.elementPosition ?: 0) < currentPosition }
            .filter { it.status == 0 }.forEachIndexed { _, item ->
                var position = getCopyLabelsPositionListSort.indexOf(item.elementPosition)
                // indexOf returns -1 for a position not in the snapshot, and such labels are left
                // alone.
                if (position != -1) {
                    item.elementPosition = getCopyLabelsPositionListSort[++position]
                }
            }
    }

    fun getSortedLabels(): List<TaskLabel> {
        return labelStore.enabledLabels.sortedBy { it.elementPosition }.distinctBy { it.elementCode }
    }

    fun getSortedHomeLabels(): List<TaskLabel> {
        return labelStore.disabledLabels.sortedBy { it.elementPosition }.distinctBy { it.elementCode }
    }

    fun removeLabel(label: TaskLabel) {
        otherAddItemLiveData.value = label
        removeFromHome(label)
    }

    fun addLabel(label: TaskLabel) {
        homeAddItemLiveData.value = label
        addToHome(label)
    }

    /**
     * 在更改完成后，更新首页顺序
     * homeElementCodes 为编辑后的列表,此处仅更新position即可
     * status不需要改变
     */
    fun updateHomePositions(homeElementCodes: List<Int>) {
        // Each code in the edited order takes the home position of the same rank, so the codes may
        // not outnumber the home labels.
        val positions = labels.filter { it.status == 1 }.map { it.elementPosition }
            .sortedBy { it }
        homeElementCodes.forEachIndexed { index, elementCode ->
            labels.firstOrNull { it.elementCode == elementCode }?.apply {
                elementPosition = positions[index]
            }
        }
    }


    fun save() {
        // Submits the whole local list, home and non-home labels alike.
        saveLabels(labels)
    }

    override fun reload() {

    }
}
