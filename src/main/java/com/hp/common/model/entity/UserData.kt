/*
 * User account and online status, which can be read from a JSON object.
 */
package com.hp.common.model.entity

import org.json.JSONObject

data class UserData(
        var userAccount: String? = "",
        var userOnlineStatus: Int? = 0) {

    /**
     * A null object gives null fields, not the defaults.
     */
    constructor(jsonObject: JSONObject?) : this(
            userAccount = jsonObject?.optString("userAccount"),
            userOnlineStatus = jsonObject?.optInt("userOnlineStatus")
    )

}
