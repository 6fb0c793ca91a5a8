/*
 * Passes a possibly null ProjectDetailInfo unchanged to the wrapped success callback.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.ProjectDetailInfo

private class ProjectDetailSuccessForwarder(private val onSuccess: (ProjectDetailInfo?) -> Unit) :
    (ProjectDetailInfo?) -> Unit {
    override fun invoke(info: ProjectDetailInfo?) {
        onSuccess(info)
    }
}
