/*
 * Merges a reloaded organization into a page already shown. The first page node equal to the
 * list's first element takes its check state and children, and the whole page is then passed on;
 * with no match, the callback is not called.
 */
package com.hp.team.loader

import com.hp.common.model.entity.TeamNode

internal class PageMergeCallback(
    private val pageData: List<TeamNode>?,
    private val callback: (List<TeamNode>?) -> Unit
) : (List<TeamNode>?) -> Unit {

    override fun invoke(list: List<TeamNode>?) {
        val org = list?.getOrNull(0)
        pageData?.forEach { teamNode ->
            if (teamNode == org) {
                teamNode.apply {
                    checkState = org.checkState
                    childNodes = org.childNodes
                    callback.invoke(pageData)
                }
                return
            }
        }
    }
}
