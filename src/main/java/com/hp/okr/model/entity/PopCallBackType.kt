package com.hp.okr.model.entity

/**
 * 弹窗选择移出群聊回调
 */
const val POP_CALLBACK_REMOVE = "移出群聊"
/**
 * 弹窗选择退出工作组回调
 */
const val POP_CALLBACK_QUIT = "退出工作组"
/**
 * 弹窗选择沟通回调
 */
const val POP_CALLBAK_CHAT = "沟通"
/**
 * 弹窗选择设置管理员回调
 */
const val POP_CALLBACK_SET_MANAGER = "设置为管理员"
/**
 * 弹窗选择取消管理员资格回调
 */
const val POP_CALLBACK_CANCEL_MANAGER = "取消管理员资格"
