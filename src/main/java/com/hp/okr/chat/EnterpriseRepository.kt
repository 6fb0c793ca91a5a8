/*
 * Wraps the invite API for creating an enterprise, listing trades and invitations, counting
 * enterprises and answering invitations. It fills in the current user's id or account from the
 * session, and each method returns the API's Observable unchanged for callers to subscribe to.
 */
package com.hp.okr.chat

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.network.api.InviteApi
import com.hp.okr.model.entity.InvitationEntity
import com.hp.okr.model.entity.TradeInfo
import com.hp.okr.model.entity.UserInfo
import io.reactivex.Observable

class EnterpriseRepository {
    /**
     * The service is created on first use, then reused by every call.
     */
    private val enterpriseApi: InviteApi by lazy {
        ApiClient.getInstance().createService(InviteApi::class.java)
    }

    /**
     * Read from the session on first access and then cached, so this instance never sees a later
     * user change; the cast fails if the session holds no user.
     */
    private val userInfo: UserInfo by lazy {
        val userInfo = UserSession.getInstance().getUserInfo()
        userInfo.requireNotNull("userInfo is null")
        userInfo as UserInfo
    }

    /**
     * The current user is sent as the responsible person, and tradeId goes under the key "trade".
     */
    fun createEnterprise(name: String, shortName: String, tradeId: Long, tradeName: String): Observable<HttpResponse<Any>> {
        return enterpriseApi.addEnterpriseInfo(
            mapOf(
                "name" to name,
                "shortName" to shortName,
                "trade" to tradeId,
                "tradeName" to tradeName,
                "responsibleUserId" to userInfo.id,
                "responsibleUserName" to userInfo.account
            )
        )
    }

    fun getTrades(): Observable<HttpResponse<List<TradeInfo>>> {
        return enterpriseApi.getTradeInfoList()
    }

    fun getInvitations(): Observable<HttpResponse<List<InvitationEntity>>> {
        return enterpriseApi.getUserInviteInfoList(userInfo.account)
    }

    fun getEnterpriseCount(): Observable<HttpResponse<Int>> {
        return enterpriseApi.getTeamJoinOrInviteStatus(userInfo.account, userInfo.id)
    }

    fun respondToInvitation(invitationId: Long, agree: Int): Observable<HttpResponse<Any>> {
        return enterpriseApi.operateInvitation(invitationId, agree, 0, userInfo.id)
    }
}
