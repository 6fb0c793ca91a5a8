/*
 * Holds a main body and its reply texts. Both properties are nullable and writable.
 */
package com.hp.okr.model.entity

data class ReplyMessageEntity(
  var mainBody: String?,
  var replyMessages: List<String>?) {

  override fun toString(): String = "ReplyMessageEntity(mainBody=$mainBody, replyMessages=$replyMessages)"
}
