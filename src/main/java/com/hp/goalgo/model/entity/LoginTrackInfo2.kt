/*
 * Holds one login-history entry as parsed by Gson, where the JSON key type fills loginType. It
 * turns the numeric codes into display text: client types and login types 0, 1 and 2 each map to a
 * fixed label, and any other value gets a fallback label.
 */
package com.hp.goalgo.model.entity

import com.google.gson.annotations.SerializedName

data class LoginTrackInfo2(
    private val system: String?,
    private val time: String?,
    private val location: String?,
    @SerializedName("type") private val loginType: Int,
    private val username: String?,
    private val clientType: Int,
    private val clientName: String?
) {

    fun getClientType(): Int {
        return clientType
    }

    fun getTime(): String? {
        return time
    }

    /**
     * Appends clientName to the client label, or a fallback word when clientName is null. For
     * example, clientType 1 with clientName null gives the type-1 label followed by that fallback.
     */
    fun getClientDescription(): String {
        val clientTypeDesc = when (clientType) {
            0 -> {
                "PC客户端 "
            }
            1 -> {
                "安卓客户端"
            }
            2 -> {
                "ios客户端"
            }
            else -> {
                "未知客户端 "
            }
        }

        return clientTypeDesc + (clientName ?: "未知")
    }

    fun getLoginTypeDescription(): String {
        return when (loginType) {
            0 -> {
                " 账密登录"
            }
            1 -> {
                " 扫码登录"
            }
            2 -> {
                " 授权登录"
            }
            else -> {
                " 未知方式"
            }
        }
    }

    /**
     * Only client types 1 and 2 return location, which may itself be null. Every other code gets
     * the unknown-region label instead.
     */
    fun getLocationOrDefault(): String? {
        return when (clientType) {
            1, 2 -> {
                location
            }
            else -> {
                "未知地区"
            }
        }
    }

    override fun toString(): String =
        "LoginTrackInfo(system=$system, time=$time, location=$location, loginType=$loginType, " +
            "username=$username, clientType=$clientType, clientName=$clientName)"
}
