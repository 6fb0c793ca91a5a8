/*
 * Wraps a MessageBean for one logged-in account along with its room jid. The secondary constructor
 * takes roomJid from messageBean.muc, and message, muc and toChatRoom read through to the wrapped
 * bean.
 */
package com.hp.common.api.chat

import com.hp.common.model.entity.MessageBean

//@formatter:off
data class ChatRoomEntity(
    val userAccount: String,    /* 当前登录的用户 */
    val messageBean: MessageBean,
    val roomJid: String         /* 房间的 jid */
) {
    constructor(userAccount: String, messageBean: MessageBean)
    : this(userAccount, messageBean, messageBean.muc)

    val message: MessageBean
        get() = messageBean

    /**
     * This reads the bean on every call, so it can differ from roomJid when the primary
     * constructor receives another value.
     */
    val muc: String
        get() = messageBean.muc

    fun toChatRoom(): MessageBean = messageBean
}
