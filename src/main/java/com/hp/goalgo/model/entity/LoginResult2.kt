/*
 * Carries a login outcome, in which only isSuccess is public.
 */
package com.hp.goalgo.model.entity

data class LoginResult2(private val user: IMUser2?, val isSuccess: Boolean, private val errorMsg: String?) {
    /**
     * Failure form, where user is left null.
     */
    constructor(isSuccess: Boolean, errorMsg: String?) : this(null, isSuccess, errorMsg)
    /**
     * Success form, where errorMsg is left null.
     */
    constructor(user: IMUser2, isSuccess: Boolean) : this(user, isSuccess, null)

    override fun toString(): String = "LoginResult(user=$user, isSuccess=$isSuccess, errorMsg=$errorMsg)"
}
