/*
 * Groups eight mutable, nullable fields (ascription id, name and type, message, spareId, subType,
 * roomJid and type) into one data object that is not Serializable.
 */
package com.hp.goalgo.model.entity

data class ChatCallBackPacket2(
  var ascriptionId: Long?,
  var ascriptionName: String?,
  var ascriptionType: String?,
  var message: String?,
  var spareId: Long?,
  var subType: Int?,
  var roomJid: String?,
  var type: Int?) {

  /**
   * The text form lists every field in declaration order.
   */
  override fun toString(): String =
    "ChatCallBackPacket(ascriptionId=$ascriptionId, ascriptionName=$ascriptionName, " +
        "ascriptionType=$ascriptionType, message=$message, spareId=$spareId, subType=$subType, " +
        "roomJid=$roomJid, type=$type)"
}
