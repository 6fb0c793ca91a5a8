/*
 * Wraps either a chat message or a screen message record as a selectable list item, and maps
 * whichever is present to a share chat type value for the item's view type. Equality and hashing
 * cover both fields.
 */
package com.hp.goalgo.model.entity

import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ShareChatType
import com.hp.core.widget.recycler.entity.SelectableItem

class ShareMessageItem(
    val messageBean: MessageBean?,
    val screenMessageBean: ScreenMessageBean2?
) : SelectableItem {

    override fun getItemType(): Int {
        // The message bean takes precedence: talkType 0 gives project group, 1 enterprise group, 2
        // task group, and any other value person.
        return messageBean?.let {
            when (it.talkType) {
                0 -> {
                    ShareChatType.PROJECT_GROUP.value
                }
                1 -> ShareChatType.ENTERPRISE_GROUP.value
                2 -> ShareChatType.TASK_GROUP.value
                else -> ShareChatType.PERSON.value
            }
        } ?: kotlin.run {
            // This is reached only when messageBean is null, so screenMessageBean must then be
            // non-null or a NullPointerException is thrown.
            if (screenMessageBean!!.type == "project") ShareChatType.PROJECT_GROUP.value else ShareChatType.PERSON.value
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else (other is ShareMessageItem)
                && (this.messageBean == other.messageBean)
                && (this.screenMessageBean == other.screenMessageBean)

    }

    /**
     * Combines both hashes so that items equal under equals get equal hashes, with a null field
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = messageBean?.hashCode() ?: 0
        result = 31 * result + (screenMessageBean?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareMutiparms(messageBean=$messageBean, screenMessageBean=$screenMessageBean)"
    }
}
