/*
 * Holds the fixed catalogue of chat pop-up entries and looks entries up by flag. The catalogue is
 * built once, when getInstance first touches the Holder object, and never changes afterwards.
 */
package com.hp.common.util2

import com.hp.common.R

class ChatPopItems private constructor() {
    /**
     * The nested object defers building the list until the first getInstance call, relying on JVM
     * class initialisation for one-time creation.
     */
    private object Holder {
        val INSTANCE = ChatPopItems()
    }

    /**
     * Callers get the entries in this order. Only TYPE_ITEM entries carry a label, the rest
     * default to null; the two TYPE_BUTTON entries differ only by flag and icon.
     */
    val items: List<ChatPopItem> = listOf(
        ChatPopItem("top01", ChatPopItem.TYPE_TOP, R.drawable.ic_chat_pop_papapa),
        ChatPopItem("top02", ChatPopItem.TYPE_TOP, R.drawable.ic_chat_pop_ok),
        ChatPopItem("topThumb", ChatPopItem.TYPE_TOP, R.drawable.ic_chat_pop_zan),
        ChatPopItem("top04", ChatPopItem.TYPE_TOP, R.drawable.ic_chat_pop_heart_give),
        ChatPopItem("top05", ChatPopItem.TYPE_TOP, R.drawable.ic_chat_pop_heheda),
        ChatPopItem("topOpenBtnClosed", ChatPopItem.TYPE_BUTTON, R.drawable.ic_chat_pop_open),
        ChatPopItem("topOpenBtnOpened", ChatPopItem.TYPE_BUTTON, R.drawable.ic_chat_pop_close),
        ChatPopItem("btnReply", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_reply, "回复"),
        ChatPopItem("btnCopy", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_copy, "复制"),
        ChatPopItem("btnForward", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_forward, "转发"),
        ChatPopItem("btnCollected", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_collected, "取消收藏"),
        ChatPopItem("btnCollectNot", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_collect_not, "收藏"),
        ChatPopItem("btnMultiChoice", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_multi_choice, "多选"),
        ChatPopItem("btnCallback", ChatPopItem.TYPE_ITEM, R.drawable.ic_chat_pop_callback, "撤回"),
        ChatPopItem("open001", ChatPopItem.TYPE_OPEN_TOP, R.drawable.ic_chat_pop_flower_give),
        ChatPopItem("open002", ChatPopItem.TYPE_OPEN_TOP, R.drawable.ic_chat_pop_666),
        ChatPopItem("open003", ChatPopItem.TYPE_OPEN_TOP, R.drawable.ic_chat_pop_fighting),
        ChatPopItem("open004", ChatPopItem.TYPE_OPEN_TOP, R.drawable.ic_chat_pop_celebrate),
        ChatPopItem("open005", ChatPopItem.TYPE_OPEN_TOP, R.drawable.ic_chat_pop_add_one)
    )

    /**
     * A linear scan returns the first entry whose flag matches exactly, case-sensitive; an unknown
     * flag yields null. All flags here are distinct, so at most one entry can match.
     */
    fun findItem(flag: String): ChatPopItem? {
        items.forEach {
            if (it.flag == flag) {
                return it
            }
        }
        return null
    }

    companion object {
        fun getInstance() = Holder.INSTANCE
    }
}
