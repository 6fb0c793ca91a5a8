package com.hp.common.model.entity

/**
 * 描述: 团队选择器的返回结果。teamNodeList 为组织架构中选中的节点，orgMemberList 为其对应的组织成员，
 * personalRoomList / groupRoomList 为选中的单聊 / 群聊，userIdList 为所有选中的人员 id（成员与单聊对方）。
 * 以 JSON 在组件间传递；baseList 按选中顺序的类别拼回节点列表（不参与序列化）。
 */
class TeamCombineData(
        var teamNodeList: List<TeamNode>? = null,
        var orgMemberList: List<OrganizationMember>? = null,
        var personalRoomList: List<ChatRoomNode>? = null,
        var groupRoomList: List<ChatRoomNode>? = null,
        var userIdList: List<Long>? = null
) {
    val baseList: List<BaseNode>?
        get() = listOfNotNull(teamNodeList, personalRoomList, groupRoomList).flatten()
}
