/*
 * Hands each nullable ProjectDetailInfo unchanged to onSuccess, so the receiver itself must handle
 * a null result.
 */
package com.hp.okr.viewmodel

import com.hp.common.model.entity.ProjectDetailInfo

internal class ProjectDetailSuccessCallback(
    private val onSuccess: (ProjectDetailInfo?) -> Unit
) : (ProjectDetailInfo?) -> Unit {
    override fun invoke(info: ProjectDetailInfo?) {
        onSuccess(info)
    }
}
