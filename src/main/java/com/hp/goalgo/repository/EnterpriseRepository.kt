/*
 * Wraps EnterpriseApi calls for creating enterprises and handling invites, filling in the
 * signed-in user's id or account where the endpoints take them. The API service and user info are
 * each created lazily on first use and then reused, so the session must hold a user before any
 * method that reads userInfo runs.
 */
package com.hp.goalgo.repository

import com.hp.core.network.ApiClient
import com.hp.core.util.requireNotNull
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.repository.remote.api.EnterpriseApi

class EnterpriseRepository {
    private val enterpriseApi by lazy {
        ApiClient.getInstanceHolder().createService(EnterpriseApi::class.java)
    }
    private val userInfo: UserInfo by lazy {
        val info = UserSession.getInstance().getUserInfo()
        info.requireNotNull("userInfo is null")
        info
    }

    /**
     * responsibleUserName is filled with the user's account, not the user name.
     */
    fun createEnterprise(
        name: String,
        shortName: String,
        trade: Long,
        tradeName: String
    ) = enterpriseApi.addEnterpriseInfo(
        mapOf(
            Pair("name", name),
            Pair("shortName", shortName),
            Pair("trade", trade),
            Pair("tradeName", tradeName),
            Pair("responsibleUserId", userInfo.id),
            Pair("responsibleUserName", userInfo.account)
        )
    )

    fun listEnterprises() = enterpriseApi.findTradeInfo()

    fun listMembers() = enterpriseApi.findInviteInfoList(userInfo.account)

    fun getMemberCount() = enterpriseApi.findJoinTeamOrInvite(userInfo.account, userInfo.id)

    /**
     * Sends a fixed 0 between state and the user's id.
     */
    fun changeEnterpriseState(enterpriseId: Long, state: Int) =
        enterpriseApi.operateInvite(enterpriseId, state, 0, userInfo.id)
}
