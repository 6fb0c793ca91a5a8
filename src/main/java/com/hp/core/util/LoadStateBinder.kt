/*
 * Three extensions subscribe a view to a view model's loadState for the owner's lifecycle.
 * bindLoadState combines the start and finish callbacks with state-code dispatch.
 * bindSimpleLoadState handles only loading and messages, and bindListState handles only the codes.
 * Calling more than one binder on the same view model registers separate observers, and all of
 * them fire.
 */
package com.hp.core.util

import androidx.lifecycle.LifecycleOwner
import com.hp.core.common.BaseView
import com.hp.core.common.ExtendedView
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util2.Logger

/**
 * 绑定加载状态到UI
 * @param owner 生命周期拥有者
 * @param view 扩展视图接口
 */
fun BaseLoadingViewModel.bindLoadState(
    owner: LifecycleOwner,
    view: ExtendedView
) {
    // The message step below runs on every emission, so a null state passes null to showMessage.
    loadState.observe(owner) { loadState ->
        when (loadState?.isLoading()) {
            // True calls onLoadingStarted and false calls onLoadingFinished. A null flag calls neither.
            true -> view.onLoadingStarted()
            // Codes are dispatched only once loading is false. For example, state 2 with loading
            // false calls onLoadingFinished and then onRetry.
            false -> {
                view.onLoadingFinished()

                // 按列表状态码分发
                when (loadState.getState()) {
                    // Only codes 0 to 3 reach the view; any other code is just logged.
                    0 -> view.setLoading(false)
                    1 -> view.onEmpty()
                    2 -> view.onRetry()
                    3 -> view.setRefreshing(false)
                    else -> Logger.e("loading list state: ${loadState.getState()}")
                }
            }
            else -> {}
        }
        // 显示消息
        view.showMessage(loadState?.getMessage())
    }
}

/**
 * 绑定简单加载状态到UI
 * @param owner 生命周期拥有者
 * @param view 视图接口
 */
fun BaseLoadingViewModel.bindSimpleLoadState(
    owner: LifecycleOwner,
    view: BaseView
) {
    // Unlike bindLoadState, this ignores the state code completely.
    loadState.observe(owner) { loadState ->
        when (loadState?.isLoading()) {
            true -> view.onLoadingStarted()
            false -> view.onLoadingFinished()
            else -> {}
        }
        // 显示消息
        view.showMessage(loadState?.getMessage())
    }
}

/**
 * 绑定列表加载状态到UI
 * @param owner 生命周期拥有者
 * @param view 扩展视图接口
 */
fun BaseLoadingViewModel.bindListState(
    owner: LifecycleOwner,
    view: ExtendedView
) {
    // This dispatches whatever the loading flag is; a null state falls to the else branch and logs
    // "null".
    loadState.observe(owner) { loadState ->
        // 按列表状态码分发
        when (loadState?.getState()) {
            0 -> view.setLoading(false)
            1 -> view.onEmpty()
            2 -> view.onRetry()
            3 -> view.setRefreshing(false)
            else -> Logger.e("loading list state: ${loadState?.getState()}")
        }
    }
}
