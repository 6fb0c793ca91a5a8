/*
 * Handles a joined ThemeDiscuss result: a missing typeId is filled with the joining user's id
 * before onSuccess runs; null results are dropped.
 */
package com.hp.okr.viewmodel

import com.hp.common.model.entity.ThemeDiscuss

internal class ThemeDiscussJoinCallback(
    private val joinUserId: Int,
    private val onSuccess: (ThemeDiscuss) -> Unit
) : (ThemeDiscuss?) -> Unit {
    override fun invoke(result: ThemeDiscuss?) {
        result?.run {
            if (typeId == null)
                typeId = joinUserId.toLong()
        }
        result?.run(onSuccess)
    }
}
