/*
 * Connects enterprise and user repository requests to a screen through LiveData fields and caller
 * callbacks. Each public method starts one repository request and hands it to requestByVm or
 * requestListBy with this view model, then writes the result into tradeList, invitationList or
 * hasBusiness, or runs the caller's callback. Both repositories are built lazily on first use, so
 * this view model creates no repository until a method needs it.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBy
import com.hp.goalgo.model.entity.InvitationEntity2
import com.hp.goalgo.model.entity.TradeInfo2
import com.hp.goalgo.repository.EnterpriseRepository
import com.hp.goalgo.repository.UserRepository

class BusinessViewModel(application: Application) : BaseLoadingViewModel(application){


    private val eRepository by lazy {
        EnterpriseRepository()

    }

    override fun reload() {

    }

    private val uRepository by lazy {
        UserRepository()
    }

    /**
     * The list type is nullable, so a null request result can be posted as is.
     */
    val tradeList: MutableLiveData<List<TradeInfo2>?> by lazy {
        MutableLiveData<List<TradeInfo2>?>()
    }

    val invitationList: MutableLiveData<List<InvitationEntity2>?> by lazy {
        MutableLiveData<List<InvitationEntity2>?>()
    }

    fun loadTradeList() {
        eRepository.listEnterprises().requestListBy(
            this,
            {
                tradeList.value = it
            }, isListEmptyDisplayError = true)
    }

    fun loadInvitationList(onError: () -> Unit) {
        eRepository.listMembers().requestListBy(
            this,
            {
                // onError fires for a null or empty result, but the value is still posted next, so
                // observers also receive that empty or null list.
                if(it.isNullOrEmpty()) onError()
                invitationList.value = it
            }, isListEmptyDisplayError = true)
    }

    val hasBusiness: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    fun checkHasBusiness(onError: (Throwable) -> Unit) {
        eRepository.getMemberCount().requestByVm(
            this,
            {
                // The result is cast to Int?. A null is stored as null, while a non-Int value
                // would throw ClassCastException.
                hasBusiness.value = it as Int?

            },
            {
                onError(it)
            }
        )
    }

    fun bindAccount(account: String, onSuccess: () -> Unit) {
        uRepository.bindAccount(
            account).requestByVm(this,
            onSuccess = {
                onSuccess()
            }
        )

    }

    fun createEnterprise(name:String,shortName:String,ascriptionType:Long,tradeName:String,onSuccess: () -> Unit) {

        eRepository.createEnterprise(name, shortName,ascriptionType,tradeName).requestByVm(this,
            onSuccess = {
                onSuccess()
            },
            isTip = true
        )

    }

    /**
     * The state is passed unchanged to changeEnterpriseState, so this method can send any state
     * value, not only acceptance.
     */
    fun acceptInvitation(id:Long,state:Int,onSuccess: () -> Unit) {
        eRepository.changeEnterpriseState(id,state).requestByVm(
            this,
            {
                onSuccess()
            },
            isTip = true
        )
    }
}
