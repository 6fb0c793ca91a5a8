/*
 * Computes and writes back the check state of every node in a selection tree, using a list of
 * target nodes. applyCheckState is the entry point: for each root it picks a recursive resolver
 * from the SelectConfig selection mode. Each resolver first looks for the node among the targets
 * and, if found, takes that target's state. Otherwise it may reset the node to "unchecked", then
 * either decides a leaf's state or resolves every child first and folds their states into the
 * parent. All states are mutated in place on the nodes. When fullDefCheckData is true, a
 * successful match also copies avatar and parent data into the config's checked members.
 */
package com.hp.team.selection

import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import java.util.Stack

/**
 * 选择状态解析：根据目标节点列表计算组织架构树中各节点的勾选状态。
 */
class CheckStateResolver(private val selectionConfig: SelectConfig?) {

    /**
     * 已选成员数据
     */
    private val checkedMembers: List<OrganizationMember>?

    init {
        // Read once at construction. It is null when there is no config, which makes
        // syncMemberInfo do nothing.
        checkedMembers = selectionConfig?.checkedMembers
    }

    /**
     * 同步成员信息：检查已选成员中是否包含此 TeamNode，有则将头像、父节点信息同步
     */
    private fun syncMemberInfo(teamNode: TeamNode) {
        // Finds the member by equality with its toTeamNode() form and updates that member object
        // in place. Only the first equal member is updated, because of the break.
        if (checkedMembers != null && checkedMembers.isNotEmpty()) {
            for (member in checkedMembers) {
                if (member.toTeamNode() == teamNode) {
                    member.profile = teamNode.avatar
                    member.parentId = teamNode.parentId
                    member.parentName = teamNode.parentName
                    break
                }
            }
        }
    }

    companion object {
        // 个人、分享、多团队选择模式下允许选择的 itemType
        private val multiTeamItemTypes = listOf(0)
        // 混选模式下允许选择的 itemType
        private val mixItemTypes = listOf(2, 3, 0)
    }

    /**
     * The root group is never selectable. A null checkState accepts any state, so a checkable
     * non-root room with state "checked" passes for null or "checked" but fails for "unchecked".
     */
    fun isChatRoomSelectable(current: ChatRoomNode, checkState: String?): Boolean {
        if (!current.isCheckable) return false
        if (current.isRootGroup) return false
        if (checkState == null) return true
        return current.checkState == checkState
    }

    /**
     * Maps each mode to the itemType values it allows: role 31, department 3,
     * personal/share/multi-team 0, and mix 2, 3 or 0. A null mode or any other mode string yields
     * false.
     */
    fun isTeamSelectable(current: TeamNode, checkState: String?, selectionType: String?): Boolean {
        if (!current.isCheckable) return false
        if (checkState != null) {
            if (current.checkState != checkState) return false
        }
        if (selectionType == null) return false
        return when (selectionType) {
            "SELECT_ROLE" -> current.itemType == 31
            "SELECT_DEPARTMENT" -> current.itemType == 3
            "SELECT_PERSONAL" -> multiTeamItemTypes.contains(current.itemType)
            "SELECT_SHARE" -> multiTeamItemTypes.contains(current.itemType)
            "SELECT_MIX" -> mixItemTypes.contains(current.itemType)
            "SELECT_PERSONAL_MULTI_TEAM" -> multiTeamItemTypes.contains(current.itemType)
            else -> false
        }
    }

    // ======================== resolve 方法 ========================

    private fun resolveTeamState(
        teamNode: TeamNode,
        targetItems: List<TeamNode>,
        multi: Boolean,
        reset: Boolean,
        fullDefCheckData: Boolean
    ): String {
        // ① 看当前节点自己
        val matchResult = findTeamMatch(teamNode, targetItems, multi, fullDefCheckData)
        // A matched node takes the target's state; a null target state leaves the node's own state
        // as is. In single-select mix mode, its whole subtree is then cleared so only this node
        // stays selected. Its children are not resolved further.
        if (matchResult.first) {
            if (matchResult.second != null) teamNode.checkState = matchResult.second
            if (!multi) uncheckDescendants(teamNode)
            return teamNode.checkState!!
        }

        // ② 不在目标列表，按需重置自身
        if (reset && teamNode.isCheckable && teamNode.checkState != "unchecked") {
            // Only checkable nodes are reset, so uncheckable nodes keep their uncheckable_* state.
            teamNode.checkState = "unchecked"
        }

        // ③ 向下看
        if (teamNode.childNodes.isNullOrEmpty()) {
            return resolveLeafState(teamNode, multi)
        }
        // 非叶子：由子节点状态聚合
        return aggregateRoleChildStates(teamNode) { resolveTeamState(it, targetItems, multi, reset, fullDefCheckData) }
    }

    /**
     * Same three steps as resolveTeamState, with these differences. Targets may include chat
     * rooms, matched through isSameNode. A single-select match does not clear descendants.
     * Children are folded with aggregateChildStates, so uncheckable role children count as
     * uncheckable.
     */
    private fun resolveTeamNodeState(
        teamNode: TeamNode,
        targetItems: List<BaseNode>,
        multi: Boolean,
        reset: Boolean,
        fullDefCheckData: Boolean
    ): String {
        // ① 看当前节点自己
        val matchResult = findTeamMatch(teamNode, targetItems, multi, fullDefCheckData)
        if (matchResult.first) {
            if (matchResult.second != null) teamNode.checkState = matchResult.second
            return teamNode.checkState!!
        }

        // ② 不在目标列表，按需重置自身
        if (reset && teamNode.isCheckable && teamNode.checkState != "unchecked") {
            teamNode.checkState = "unchecked"
        }

        // ③ 向下看
        if (teamNode.childNodes.isNullOrEmpty()) {
            return resolveLeafState(teamNode, multi)
        }
        return aggregateChildStates(teamNode) { resolveTeamNodeState(it, targetItems, multi, reset, fullDefCheckData) }
    }

    /**
     * Used in share mode, where the tree mixes TeamNode and ChatRoomNode. Team subtrees continue
     * through resolveTeamNodeState, while chat-room children recurse back into this method. A node
     * of any other type that matches nothing returns "unchecked".
     */
    private fun resolveNodeState(
        node: BaseNode,
        targetItems: List<BaseNode>,
        multi: Boolean,
        reset: Boolean,
        fullDefCheckData: Boolean
    ): String {
        // ① 看当前节点自己
        val matchResult = findMatchingState(node, targetItems, multi, fullDefCheckData)
        if (matchResult.first) {
            if (matchResult.second != null) node.checkState = matchResult.second
            return node.checkState!!
        }

        // ② 不在目标列表，按需重置自身
        if (reset && node.isCheckable && node.checkState != "unchecked") {
            node.checkState = "unchecked"
        }

        // ③ 向下看，按节点类型分别聚合
        var state = "unchecked"
        if (node is TeamNode) {
            if (node.childNodes.isNullOrEmpty()) {
                return resolveLeafState(node, multi)
            }
            state = aggregateChildStates(node) { resolveTeamNodeState(it, targetItems, multi, reset, fullDefCheckData) }
        } else if (node is ChatRoomNode) {
            if (node.childNodes.isNullOrEmpty()) {
                // A chat room with no children keeps its own state, which may already have been
                // reset by the step above.
                return node.checkState!!
            }
            state = aggregateChatRoomChildStates(node) { resolveNodeState(it, targetItems, multi, reset, fullDefCheckData) }
        }
        return state
    }

    /**
     * 叶子节点状态决策
     *
     * 单选个人模式下，itemType 不为 0 的叶子节点一律不可选；
     * 单选时已选/半选的叶子节点被清为未选，多选或本就未选时保持原状态。
     *
     * @param teamNode 叶子节点
     * @param multi 是否多选
     * @return 新的勾选状态字符串
     */
    private fun resolveLeafState(teamNode: TeamNode, multi: Boolean): String {
        // Personal single-select: a leaf whose itemType is not 0 keeps its current state but in
        // the form returned by BaseNode.toUncheckable.
        val config = selectionConfig
        if (config != null &&
            (config.selection == "SELECT_PERSONAL") &&
            !multi) {
            if (teamNode.itemType != 0) {
                return BaseNode.toUncheckable(teamNode.checkState!!)
            }
        }

        // Worked cases. In single-select, a checkable leaf at "checked" or "half_checked" becomes
        // "unchecked". An uncheckable leaf in those states falls to the default
        // "uncheckable_unchecked". In multi-select, or when the leaf is already unchecked, the
        // current state is returned unchanged.
        var state = "uncheckable_unchecked"
        if (!multi && teamNode.checkState != "unchecked" && teamNode.checkState != "uncheckable_unchecked") {
            if (teamNode.isCheckable) {
                state = "unchecked"
            }
        } else {
            state = teamNode.checkState!!
        }
        return state
    }

    // ======================== 子节点状态聚合 ========================

    /**
     * 解析所有子节点状态并聚合出父节点状态；父节点或全部子节点不可选时返回不可选形式
     */
    private fun aggregateChildStates(teamNode: TeamNode, resolver: (TeamNode) -> String): String {
        // Callers reach this only with a non-empty child list, and every child must be a TeamNode
        // or the cast throws. Plain and uncheckable_* states count alike. For example, children
        // [checked, uncheckable_unchecked] clear both flags and give "half_checked"; all checked
        // gives "checked"; all unchecked gives "unchecked".
        var allChecked = true
        var noneChecked = true
        var allUncheckable = true
        for (child in teamNode.childNodes) {
            val teamChild = child as TeamNode
            // Each child's resolved state is stored before it is tallied, so the tallies read the
            // fresh value and the whole subtree ends up updated.
            teamChild.checkState = resolver(teamChild)
            if (allUncheckable && teamChild.isCheckable) {
                allUncheckable = false
            }
            if (teamChild.checkState == "checked" || teamChild.checkState == "uncheckable_checked") {
                noneChecked = false
            }
            if (teamChild.checkState == "unchecked" || teamChild.checkState == "uncheckable_unchecked") {
                allChecked = false
            }
            if (teamChild.checkState == "half_checked" || teamChild.checkState == "uncheckable_half_checked") {
                allChecked = false
                noneChecked = false
            }
        }
        var state = "unchecked"
        if (allChecked) {
            state = "checked"
        } else if (!noneChecked) {
            state = "half_checked"
        }
        // The parent gets the uncheckable form if it is itself not checkable, or if none of its
        // children is checkable.
        return if (!teamNode.isCheckable || allUncheckable) BaseNode.toUncheckable(state) else state
    }

    /**
     * 同 aggregateChildStates，但 itemType 为 31 的不可选子节点也视为可选子节点
     */
    private fun aggregateRoleChildStates(teamNode: TeamNode, resolver: (TeamNode) -> String): String {
        var allChecked = true
        var noneChecked = true
        var allUncheckable = true
        for (child in teamNode.childNodes) {
            val teamChild = child as TeamNode
            teamChild.checkState = resolver(teamChild)
            // An uncheckable child with itemType 31 still counts as selectable here. So a parent
            // whose only children are uncheckable role nodes keeps the plain, checkable form of
            // its state.
            if (allUncheckable) {
                if (!teamChild.isCheckable) {
                    if (teamChild.itemType == 31) {
                        allUncheckable = false
                    }
                } else {
                    allUncheckable = false
                }
            }
            if (teamChild.checkState == "checked" || teamChild.checkState == "uncheckable_checked") {
                noneChecked = false
            }
            if (teamChild.checkState == "unchecked" || teamChild.checkState == "uncheckable_unchecked") {
                allChecked = false
            }
            if (teamChild.checkState == "half_checked" || teamChild.checkState == "uncheckable_half_checked") {
                allChecked = false
                noneChecked = false
            }
        }
        var state = "unchecked"
        if (allChecked) {
            state = "checked"
        } else if (!noneChecked) {
            state = "half_checked"
        }
        return if (!teamNode.isCheckable || allUncheckable) BaseNode.toUncheckable(state) else state
    }

    /**
     * 解析群聊节点的子节点状态：既有已选又有未选为半选，没有已选为未选，否则为已选
     */
    private fun aggregateChatRoomChildStates(chatRoomNode: ChatRoomNode, resolver: (BaseNode) -> String): String {
        // All children are resolved and written back before the parent is decided.
        for (child in chatRoomNode.childNodes) {
            child.checkState = resolver(child)
        }
        // Only the exact strings "checked" and "unchecked" are counted. So [checked, half_checked]
        // gives "checked", and a room whose children are all half_checked or uncheckable_* gives
        // "unchecked".
        val hasChecked = chatRoomNode.childNodes.any { it.checkState == "checked" }
        val hasUnchecked = chatRoomNode.childNodes.any { it.checkState == "unchecked" }
        return if (hasChecked && hasUnchecked) {
            "half_checked"
        } else if (!hasChecked) {
            "unchecked"
        } else {
            "checked"
        }
    }

    // ======================== 匹配逻辑 ========================

    private fun findMatchingState(
        node: BaseNode,
        selectedNodes: List<BaseNode>,
        multiTeam: Boolean,
        syncProfile: Boolean
    ): Pair<Boolean, String?> {
        // Node types other than TeamNode and ChatRoomNode never match a target.
        if (node is TeamNode) {
            return findTeamMatch(node, selectedNodes, multiTeam, syncProfile)
        } else if (node is ChatRoomNode) {
            return findChatRoomMatch(node, selectedNodes, multiTeam)
        }
        return Pair(false, null)
    }

    private fun findTeamMatch(
        teamNode: TeamNode,
        selectedNodes: List<BaseNode>,
        multiTeam: Boolean,
        syncProfile: Boolean
    ): Pair<Boolean, String?> {
        // The first matching target wins, and its checkState is returned even when null. Callers
        // then keep the node's own state.
        for (selected in selectedNodes) {
            var isMatch = false
            if (selected is TeamNode) {
                // 单选时 itemType 为 0 的节点还需 roleId 相同
                isMatch = if (!multiTeam) {
                    // In single-select, a target with itemType 0 must also have the same roleId.
                    // So the same member listed under two roles matches only the entry with that
                    // roleId.
                    if (selected.itemType != 0) {
                        selected == teamNode
                    } else {
                        selected == teamNode && selected.roleId == teamNode.roleId
                    }
                } else {
                    selected == teamNode
                }
            } else if (selected is ChatRoomNode) {
                // A chat-room target is compared from the team node's side, through isSameNode
                // with the same multi flag.
                isMatch = teamNode.isSameNode(selected, multiTeam)
            }
            if (isMatch) {
                // Member data is synced only on a match, and only when the caller asks for it.
                if (syncProfile) syncMemberInfo(teamNode)
                return Pair(true, selected.checkState)
            }
        }
        return Pair(false, null)
    }

    private fun findChatRoomMatch(
        chatRoomNode: ChatRoomNode,
        selectedNodes: List<BaseNode>,
        multiTeam: Boolean
    ): Pair<Boolean, String?> {
        for (selected in selectedNodes) {
            // Any target type is passed to isSameNode, and the first match returns that target's
            // state.
            val isMatch = chatRoomNode.isSameNode(selected, multiTeam)
            if (isMatch) {
                return Pair(true, selected.checkState)
            }
        }
        return Pair(false, null)
    }

    // ======================== 工具方法 ========================

    /**
     * 取消所有子孙节点勾选
     */
    private fun uncheckDescendants(teamNode: TeamNode) {
        if (teamNode.childNodes.isEmpty()) return
        // Walks the subtree depth-first with an explicit stack instead of recursion.
        val stack = Stack<BaseNode>()
        stack.addAll(teamNode.childNodes)
        while (!stack.isEmpty()) {
            val descendant = stack.pop()
            if (descendant.checkState != "unchecked" || descendant.checkState != "uncheckable_unchecked") {
                // Each descendant is set to "unchecked" or "uncheckable_unchecked" according to
                // whether it is checkable, so the checkable flag is preserved.
                if (descendant.isCheckable) {
                    descendant.checkState = "unchecked"
                } else {
                    descendant.checkState = "uncheckable_unchecked"
                }
            }
            for (child in descendant.childNodes) {
                stack.push(child)
            }
        }
    }

    // ======================== 批量应用 ========================

    /**
     * 按当前选择模式，根据目标节点列表重新计算并应用各节点的勾选状态
     */
    @Suppress("UNCHECKED_CAST")
    fun applyCheckState(
        selectedNodes: List<BaseNode>?,
        items: List<BaseNode>,
        multi: Boolean,
        reset: Boolean = false,
        fullDefCheckData: Boolean = false
    ) {
        // Without a config or a root list, no state changes. selectedNodes are the roots being
        // resolved; items are the targets they are matched against.
        val config = selectionConfig ?: return
        if (selectedNodes == null) return

        for (node in selectedNodes) {
            var state = node.checkState
            when (config.selection) {
                "SELECT_ROLE",
                "SELECT_PERSONAL_MULTI_TEAM",
                "SELECT_DEPARTMENT",
                "SELECT_PERSONAL" -> {
                    // In these modes every root must be a TeamNode, or the cast throws.
                    state = resolveTeamNodeState(node as TeamNode, items, multi, reset, fullDefCheckData)
                }
                "SELECT_MIX" -> {
                    // The list cast is not checked at runtime. findTeamMatch still tests each
                    // element's type with is.
                    state = resolveTeamState(node as TeamNode, items as List<TeamNode>, multi, reset, fullDefCheckData)
                }
                "SELECT_SHARE" -> {
                    state = resolveNodeState(node, items, multi, reset, fullDefCheckData)
                }
            }
            // A mode not listed above leaves state equal to the root's current value, so the write
            // changes nothing.
            node.checkState = state
        }
    }
}
