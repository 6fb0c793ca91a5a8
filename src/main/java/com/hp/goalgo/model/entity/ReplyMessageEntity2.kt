/*
 * Pairs a nullable main body text with a nullable list of reply strings.
 */
package com.hp.goalgo.model.entity

data class ReplyMessageEntity2(
  var mainBody: String?,
  var replyMessages: List<String>?) {

  override fun toString(): String = "ReplyMessageEntity(mainBody=$mainBody, replyMessages=$replyMessages)"
}
