/*
 * Turns a mixed list of picked tree nodes into one TeamCombineData, splitting org nodes from chat
 * rooms, and can serialize that result to JSON.
 */
package com.hp.common.model.entity

import com.hp.common.util2.JsonUtil

/**
 * 描述: 把选择器中选中的节点整理成 TeamCombineData。
 */
object TeamCombineDataUtil {

    /**
     * TeamNode 与 ChatRoomNode 分开存放；节点的子树不带出（结果只需节点本身）。
     * 人员 id：itemType 为 0 的 TeamNode 取 id，单聊取对方 typeId，重复的只留一个。
     */
    fun baseList2CombineData(list: List<BaseNode>?): TeamCombineData {
        // Works on copies with their children cleared, so the result carries only the picked nodes
        // themselves.
        val teamNodes = list.orEmpty().filterIsInstance<TeamNode>().map { node ->
            node.copy().also { it.childNodes.clear() }
        }
        val rooms = list.orEmpty().filterIsInstance<ChatRoomNode>().map { node ->
            ChatRoomNode(node.id, node.type, node.typeId, node.profile, node.belongOrg, node.belongType,
                    node.belongTypeId, node.muc, node.subject, node.talkType).also { it.checkState = node.checkState }
        }
        // Rooms whose node type is "type_personal" are single chats; every other room counts as a
        // group.
        val (personalRooms, groupRooms) = rooms.partition { it.getNodeType() == "type_personal" }
        // Members 5 and 7 plus a single chat with 7 give [5, 7, 7], which distinct below cuts to
        // [5, 7].
        val userIds = teamNodes.filter { it.itemType == 0 }.mapNotNull { it.id } + personalRooms.mapNotNull { it.typeId }
        return TeamCombineData(
                teamNodeList = teamNodes,
                orgMemberList = teamNodes.map { it.toOrganizationMember() },
                personalRoomList = personalRooms,
                groupRoomList = groupRooms,
                userIdList = userIds.distinct()
        )
    }

    fun baseList2JsonString(list: List<BaseNode>?): String? = JsonUtil.toJson(baseList2CombineData(list))
}
