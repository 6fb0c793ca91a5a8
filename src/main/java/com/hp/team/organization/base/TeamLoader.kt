/*
 * Declares one callback-based load of T nodes for a selection config.
 */
package com.hp.team.organization.base

import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel

interface TeamLoader<T> {

    fun loadNodes(config: SelectConfig, vm: BaseLoadingViewModel, callback: (List<T>?)->Unit)
}
