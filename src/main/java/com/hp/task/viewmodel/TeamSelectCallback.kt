package com.hp.task.viewmodel

import com.hp.task.model.entity.TeamModel

/**
 * Picks from the user's teams the one whose id is companyId; without a match the team marked as
 * last used (isLast == 1) is handed on, else null.
 */
internal class TeamSelectCallback(
    private val companyId: Long?,
    private val onSuccess: (TeamModel?) -> Unit
) : (List<TeamModel>?) -> Unit {

    override fun invoke(list: List<TeamModel>?) {
        onSuccess(list?.firstOrNull { it.id == companyId } ?: list?.firstOrNull { it.isLast == 1 })
    }
}
