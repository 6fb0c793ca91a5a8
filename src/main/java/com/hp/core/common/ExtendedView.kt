/*
 * Extends BaseView with loading, refreshing, retry and empty-state callbacks that a view must
 * implement.
 */
package com.hp.core.common

interface ExtendedView : BaseView {

    /**
     * 是否在加载中
     */
    fun setLoading(loading: Boolean)

    /**
     * 是否在刷新中
     */
    fun setRefreshing(refreshing: Boolean)

    /**
     * 请求重试
     */
    fun onRetry()

    fun onEmpty()
}
