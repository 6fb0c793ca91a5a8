/*
 * Holds any nullable value and nests three data classes keyed by a nullable room id.
 */
package com.hp.common.event

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ThemeDiscuss

class Holder(val value: Any?) {
    data class RoomState(val roomId: Long? = 0, val isOpen: Boolean = false) {
        /**
         * Body properties stay outside the generated equals, hashCode, copy and toString.
         */
        var status: String = ""
        var themeDiscuss: ThemeDiscuss? = null
    }

    data class Member(var type: Int, var roomId: Long?, var members: List<ChatMember>?)

    data class Report(val roomId: Long?, val content: String?)
}
