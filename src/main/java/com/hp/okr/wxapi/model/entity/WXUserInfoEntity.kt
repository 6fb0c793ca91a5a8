package com.hp.okr.wxapi.model.entity

import com.hp.okr.model.entity.UserInfo
import java.io.Serializable

/**
 * Serializable, so a non-null systemUserInfo must be serializable as well. sex and errcode default
 * to 0, the rest to null.
 */
data class WXUserInfoEntity constructor(
        var openid: String? = null,        /*openid	用户标识		*/
        var nickname: String? = null,      /*nickname	用户昵称		*/
        var sex: Int? = 0,                 /*sex	性别		*/
        var province: String? = null,      /*province	省份		*/
        var city: String? = null,          /*city	城市	*/
        var country: String? = null,       /*	country	国家	*/
        var headimgurl: String? = null,     /*	headimgurl	用户头像URL	*/
        var privilege: List<String>? = null, /*	privilege	用户特权信息	*/
        var unionid: String? = null,         /*	unionid	用户统一标识	*/
        var errcode: Int? = 0,              /*errcode	错误码。	*/
        var errmsg: String? = null,         /*	errmsg	错误信息。	*/

        var systemUserInfo: UserInfo? = null//系统用户信息
) : Serializable
