/*
 * Carries a login outcome: the user on success, or an error message on failure.
 */
package com.hp.okr.model.entity

data class LoginResult(
        var user: IMUser?,
        var isSuccess: Boolean,
        val errorMsg: String?
) {
    /**
     * Success form; errorMsg is left null.
     */
    constructor(
            user: IMUser ,
            isSuccess: Boolean
    ) : this(user,isSuccess, null)

    constructor(
            isSuccess: Boolean,
            errorMsg: String?
    ) : this(null,isSuccess, errorMsg)
}
