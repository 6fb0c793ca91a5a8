/*
 * Ignores the project detail, whether or not it is null, and calls removeItem.
 */
package com.hp.goalgo.ui.main.message

import com.hp.common.model.entity.ProjectDetailInfo

class ProjectDetailHandler(
    private val removeItem: () -> Unit,
) : (ProjectDetailInfo?) -> Unit {

    override fun invoke(p1: ProjectDetailInfo?) {
        removeItem()
    }
}
