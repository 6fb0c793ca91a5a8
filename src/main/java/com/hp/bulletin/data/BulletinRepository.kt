/*
 * Wraps the BulletinApi calls and fills in the current user's id and account, so callers pass only
 * bulletin arguments. The service and the user are both resolved lazily on first use. The user
 * component is therefore queried once per repository instance, on whichever thread first reads
 * user.
 */
package com.hp.bulletin.data

import com.hp.bulletin.component.CurrentUserProvider
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.network.ApiClient

class BulletinRepository {

    private val api: BulletinApi by lazy {
        ApiClient.getInstance().createService(BulletinApi::class.java)
    }

    /**
     * The first read makes a blocking component call. If the lookup throws, lazy rethrows the
     * exception and tries the initializer again on the next read.
     */
    private val user: OrganizationMember by lazy { CurrentUserProvider.getCurrentUser() }

    fun getNoticeList(
        teamIds: List<Long>?,
        groupIds: List<Long>?,
        startTime: String?,
        endTime: String?,
        keyword: String?,
        pageNo: Int,
        pageSize: Int
    ) = api.findNoticeList(
        mapOf(
            "teamIds" to teamIds,
            "groupIds" to groupIds,
            "type" to -1,
            "startTime" to startTime,
            "endTime" to endTime,
            "keyword" to keyword,
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "userId" to user.id,
            "account" to user.account
        )
    )

    fun getTeamAndGroupNotices() = api.findTeamAndGroupNotices(user.id)

    fun getBulletinDetail(id: Long) = api.queryById(id, user.id)

    fun setReadStatus(id: Long) = api.setReadByUserId(id, user.id)

    /**
     * This is the only request here that sends no user id.
     */
    fun findReadUsers(id: Long, isRead: Int) = api.findReadUsers(id, isRead)

    fun getUserName() = user.userName

    fun getCompanyName() = user.teamName
}
