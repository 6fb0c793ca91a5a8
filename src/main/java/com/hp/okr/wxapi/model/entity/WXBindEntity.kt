/*
 * Holds a bound identity record; userModel is the only required constructor argument.
 */
package com.hp.okr.wxapi.model.entity

data class WXBindEntity(
    var id: Int? = null,
    var identityType: Int? = null,
    var openId: String? = null,
    var userId: Int? = null,
    var userModel: Any,
    var nickName: String? = null)
