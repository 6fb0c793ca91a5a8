/*
 * Sends like and unlike requests through a ThumbsUpApi service created by ApiClient. addLike packs
 * its nine arguments into a keyed map that goes out as the request body. cancelLike sends form
 * fields, with the type always fixed to work_report.
 */
package com.hp.comment.remote

import com.hp.comment.remote.thumbsup.ThumbsUpApi
import com.hp.core.network.ApiClient

/**
 *  点赞http请求类
 */
class LikeRepository {

    /**
     * Built lazily on the first call and shared by both methods afterwards.
     */
    private val api by lazy { ApiClient.getInstance().createService(ThumbsUpApi::class.java) }

    /**
     * 点赞
     * @param userId 用户id
     * @param likedUserId 被用户id
     */
    fun addLike(
        userId: Long?,
        userName: String?,
        likedUserId: Long?,
        typeId: Long?,
        belongId: Long?,
        belongName: String?,
        type: String,
        typeTime: String?,
        content: String?
    ) = api.addThumbsUp(
        mapOf(
            "userId" to userId,
            "userName" to userName,
            "likedUserId" to likedUserId,
            "typeId" to typeId,
            "belongId" to belongId,
            "content" to content,
            "belongName" to belongName,
            "type" to type,
            "typeTime" to typeTime
        )
    )

    /**
     * 取消点赞
     */
    fun cancelLike(userId: Long?, typeId: Long?) =
        api.cancelThumbsUp(userId, "work_report", typeId)

}
