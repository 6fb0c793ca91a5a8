package com.hp.core.util.bus

/**
 * 登录状态事件：code 为服务端返回的踢出/异地登录码
 */
class LoginStateEvent(val code: Int)
