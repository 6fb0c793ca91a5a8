/*
 * Passes the ThemeDiscuss result, which may be null, straight through to the onSuccess function.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.ThemeDiscuss

/**
 * 将主题讨论请求成功后的回调转发为 (ThemeDiscuss?) -> Unit。
 */
internal class ThemeDiscussCallbackForwarder(
    private val onSuccess: (ThemeDiscuss?) -> Unit
) : (ThemeDiscuss?) -> Unit {

    override fun invoke(discuss: ThemeDiscuss?) {
        onSuccess(discuss)
    }
}
