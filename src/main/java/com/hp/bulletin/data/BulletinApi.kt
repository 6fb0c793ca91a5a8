package com.hp.bulletin.data

import com.hp.bulletin.model.entity.BulGroupDetail
import com.hp.bulletin.model.entity.Bulletin
import com.hp.bulletin.model.entity.BulletinDetail
import com.hp.bulletin.model.entity.ReadUserListBean
import com.hp.core.network.response.HttpResponse
import e.a.k_2
import l.s.a
import l.s.c_2
import l.s.e_2
import l.s.o

interface BulletinApi {
    /**
     * Takes a free-form params object, which BulletinRepository.getNoticeList builds as a map.
     */
    @o("/mobile/notice/phoneFindNoticeList")
    fun findNoticeList(
        @a params: Any
    ): k_2<HttpResponse<List<Bulletin>>>

    @o("mobile/notice/findAllTeamAndGroupNotice")
    @e_2
    fun findTeamAndGroupNotices(@c_2("userId") userId: Long): k_2<HttpResponse<List<BulGroupDetail>>>

    @o("/mobile/notice/setReadByUserId")
    @e_2
    fun setReadByUserId(
        @c_2("id") id: Long,
        @c_2("userId") userId: Long
    ): k_2<HttpResponse<Unit>>

    /**
     * Unlike the other per-notice calls, this one sends no user id.
     */
    @o("/mobile/notice/findReadUserById")
    @e_2
    fun findReadUsers(
        @c_2("id") id: Long,
        @c_2("isRead") isRead: Int
    ): k_2<HttpResponse<ReadUserListBean>>

    @o("/mobile/notice/queryById")
    @e_2
    fun queryById(
        @c_2("id") id: Long,
        @c_2("userId") userId: Long
    ): k_2<HttpResponse<BulletinDetail>>
}
