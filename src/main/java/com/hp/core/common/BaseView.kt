package com.hp.core.common

/**
 * Minimal view contract: start and finish of an operation, plus a message to show.
 */
interface BaseView {
    /**
     * 结束
     */
    fun onLoadingFinished()

    /**
     * 开始
     */
    fun onLoadingStarted()

    /**
     * 展示消息
     *
     * @param msg 消息
     */
    fun showMessage(msg: String?)
}
