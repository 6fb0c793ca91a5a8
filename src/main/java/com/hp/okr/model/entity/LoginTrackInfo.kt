/*
 * Gson-mapped login audit record whose computed properties turn numeric codes into display text
 * from string resources.
 */
package com.hp.okr.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.okr.R
import com.hp.okr.extensions.getStringRes

data class LoginTrackInfo(
        var system: String?,
        var time: String,
        var location: String,
        @SerializedName("type") var loginType: Int,
        var username: String,
        var clientType: Int,
        var clientName: String?
) {
    /**
     * Maps the JSON "type" code 0, 1 or 2 to a login method label; any other code gives the
     * unknown-type label.
     */
    val loginTypeString: String?
        get() = when (loginType) {
            0 -> getStringRes(R.string.audit_tips_login_type_wx)
            1 -> getStringRes(R.string.audit_tips_login_type_sso)
            2 -> getStringRes(R.string.audit_tips_login_type_dd)
            else -> getStringRes(R.string.audit_tips_unknown_login_type)
        }

    /**
     * Only client types 1 and 2 show the stored location; others show the unknown-location label.
     */
    val loginAddress: String
        get() = when (clientType) {
            1, 2 -> location
            else -> getStringRes(R.string.audit_tips_unknown_location)
        }

    /**
     * Joins the client-type label with clientName, using the unknown label when the name is null;
     * e.g. type 1 with a null name gives the app label then the unknown label.
     */
    val clientNameString: String
        get() {
            return StringBuilder().apply {
                append(when (clientType) {
                    0 -> getStringRes(R.string.audit_tips_login_client_web)
                    1 -> getStringRes(R.string.audit_tips_login_client_app)
                    2 -> getStringRes(R.string.audit_tips_login_client_app_admin)
                    else -> getStringRes(R.string.audit_tips_unknown_client)
                }).append(clientName ?: getStringRes(R.string.audit_tips_unknown))
            }.toString()
        }

}
