/*
 * Forwards a nullable MemberBean list unchanged to onSuccess, and null passes through without
 * filtering.
 */
package com.hp.okr.viewmodel

import com.hp.okr.model.entity.MemberBean

internal class MemberListSuccessWrapper(private val onSuccess: (List<MemberBean>?) -> Unit) : Function1<List<MemberBean>?, Unit> {
    override fun invoke(value: List<MemberBean>?) {
        onSuccess(value)
    }
}
