package com.hp.approval.model.entity

import com.hp.common.model.entity.GoFile

/**
 * A comment and its replies form a tree through childComments; parentId points to the direct
 * parent, rootId to the top-level comment.
 */
data class CommentMessageModel(
  // 评论ID
  var id: Long = 0,
  // 用户ID
  var userId: Long = 0,
  // 用户名称
  var username: String? = "",
  //用户账号
  var userAccount: String? = "",
  // 用户头像
  var userProfile: String? = null,
  // 评论内容
  var content: String? = null,
  // 评论时间
  var createTime: String? = "",
  // 上一级评论ID
  var parentId: Long = 0,
  // 根评论ID- 顶级评论ID
  var rootId: Long = 0,
  var type: Int = 0,
  // 该评论的回复
  var childComments: List<CommentMessageModel>? = emptyList(),
  //该评论的附件集合
  var files: List<GoFile>? = null,
)
