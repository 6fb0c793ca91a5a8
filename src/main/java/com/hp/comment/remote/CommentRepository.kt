/*
 * Wraps the comment endpoints of a CommentMessageApi service built by ApiClient. Each method
 * passes its arguments through unchanged and returns the call's Observable, so callers decide when
 * to subscribe.
 */
package com.hp.comment.remote

import com.hp.comment.model.entity.AddComment
import com.hp.comment.remote.message.CommentMessageApi
import com.hp.core.network.ApiClient

/**
 * 评论功能 仓库
 */
class CommentRepository {

    /**
     * The service is created on first use and then reused for every later request.
     */
    private val api by lazy { ApiClient.getInstance().createService(CommentMessageApi::class.java) }

    /**
     * 发布评论
     * @param body 带有详细内容的AddComment对象
     */
    fun addComment(body: AddComment) = api.addCommentMessage(body)

    /**
     * 通过父评论id 查找该评论下的所有子评论
     */
    fun findCommentsByParentId(parentId: Long?) = api.findCommentsByParentId(parentId)

    /**
     * 通过类型 查找该类型对应id下的所有评论，包括所有的子评论
     */
    fun findCommentsByType(typeId: Long?, type: Int, isPhone: Int) =
        api.findAllCommentMessages(typeId, type, isPhone)

}
