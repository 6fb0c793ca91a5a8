/*
 * Wraps enterprise and user repository requests for a screen and publishes the results through
 * LiveData that the UI observes. Each method starts a repository request with requestByVm, bound
 * to this view model, and receives either a completion callback or an error callback from the
 * caller. Trade, invitation and enterprise-count results are stored in tradeList, invitationList
 * and hasBusiness.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.okr.R
import com.hp.okr.chat.EnterpriseRepository
import com.hp.okr.chat.UserRepository
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.InvitationEntity
import com.hp.okr.model.entity.TradeInfo

class EnterpriseViewModel(application: Application) : BaseLoadingViewModel(application) {
    /**
     * Both repositories are created only when first used.
     */
    private val eRepository: EnterpriseRepository by lazy { EnterpriseRepository() }
    private val uRepository: UserRepository by lazy { UserRepository() }
    val tradeList: MutableLiveData<List<TradeInfo>> by lazy { MutableLiveData<List<TradeInfo>>() }
    val invitationList: MutableLiveData<List<InvitationEntity>> by lazy { MutableLiveData<List<InvitationEntity>>() }
    /**
     * Holds the enterprise count returned by loadBusinessStatus.
     */
    val hasBusiness: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }


    fun updateTradeState(id: Long, state: Int, onSuccess: () -> Unit) {
        eRepository.respondToInvitation(id, state).requestByVm(vm = this, onNext = {
            onSuccess()
        }, toastErrorMsg = true)
    }

    fun inviteByAccount(account: String, onSuccess: () -> Unit) {
        // The caller's onSuccess runs whether getLoginToken succeeds or fails, so the caller moves
        // on either way.
        uRepository.getLoginToken(account = account).requestByVm(vm = this, onNext = {
            onSuccess()
        }, onError = {
            onSuccess()
        })
    }

    fun createEnterprise(name: String, shortName: String, id: Long, tradeName: String, onSuccess: () -> Unit) {


        eRepository.createEnterprise(name, shortName, id, tradeName).requestByVm(vm = this, onNext = {
            onSuccess()
        }, toastErrorMsg = true)


    }


    fun loadTradeList(onError: () -> Unit) {
        // A null result skips the renaming and is still posted to tradeList.
        eRepository.getTrades().requestByVm(vm = this, onNext = {
            it?.forEach {
                // Codes 1 to 10 replace the name with a localized string, so code 3 shows
                // R.string.zzyjxf; any other code, such as 11, keeps the name as received.
                it.name = when (it.code) {
                    1 -> getStringRes(R.string.nc)
                    2 -> getStringRes(R.string.bgc

                    )
                    3 -> getStringRes(R.string.zzyjxf)
                    4 -> getStringRes(R.string.cxjgxc)
                    5 -> getStringRes(R.string.jrfw)
                    6 -> getStringRes(R.string.zzyws)
                    7 -> getStringRes(R.string.zhfw)
                    8 -> getStringRes(R.string.KJTX)
                    9 -> getStringRes(R.string.ggfw)
                    10 -> getStringRes(R.string.otherTrade)
                    else -> {
                        it.name
                    }
                }
            }
            tradeList.value = it
        }, onError = {
            onError()
        }, toastErrorMsg = true)
    }


    fun loadInvitations(onError: () -> Unit) {
        eRepository.getInvitations().requestByVm(vm = this, onNext = {
            if (it.isNullOrEmpty()) {
                onError()
            }
            invitationList.value = it
        }, toastErrorMsg = true)
    }


    fun loadBusinessStatus(onError: (Throwable) -> Unit) {
        // No toast is requested here; the Throwable is handed to the caller's onError.
        eRepository.getEnterpriseCount().requestByVm(vm = this, onNext = {
            hasBusiness.value = it
        }, onError = {
            onError(it)
        })
    }

    override fun reload() {

    }
}
