package com.hp.common.model.entity

/**
 * 聊天消息的子分类
 */
object ChatSubType {
    const val TIP = 0 //提示
    const val TEXT  = 1//文本
    const val FILE  = 2//文件
    const val RESULT = 3
    /**
     * No constant here uses 4; RESULT and MAP carry no description.
     */
    const val BACK = 5 //撤回消息
    const val AT_TEXT = 6 //@的文本消息
    const val RELATION_TIP = 7 //关联提示消息
    const val REFERENCE = 8 //引用消息
    const val REFRESH_READ_NUM = 9 //用来更新已读人数的消息
    const val MAP = 10
    const val REPLY = 11 //回复消息
}
