/*
 * On any error, re-enables the SwipeRefreshLayout and stops its refreshing indicator, so the user
 * can pull to refresh again.
 */
package com.hp.okr.viewmodel

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshErrorHandler(private val refreshLayout: SwipeRefreshLayout) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        refreshLayout.isEnabled = true
        refreshLayout.isRefreshing = false
    }
}
