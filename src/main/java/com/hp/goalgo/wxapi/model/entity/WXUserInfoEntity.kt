/*
 * Serializable holder for WeChat profile fields, an error code and message, and a linked UserInfo;
 * all properties are nullable vars, null by default except sex and errcode at 0.
 */
package com.hp.goalgo.wxapi.model.entity

import com.hp.goalgo.model.entity.UserInfo
import java.io.Serializable

data class WXUserInfoEntity(
    var openid: String? = null,
    var nickname: String? = null,
    var sex: Int? = 0,
    var province: String? = null,
    var city: String? = null,
    var country: String? = null,
    var headimgurl: String? = null,
    var privilege: List<String>? = null,
    var unionid: String? = null,
    var errcode: Int? = 0,
    var errmsg: String? = null,
    var systemUserInfo: UserInfo? = null
) : Serializable
