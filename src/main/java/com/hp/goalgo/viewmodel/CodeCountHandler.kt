/*
 * Takes a map of element codes to counts, then requests team users and writes each count into the
 * sortOrder of the matching menu item. The updated list is published through mainTabItems2, and
 * resetRefreshLayoutOf is called with the same refresh layout on both success and failure.
 */
package com.hp.goalgo.viewmodel

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hp.core.util.requestListBy
import com.hp.goalgo.model.entity.MenuItem

internal class CodeCountHandler(
    private val viewModel: GoalHomeViewModel,
    private val userId: Long?,
    private val refreshLayout: SwipeRefreshLayout,
) : (Map<String, Int>?) -> Unit {
    override fun invoke(codeMapCount: Map<String, Int>?) {
        // Cancel a still running request before starting a new one
        viewModel.disposable?.also { if (it.isDisposed.not()) it.dispose() }
        // The new subscription replaces the stored one so that a later call can cancel it.
        viewModel.disposable = viewModel.teamRepository.getTeamUsers(userId, 2).requestListBy(
            viewModel = viewModel,
            onSuccess = MenuListUpdater(this, codeMapCount),
            failure = RefreshStopHandler(this)
        )
    }

    private class MenuListUpdater(
        private val handler: CodeCountHandler,
        private val codeMapCount: Map<String, Int>?,
    ) : (List<MenuItem>?) -> Unit {
        override fun invoke(listMenu: List<MenuItem>?) {
            // Apply the counts to the menu items with a matching code
            codeMapCount?.forEach { (code, count) ->
                val item: MenuItem? = listMenu?.firstOrNull { it.elementCode == code }
                if (item != null) {
                    item.sortOrder = (count as Number).toInt()
                }
            }
            handler.viewModel.mainTabItems2.k(listMenu)
            handler.viewModel.resetRefreshLayoutOf(handler.refreshLayout)
        }
    }

    private class RefreshStopHandler(
        private val handler: CodeCountHandler,
    ) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            // On error the menu list is left as it was.
            handler.viewModel.resetRefreshLayoutOf(handler.refreshLayout)
        }
    }
}
