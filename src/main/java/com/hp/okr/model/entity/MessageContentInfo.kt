/*
 * Holds the content of one chat message, with its room, sender, ascription and file attachment
 * fields. It is built from a parsed JSONObject or from explicit arguments. Hand-written equals,
 * hashCode and toString each cover all 22 fields, so they must be updated together with the
 * constructors.
 */
package com.hp.okr.model.entity

import org.json.JSONObject

/**
 * from, message, roomJid and time have no defaults, so a direct call must always pass them. The
 * other defaults apply only when an argument is left out.
 */
data class MessageContentInfo(
  var ascriptionId: Long? = 0L,
  var ascriptionName: String? = "",
  var ascriptionType: String? = "",
  var from: String?,
  var fromAccount: String? = "",
  var fromId: Long? = 0L,
  var message: String?,
  var quoteMsg: String? = "", // 引用消息
  var roomId: Long? = 0L,
  var roomJid: String?,
  var roomName: String? = "",
  var roomType: String? = "",
  var spareContent: String? = "",
  var spareType: String? = "",
  var subType: Int? = 0,
  var time: Long?,
  var to: String? = "",
  var type: Int? = 0,
  var fileUrl: String? = "",
  var fileName: String? = "",
  var fileSize: Long? = 0L,
  var fileKey: String? = ""
) {
  /**
   * Arguments are positional and must match the primary constructor's order. opt* calls never
   * throw on a missing key: they give 0 for numbers and "" for strings, so a missing "time"
   * becomes 0, not null.
   */
  constructor(jsonObject: JSONObject) : this(
    jsonObject.optLong("ascriptionId"),
    jsonObject.optString("ascriptionName"),
    jsonObject.optString("ascriptionType"),
    jsonObject.optString("from"),
    jsonObject.optString("fromAccount"),
    jsonObject.optLong("fromId"),
    jsonObject.optString("message"),
    jsonObject.optString("quoteMsg"),
    jsonObject.optLong("roomId"),
    jsonObject.optString("roomJid"),
    jsonObject.optString("roomName"),
    jsonObject.optString("roomType"),
    jsonObject.optString("spareContent"),
    jsonObject.optString("spareType"),
    jsonObject.optInt("subType"),
    jsonObject.optLong("time"),
    jsonObject.optString("to"),
    jsonObject.optInt("type"),
    jsonObject.optString("fileUrl"),
    jsonObject.optString("fileName"),
    jsonObject.optLong("fileSize"),
    jsonObject.optString("fileKey")
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The class is final (data class), so this accepts only MessageContentInfo instances.
    if (other !is MessageContentInfo) return false
    // Kotlin == is null-safe: two nulls are equal, but null and "" are not. A JSON-built object
    // with empty strings therefore differs from one built with nulls.
    return ascriptionId == other.ascriptionId &&
        ascriptionName == other.ascriptionName &&
        ascriptionType == other.ascriptionType &&
        from == other.from &&
        fromAccount == other.fromAccount &&
        fromId == other.fromId &&
        message == other.message &&
        quoteMsg == other.quoteMsg &&
        roomId == other.roomId &&
        roomJid == other.roomJid &&
        roomName == other.roomName &&
        roomType == other.roomType &&
        spareContent == other.spareContent &&
        spareType == other.spareType &&
        subType == other.subType &&
        time == other.time &&
        to == other.to &&
        type == other.type &&
        fileUrl == other.fileUrl &&
        fileName == other.fileName &&
        fileSize == other.fileSize &&
        fileKey == other.fileKey
  }

  override fun hashCode(): Int {
    // A null field adds 0. Example: with ascriptionId null and ascriptionName hashing to 7, the
    // result after the next line is 31*0+7 = 7. Overflow wraps silently, which is harmless here.
    var result = ascriptionId?.hashCode() ?: 0
    result = 31 * result + (ascriptionName?.hashCode() ?: 0)
    result = 31 * result + (ascriptionType?.hashCode() ?: 0)
    result = 31 * result + (from?.hashCode() ?: 0)
    result = 31 * result + (fromAccount?.hashCode() ?: 0)
    result = 31 * result + (fromId?.hashCode() ?: 0)
    result = 31 * result + (message?.hashCode() ?: 0)
    result = 31 * result + (quoteMsg?.hashCode() ?: 0)
    result = 31 * result + (roomId?.hashCode() ?: 0)
    result = 31 * result + (roomJid?.hashCode() ?: 0)
    result = 31 * result + (roomName?.hashCode() ?: 0)
    result = 31 * result + (roomType?.hashCode() ?: 0)
    result = 31 * result + (spareContent?.hashCode() ?: 0)
    result = 31 * result + (spareType?.hashCode() ?: 0)
    result = 31 * result + (subType?.hashCode() ?: 0)
    result = 31 * result + (time?.hashCode() ?: 0)
    result = 31 * result + (to?.hashCode() ?: 0)
    result = 31 * result + (type?.hashCode() ?: 0)
    result = 31 * result + (fileUrl?.hashCode() ?: 0)
    result = 31 * result + (fileName?.hashCode() ?: 0)
    result = 31 * result + (fileSize?.hashCode() ?: 0)
    result = 31 * result + (fileKey?.hashCode() ?: 0)
    // Uses exactly the fields equals compares, so equal objects always get equal hash codes.
    return result
  }

  /**
   * Prints every field, including message text, file URL and file key, wherever this string is
   * logged.
   */
  override fun toString(): String {
    return "MessageContentInfo(ascriptionId=$ascriptionId, ascriptionName=$ascriptionName, ascriptionType=$ascriptionType, from=$from, fromAccount=$fromAccount, fromId=$fromId, message=$message, quoteMsg=$quoteMsg, roomId=$roomId, roomJid=$roomJid, roomName=$roomName, roomType=$roomType, spareContent=$spareContent, spareType=$spareType, subType=$subType, time=$time, to=$to, type=$type, fileUrl=$fileUrl, fileName=$fileName, fileSize=$fileSize, fileKey=$fileKey)"
  }
}
