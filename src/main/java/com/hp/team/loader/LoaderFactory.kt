/*
 * Chooses the team loader for a selector configuration.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.team.organization.base.TeamLoader

internal object LoaderFactory {

    fun createLoader(config: SelectConfig?): TeamLoader<out TeamNode> {
        val selection = config?.selection
        // Order matters: businessSystemParams win over any selection. Personal multi-team and
        // share selections both use OrganizationLoader, and a null config or any other selection
        // falls back to MemberLoader.
        return when {
            config?.businessSystemParams != null -> {
                BusinessSystemLoader()
            }
            selection == "SELECT_PERSONAL_MULTI_TEAM" -> {
                OrganizationLoader()
            }
            selection == "SELECT_MIX" -> {
                MixTeamLoader()
            }
            selection == "SELECT_SHARE" -> {
                OrganizationLoader()
            }
            else -> {
                createDefaultLoader()
            }
        }
    }

    fun createDefaultLoader(): TeamLoader<out TeamNode> = MemberLoader()
}
