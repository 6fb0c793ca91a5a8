/*
 * Forwards a member list, null or not, to the success callback without changes.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.MemberBean

internal class MemberListForwarder(
    private val onSuccess: (List<MemberBean>?) -> Unit,
) : (List<MemberBean>?) -> Unit {
    override fun invoke(it: List<MemberBean>?) {
        onSuccess(it)
    }
}
