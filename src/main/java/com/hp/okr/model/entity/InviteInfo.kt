/*
 * Turns one invitation record into a display message. getShowMessage picks a wording resource from
 * ascriptionType, then fills a template chosen by result with name, account and dept, using the
 * current UserSession user when user is null.
 */
package com.hp.okr.model.entity

import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.extensions.getStringRes

data class InviteInfo(
    var id: Long? = 0,
    var dept: String? = "",
    var ascriptionType: Int?,// 类型（当前登录人邀请：1，父目标邀请：2，自己确认：3）
    var user: String? = "",// 邀请人用户名称
    var result: Int? = 0,// 邀请结果
    var inviteTime: String? = "",// 邀请时间
    var operationTime: String? = "",// 处理时间
    var account: String? = "",// 邀请人账号
) {

    /**
     * A null user switches both name and account to the session's values; otherwise a null account
     * becomes empty.
     */
    private fun getUserAccount() = if (user == null) UserSession.getInstance().account else account ?: ""
    private fun getUserName() = user ?: UserSession.getInstance().userName

    private val defaultMessage = ""
    //相关消息
    fun getShowMessage() = when (ascriptionType) {
        1 -> {
            R.string.string_invite
        }
        2 -> {
            R.string.object_invite
        }
        else -> {
            R.string.self_confirm_invite
        }
    }.run {
        if (result == AGREED) {//同意
            String.format(
                getStringRes(R.string.message46),
                getUserName(), getUserAccount(), dept, getStringRes(this)
            )
        } else if (result == REFUSE) {//拒绝
            String.format(getStringRes(R.string.message32), getUserName(), getUserAccount(), dept)
        } else if (result == PENDING || result == EXPIRED) {//待处理,过期
            // Pending and expired share one template that leaves out name and account.
            String.format(getStringRes(R.string.string_invite_result), dept, getStringRes(this))
        } else {//清空
            defaultMessage
        }
    }

    companion object {
        const val AGREED = 0// 同意
        const val REFUSE = 4// 拒绝
        const val PENDING = 5// 待处理
        const val EXPIRED = 6// 过期
    }


}
