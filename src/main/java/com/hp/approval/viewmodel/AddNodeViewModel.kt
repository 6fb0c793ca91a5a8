/*
 * Holds the add-node screen's choices: the trail data of the approval step, one chosen person and
 * the position. submitNode needs a chosen person, then sends a before-node request through
 * signWithUsers or an after-node request through signApproval, and sets successLiveData to true
 * once the request's success callback runs. setTrailData should come first, since it also
 * publishes the current position to optionChangedLiveData.
 */
package com.hp.approval.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.approval.R
import com.hp.approval.facade.ApprovalFacade
import com.hp.approval.model.entity.ApprovalSign
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm

/**
 * 加签：选一个人，加在当前节点之前（17）或之后（18），提交后 successLiveData 发出结果。
 */
class AddNodeViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val approvalApi by lazy { ApprovalFacade() }

    private var trailData: ApprovalTrailCommentData? = null

    private var selectedPerson: OrganizationMember? = null

    /**
     * Starts as before (17) until one of the option setters changes it.
     */
    private var option = OPTION_BEFORE

    /** 加签位置：17 之前，18 之后 */
    val optionChangedLiveData by lazy { MutableLiveData<Int?>() }

    /** 提交结果：true 成功 */
    val successLiveData by lazy { MutableLiveData<Boolean?>() }

    val teamId: Long?
        get() = trailData?.teamId

    fun setTrailData(data: ApprovalTrailCommentData?) {
        trailData = data
        // Publishes the current option together with the data, so observers see a position before
        // any row is tapped.
        optionChangedLiveData.value = option
    }

    fun setSelectedPerson(member: OrganizationMember) {
        selectedPerson = member
    }

    // The "before" row calls this one, so it selects 17.
    fun setOptionAddBefore() {
        option = OPTION_BEFORE
        optionChangedLiveData.value = option
    }

    fun setOptionAddAfter() {
        option = OPTION_AFTER
        optionChangedLiveData.value = option
    }

    fun submitNode(sign: ApprovalSign?) {
        val person = selectedPerson
        if (person == null) {
            // With no person chosen no request is sent; only the toast is shown.
            showToastResource(R.string.approval_just_one_person)
            return
        }
        val data = trailData
        // Only a successful request sets true; nothing in this class ever posts false.
        val done: (Unit?) -> Unit = { successLiveData.value = true }
        if (option == OPTION_BEFORE) {
            approvalApi.signWithUsers(data?.processId?.toString(), data?.approvalId, data?.taskKey,
                    listOf(person.id.toString()), sign).requestByVm(this, done)
        } else {
            approvalApi.signApproval(data?.approvalId, data?.processId?.toString(), data?.taskKey,
                    person.userName, person.id, sign).requestByVm(this, done)
        }
    }

    override fun reload() {}

    companion object {
        const val OPTION_BEFORE = 17
        const val OPTION_AFTER = 18
    }
}
