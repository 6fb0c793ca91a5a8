/*
 * Share target that wraps either a message or a screen message and maps it to a ShareChatType
 * value, so a selectable list adapter can tell the items apart.
 */
package com.hp.okr.model.entity

import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ShareChatType
import com.hp.core.widget.adapter.entity.SelectableItem

data class ShareMutiparms(var messageBean: MessageBean?,var screenMessageBean: ScreenMessageBean?):SelectableItem{
    /**
     * messageBean takes priority when it is set; otherwise screenMessageBean must be non-null, or
     * the !! throws.
     */
    override fun getItemType(): Int {
        if (messageBean!=null){
            // talk type: 0 project group, 1 enterprise group, 2 task group, anything else a person
            return when (messageBean!!.talkType) {
                0 -> ShareChatType.PROJECT_GROUP.value
                1 -> ShareChatType.ENTERPRISE_GROUP.value
                2 -> ShareChatType.TASK_GROUP.value
                else -> {
                    ShareChatType.PERSON.value
                }
            }
        }else{
            // Only the exact type string "project" gives a project group, so "task", for example,
            // yields PERSON.
            return when (screenMessageBean!!.type) {
                "project" -> ShareChatType.PROJECT_GROUP.value
                else -> {
                    ShareChatType.PERSON.value
                }
            }
        }
    }

}
